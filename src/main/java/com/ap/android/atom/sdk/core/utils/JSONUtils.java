/*
 * Reads typed values from JSON objects, returning null or -1 instead of throwing, and converts a
 * JSONObject into a HashMap. Conversion recurses through convertObject and convertArray, turning
 * each nested object into a Map and each array into a List while other values are kept as they
 * are.
 */
package com.ap.android.atom.sdk.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String getString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (Exception e) {
            // -1 is returned when json is null or the key is missing or not numeric, so a stored
            // -1 reads the same.
            return -1;
        }
    }

    public static long getLong(JSONObject json, String key) {
        try {
            return json.getLong(key);
        } catch (Exception e) {
            return -1;
        }
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        try {
            return json.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Map 存入的顺序和遍历顺序无关。
     */
    public static Map<String, Object> toMap(JSONObject jsonobj) throws JSONException {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        // Only the JSONObject.NULL sentinel yields an empty map; a Java null still reaches
        // convertObject and throws a NullPointerException.
        if (jsonobj != JSONObject.NULL) {
            resultMap = convertObject(jsonobj);
        }
        return resultMap;
    }


    private static Map<String, Object> convertObject(JSONObject jsonobj) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = jsonobj.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Null JSON values stay as the JSONObject.NULL sentinel rather than becoming Java
            // null.
            Object value = jsonobj.get(key);

            if (value instanceof JSONArray) {
                value = convertArray((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = convertObject((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> convertArray(JSONArray jarray) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // Elements keep their array order, unlike keys in the resulting HashMap.
        for (int i = 0; i < jarray.length(); i++) {
            Object value = jarray.get(i);
            if (value instanceof JSONArray) {
                value = convertArray((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = convertObject((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
