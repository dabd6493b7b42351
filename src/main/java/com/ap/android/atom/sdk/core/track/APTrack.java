/*
 * Posts one track event through CoreUtils.requestAPI to the API stored under api_track. The body
 * holds the page, the action, the properties as a JSON object, the play time and the current time
 * in milliseconds as text.
 */
package com.ap.android.atom.sdk.core.track;

import android.content.Context;

import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the app's track events to the track API of the core config.
 */
public final class APTrack {
    private static final String TAG = "APTrack";

    private static final String TRACK_API = "api_track";

    public static void track(Context context, String pagePath, int action, Map<String, Object> properties, long playTime) {
        // Null properties are sent as null rather than as an empty object.
        CoreUtils.requestAPI(context, TRACK_API, true, CoreUtils.buildMap(
                new String[]{"page", "action", "properties", "play_time", "ct"},
                new Object[]{pagePath, action, properties == null ? null : new JSONObject(properties), playTime,
                        System.currentTimeMillis() + ""}), new VolleyListener<String>() {
            @Override
            public void before() {
            }

            @Override
            public void success(String result) {
            }

            @Override
            public void error(String error) {
                // A failure is only logged; the event is neither retried nor kept.
                LogUtils.i(TAG, "track failed, " + error);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void after() {
            }
        });
    }
}
