/*
 * Stores string values in a private SharedPreferences file in encrypted form. On write, the
 * value's UTF-8 bytes are AES-encrypted through CoreUtils using the two class constants and then
 * Base64-encoded. On read, the same steps run in reverse, and the caller's default is returned
 * when the context is null or nothing is stored under the key. Both directions must use the same
 * constants in the same argument order, or stored values cannot be read back.
 */
package com.ap.android.atom.sdk.ad.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * SharedPreferences tool.
 */

public final class AdSpStore {
    public AdSpStore() {
    }

    public static final String prefsName = "excellent_appic_sdk_ad";
    public static final String aesIv = "PLACEHOLDER_KEY1";
    public static final String aesKey = "PLACEHOLDER_IV_1";

    private static final String logTag = "ADSPValueHandler";

    /**
     * The value must be non-null: value.getBytes throws a NullPointerException, which is not
     * caught. A null context makes the call do nothing.
     */
    public static final void putSecureValue(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // encode
        String encodedValue = null;
        try {
            byte[] rawBytes = value.getBytes("utf-8");
            byte[] encryptedBytes = CoreUtils.aesEncrypte(rawBytes, aesIv, aesKey);
            encodedValue = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
        }
        if (encodedValue == null) {
            return;
        }
        // store
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodedValue);
        // commit writes to disk before returning, so a read right after this call sees the new
        // value.
        editor.commit();
    }

    /**
     * Only UnsupportedEncodingException is caught, so stored text that is not valid Base64, or a
     * failure inside aesDecrypte, propagates to the caller instead of returning defaultValue.
     */
    public static final String getSecureValue(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String ret = prefs.getString(key, null);
        if (ret == null) {
            return defaultValue;
        }

        // decode
        try {
            byte[] encBytes = Base64.decode(ret, Base64.DEFAULT);
            byte[] decryptedBytes = CoreUtils.aesDecrypte(encBytes, aesIv, aesKey);

            ret = new String(decryptedBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
            ret = defaultValue;
        }

        return ret;
    }

}
