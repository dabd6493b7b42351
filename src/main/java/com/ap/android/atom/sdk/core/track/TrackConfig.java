/*
 * Reads the tracking fields out of a config's JSON object, built from the object and MD5 of
 * another config.
 */
package com.ap.android.atom.sdk.core.track;

import com.ap.android.atom.sdk.core.utils.APConfig;
import com.ap.android.atom.sdk.core.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The track settings of a config: crash report server and key, and the Firebase options.
 */
public final class TrackConfig extends APConfig {

    public TrackConfig(APConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public String getBugServer() {
        return JSONUtils.getString(getConfigObject(), "tracking_bug_server");
    }

    public String getBugAppKey() {
        return JSONUtils.getString(getConfigObject(), "tracking_bug_app_key");
    }

    public JSONObject getFirebaseConfigObject() {
        // Null both when there is no config object and when it has no tracking_firebase object.
        return getConfigObject() == null ? null : getConfigObject().optJSONObject("tracking_firebase");
    }
}
