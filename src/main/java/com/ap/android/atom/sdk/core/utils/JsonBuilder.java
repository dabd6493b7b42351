/*
 * Converts nested Maps and Lists into org.json objects and arrays by mutual recursion, and parses
 * text into a JSONObject with an empty object as fallback. Maps become JSONObjects and Lists
 * become JSONArrays at any depth, and other values are stored as they are.
 */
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
        JSONObject json = new JSONObject();
        for (String key : keys) {
            Object value = map.get(key);
            // org.json drops a key whose value is null. A JSONException, for example from a NaN
            // double, is logged and the key is skipped.
            if (!(value instanceof List) && !(value instanceof Map)) {
                try {
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
            if (value instanceof List) {
                try {
                    json.put(key, toJsonArray((List<?>) value));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
            if (value instanceof Map) {
                try {
                    json.put(key, toJsonObject((Map<String, Object>) value));
                } catch (JSONException e) {
                    LogUtils.w(logTag, "", e);
                }
            }
        }
        return json;
    }

    private static JSONArray toJsonArray(List<?> list) {
        JSONArray arr = new JSONArray();
        if (list.size() == 0) return arr;

        // The first element alone picks the conversion. If it is a Map, every element must be a
        // Map, and the same holds for Lists, so a list of two lists becomes an array of two
        // arrays.
        boolean ofMaps = list.get(0) instanceof Map;
        if (ofMaps) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> mapList = (List<Map<String, Object>>) list;
            for (Map<String, Object> item : mapList) {
                arr.put(toJsonObject(item));
            }
        }
        boolean ofLists = list.get(0) instanceof List;
        if (ofLists) {
            @SuppressWarnings("unchecked")
            List<List<?>> listList = (List<List<?>>) list;
            for (List<?> item : listList) {
                arr.put(toJsonArray(item));
            }
        }
        // A first element that is neither kind, null included, makes the list be copied item by
        // item as plain values.
        if (!ofMaps && !ofLists) {
            for (Object item : list) {
                arr.put(item);
            }
        }
        return arr;
    }

    private static JSONObject parseJsonObject(String data) {
        JSONObject json;
        try {
            // Text that is not a JSON object is logged and replaced by an empty object, so callers
            // still get an object.
            json = new JSONObject(data);
        } catch (JSONException e) {
            LogUtils.w(logTag, "", e);
            try {
                json = new JSONObject("{}");
            } catch (JSONException e1) {
                LogUtils.w(logTag, "", e1);
                json = null;
            }
        }
        return json;
    }
}
