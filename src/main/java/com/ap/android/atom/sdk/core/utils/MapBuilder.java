/*
 * Zips a key array and a value array into a HashMap by index. Mismatched lengths log an error and
 * return null. A repeated key keeps its last value, so keys {a, a} with values {1, 2} give {a=2}.
 */
package com.ap.android.atom.sdk.core.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
    private static final String logTag = "MapBuilder";

    public static Map<String, Object> buildMap(String keys[], Object values[]) {
        Map<String, Object> map = new HashMap<String, Object>();
        int keyCount = keys.length;
        int valueCount = values.length;
        if (keyCount != valueCount) {
            Log.e(logTag, "key array length NOT equal value array length, please check");
            return null;
        }

        for (int i = 0; i < keyCount; i++) {
            map.put(keys[i], values[i]);
        }

        return map;
    }
}
