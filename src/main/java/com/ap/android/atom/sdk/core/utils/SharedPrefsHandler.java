/*
 * Stores and reads strings in the private shared preferences file PREFS_NAME. Values can be
 * AES-encrypted with this class's IV and key, and the ciphertext is stored as Base64.
 * putEncryptedString and getEncryptedString must be used as a pair for a key, because the plain
 * getter would return the Base64 text. With a null Context, writers do nothing and readers return
 * the default.
 */
package com.ap.android.atom.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class SharedPrefsHandler {
	private static final String LOG_TAG = "SPValueHandler";

	public final static String PREFS_NAME = "excellent_appic_sdk";
	public final static String CIPHER_IV = "L5M+S;zCWndmu[bU";
	public final static String CIPHER_KEY = "BM=:QWdiL]_*rx8-";

	public static void putEncryptedString(Context context, String key, String value) {
		if (context == null) return;

		String saved = null;

		// encrypt
		try {
			// value must be non-null, because getBytes on null throws a NullPointerException that
			// this catch does not handle.
			saved = Base64.encodeToString(AesCipher.encrypt(value.getBytes("utf-8"),
					CIPHER_IV, CIPHER_KEY), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(LOG_TAG, e.toString());
		}

		// save
		if (saved != null) {
			SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putString(key, saved);
			// commit writes to disk synchronously on the calling thread.
			prefs.commit();
		}
	}

	private static void putPlainString(Context context, String key, String value) {
		if (context == null) return;

		// save
		if (value != null) {
			SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putString(key, value);
			prefs.commit();
		}
	}

	private static String getPlainString(Context context, String key, String defaultValue) {
		if (context == null) return defaultValue;

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

	public static final String getEncryptedString(Context context, String key, String defaultValue) {
		if (context == null) return defaultValue;

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Reads with a null default so that a missing key returns defaultValue without any
		// decryption.
		String value = sharedPreferences.getString(key, null);

		if (value == null)
			return defaultValue;

		// decrypt
		String decrypted;
		try {
			// Reverses putEncryptedString: Base64-decode, AES-decrypt, then build a UTF-8 string.
			// Only UnsupportedEncodingException is caught, so other failures propagate to the
			// caller.
			byte[] eccDecode = Base64.decode(value, Base64.DEFAULT);
			byte[] eccDecrypted = AesCipher.decrypt(eccDecode, CIPHER_IV, CIPHER_KEY);

			decrypted = new String(eccDecrypted, "utf-8");
		} catch (UnsupportedEncodingException e) {
			decrypted = defaultValue;
			LogUtils.w(LOG_TAG, e.toString());
		}

		return decrypted;

	}
}
