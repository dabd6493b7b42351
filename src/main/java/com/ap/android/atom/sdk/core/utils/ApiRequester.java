package com.ap.android.atom.sdk.core.utils;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends requests to the APIs that the stored core config names.
 */
public final class ApiRequester {

    /**
     * Host plus route of the API, or null when the core config does not name it.
     */
    public static String getAPI(Context context, String key) {
        // The core config is read from storage on every call, so a newly saved config applies to
        // the next request.
        CoreConfig coreConfig = new CoreConfig(ConfigManager.loadLocal(context, ConfigManager.CORE_CONFIG));
        String host = coreConfig.getApiHost(key);
        String route = coreConfig.getApiRoute(key);
        if (host == null || route == null) {
            return null;
        }
        return host + route;
    }

    public static void requestAPI(Context context, String key, boolean isPost, Map<String, Object> params, VolleyListener<String> listener) {
        String url = getAPI(context, key);
        // An unknown key still ends with error and then after; before is never called and nothing
        // is queued.
        if (url == null) {
            listener.error("unknown api: " + key);
            listener.after();
            return;
        }
        // Null params send no body.
        String body = params == null ? null : new JSONObject(params).toString();
        VolleyHelper.addRequest(context, new EncryptedVolleyRequest(isPost ? Request.Method.POST : Request.Method.GET,
                url, body, true, listener));
    }
}
