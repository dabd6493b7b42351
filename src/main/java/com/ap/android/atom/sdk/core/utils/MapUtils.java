package com.ap.android.atom.sdk.core.utils;

import java.util.Map;

public final class MapUtils {
    private static final String TAG = "MapUtils";

    /**
     * The value's text, or null when the map, the key or the value is absent.
     */
    public static String getString(Map<String, Object> map, String key) {
        if (map == null || key == null || map.get(key) == null) {
            return null;
        }
        return map.get(key).toString();
    }

    /**
     * The value as an int, or 0 when it is absent or not a number.
     */
    public static int getInt(Map<String, Object> map, String key) {
        String value = getString(map, key);
        if (value == null) {
            return 0;
        }
        try {
            // Parsed as a double first, so "3.7" gives 3 and "10" gives 10. Values beyond the int
            // range are clamped by the cast.
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            LogUtils.w(TAG, e.toString());
            return 0;
        }
    }
}
