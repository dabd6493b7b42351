/*
 * Static helpers that read details from an Android Context: the WebView default user agent and the
 * app's first signing certificate, as Base64 text or as a colon-separated hex digest. The public
 * helpers return a fallback (an empty string or null) on failure instead of throwing.
 */
package com.ap.android.atom.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebSettings;

import java.security.MessageDigest;

public final class AppUtils {
	private static final String TAG = "Utils";

	public static String getUserAgent(Context context) {
		String defaultUserAgent = "";

		// WebSettings.getDefaultUserAgent exists only from API 17, so older devices keep the empty
		// string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				defaultUserAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				LogUtils.w(TAG, e.toString());
			}

		return defaultUserAgent;
	}

	public static String getAppSignature(Context context) {
		String signature;

		if (context == null)
			return null;

		String packageName = context.getPackageName();

		if (packageName == null)
			return null;

		try {
			Signature[] signatures = getPackageSignatures(context, packageName);

			// Only the first signature is encoded. A null array from getPackageSignatures makes
			// this check throw, and the catch then returns null.
			if (signatures.length > 0)
				signature = Base64.encodeToString(signatures[0].toByteArray(), Base64.DEFAULT);
			else
				signature = null;

		} catch (Exception e) {
			signature = null;
		}

		return signature;
	}

	private static Signature[] getPackageSignatures(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		} catch (Exception ignore) {
			return null;
		}
	}

	private static String hashSignature(Signature sig, String algorithm) {
		byte[] signatureBytes = sig.toByteArray();

		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			if (messageDigest == null)
				return "error!";

			byte[] digest = messageDigest.digest(signatureBytes);

			StringBuilder hexString = new StringBuilder();
			for (byte aDigest : digest)
				hexString.append(Integer.toHexString(0x0100 + (aDigest & 0x00FF)).substring(1, 3).toUpperCase()).append(":");

			// Drops the trailing colon.
			return hexString.substring(0, hexString.length() - 1).toString();
		} catch (Exception e) {
			return "error!";
		}
	}
}
