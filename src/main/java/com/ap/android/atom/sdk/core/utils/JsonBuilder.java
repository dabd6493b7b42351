package com.ap.android.atom.sdk.core.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
    private final static String logTag = "JSONBuilder";

    private JsonBuilder() {
    }

    private static JSONObject toJsonObject(Map<String, Object> map) {
        Set<String> keys = map.keySet();
        JSONObject objs = new JSONObject();
        for (String key : keys) {
            Object obj = map.get(key);
            if (!(obj instanceof List) && !(obj instanceof Map)) {
                try {
                    objs.put(key, map.get(key));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
            if (obj instanceof List) {
                try {
                    objs.put(key, toJsonArray((List<?>) obj));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
            if (obj instanceof Map) {
                try {
                    objs.put(key, toJsonObject((Map<String, Object>) obj));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
        }
        return objs;
    }

    private static JSONArray toJsonArray(List<?> list) {
        JSONArray arr = new JSONArray();
        if (list.size() == 0) return arr;

        boolean map = list.get(0) instanceof Map;
        if (map) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> mapList = (List<Map<String, Object>>) list;
            for (Object obj : mapList) {
                arr.put(toJsonObject((Map<String, Object>) obj));
            }
        }
        boolean list_ = list.get(0) instanceof List;
        if (list_) {
            @SuppressWarnings("unchecked")
            List<List<?>> listList = (List<List<?>>) list;
            for (Object obj : listList) {
                arr.put(toJsonArray((List<?>) obj));
            }
        }
        if (!map && !list_) {
            for (Object obj : list) {
                arr.put(obj);
            }
        }
        return arr;
    }

    private static JSONObject parseJsonObject(String data) {
        JSONObject obj;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.w(logTag, "", e);
            try {
                obj = new JSONObject("{}");
            } catch (JSONException e1) {
                LogUtils.w(logTag, "", e1);
                obj = null;
            }
        }
        return obj;
    }
}
