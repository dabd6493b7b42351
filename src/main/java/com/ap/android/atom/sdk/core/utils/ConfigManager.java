/*
 * Keeps each config type as two encrypted preference strings, the type name plus _config and plus
 * _md5, and refreshes them from an address read from manifest meta-data. loadRemote posts the
 * type, the stored MD5 and the app's ids. A reply with a config object is saved before the
 * listener hears success. A reply without one means the stored copy is current. A missing address,
 * a network error or a malformed reply goes to loadConfigFail.
 */
package com.ap.android.atom.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.ap.android.atom.sdk.core.APCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores each config type encrypted, with its MD5, and fetches it from the ad server.
 */
public final class ConfigManager {
    private static final String TAG = "ConfigManager";

    /**
     * Type name of the core config, so its preference keys are CoreConfig_config and
     * CoreConfig_md5.
     */
    public static final String CORE_CONFIG = "CoreConfig";

    /**
     * Manifest meta-data holding the address the configs are fetched from.
     */
    private static final String CONFIG_URL_KEY = "com.ap.android.atom.android.CONFIG_URL";

    /**
     * Appended to the type name to form the preference keys; changing either suffix makes every
     * stored config unreachable.
     */
    private static final String CONFIG_SUFFIX = "_config";
    private static final String MD5_SUFFIX = "_md5";

    /**
     * Never null: with nothing stored the config is empty.
     */
    public static APConfig loadLocal(Context context, String type) {
        JSONObject object = null;
        String saved = SharedPrefsHandler.getEncryptedString(context, type + CONFIG_SUFFIX, null);
        if (saved != null) {
            try {
                // Text that does not parse is logged and treated as no object, yet the stored MD5
                // is still returned alongside it.
                object = new JSONObject(saved);
            } catch (JSONException e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        return new APConfig(object, SharedPrefsHandler.getEncryptedString(context, type + MD5_SUFFIX, null));
    }

    public static void saveConfig(Context context, String type, JSONObject object, String md5) {
        // Only a complete pair is saved, so the stored object and MD5 stay in step; a partial
        // answer leaves the old pair as it was.
        if (object == null || md5 == null) {
            return;
        }
        SharedPrefsHandler.putEncryptedString(context, type + CONFIG_SUFFIX, object.toString());
        SharedPrefsHandler.putEncryptedString(context, type + MD5_SUFFIX, md5);
    }

    /**
     * Sends the stored MD5; the server answers with "config" and its "md5", or with no config when
     * the stored one is up to date.
     */
    public static void loadRemote(final Context context, final String type, final ConfigLoadListener listener) {
        String url = getConfigUrl(context);
        // Without the meta-data no request is sent, and the listener hears the failure at once on
        // the calling thread.
        if (url == null) {
            listener.loadConfigFail("no config url");
            return;
        }
        // The stored MD5 lets the server leave out an unchanged config; with nothing stored,
        // loadLocal reads the default of null.
        String body = new JSONObject(CoreUtils.buildMap(new String[]{"type", "md5", "appid", "channel", "package"},
                new Object[]{type, loadLocal(context, type).getConfigMD5(), APCore.getAppID(), APCore.getChannelID(),
                        context.getPackageName()})).toString();
        CoreUtils.volley(context, new EncryptedVolleyRequest(Request.Method.POST, url, body, true, new VolleyListener<String>() {
            @Override
            public void before() {
            }

            @Override
            public void success(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // optJSONObject gives null for a missing key and for a value that is not an
                    // object, so both count as up to date.
                    JSONObject config = response.optJSONObject("config");
                    if (config == null) {
                        listener.localConfigUpToDate();
                        return;
                    }
                    // getString throws when md5 is absent; the reply then goes to loadConfigFail
                    // before anything is saved.
                    saveConfig(context, type, config, response.getString("md5"));
                } catch (JSONException e) {
                    listener.loadConfigFail(e.toString());
                    return;
                }
                // Success carries the whole raw reply and comes only after the save.
                listener.loadConfigSuccess(result);
            }

            @Override
            public void error(String error) {
                listener.loadConfigFail(error);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void after() {
            }
        }));
    }

    private static String getConfigUrl(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the resulting exception is caught
            // like any other and gives null.
            return appInfo.metaData.getString(CONFIG_URL_KEY);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }
}
