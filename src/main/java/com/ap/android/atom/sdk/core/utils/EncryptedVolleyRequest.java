/*
 * Volley request that AES-encrypts its UTF-8 body with this class's IV and key. It expects
 * responses that are encrypted and compressed, and it decrypts and then decompresses them into a
 * UTF-8 string. On delivery it checks the JSON "code" field: 200 goes to listener.success, and any
 * other value, or text that is not JSON, goes to listener.error. The constructor sets a 5-second,
 * single-retry policy, logs the request and calls listener.before(), so before fires when the
 * object is built, not when it is sent. When a listener is set, each error, cancel or delivery
 * ends with after().
 */
package com.ap.android.atom.sdk.core.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptedVolleyRequest extends Request<String> {

	private static final String TAG = "VolleyHandler";

	private static final String CIPHER_IV = "GB/JsmJ6,pLq8*.r";
	private static final String CIPHER_KEY = "tirE[H=b}7t>Wnv6";

	private boolean requestEncrypted;
	private String requestBody;

	private boolean responseEncrypted;
	private Map<String, String> extraHeaders;
	private VolleyListener<String> listener;

	private EncryptedVolleyRequest(int method, String url, VolleyListener<String> listener) {
		this(method, url, null, false, listener);
	}

	public EncryptedVolleyRequest(int method, String url, String requestBody,
	                              boolean requestEncrypted, VolleyListener<String> listener) {
		super(method, url, new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError volleyError) {
				if (listener != null) {
					String error = "none";
					// Known Volley failure types become short names. NoConnectionError is a
					// subclass of NetworkError and is checked last, so it wins. Other errors fall
					// back to their toString.
					if (volleyError != null) {
						if (volleyError instanceof TimeoutError)
							error = "TimeoutError";
						if (volleyError instanceof NetworkError)
							error = "NetworkError";
						if (volleyError instanceof NoConnectionError)
							error = "NoConnectionError";
					}
					listener.error(error == "none" ? (volleyError != null ? volleyError.toString() : "unknown reason") : error);
					listener.after();
				}

				LogUtils.v(TAG, "[response]>> error:" + volleyError.getMessage());
			}
		});

		// With extraHeaders null, getHeaders returns only its fixed entry.
		this.extraHeaders = null;
		this.requestBody = requestBody;

		// Set to true here, so parseNetworkResponse decrypts and decompresses every response.
		this.responseEncrypted = true;
		this.requestEncrypted = requestEncrypted;
		this.listener = listener;

		// 5s timeout, one retry
		setRetryPolicy(new DefaultRetryPolicy(
				5000,
				1,
				1f));

		// getHeaders and getBody are called here only for logging. The body is encrypted by
		// getBody and then passed through AesCipher.decryptWithDefaults to get the logged text,
		// and any failure leaves it null.
		Map<String, String> requestHeaders = null;
		try {
			requestHeaders = getHeaders();
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
		}

		String textBody = null;
		try {
			if (getBody() != null)
				textBody = new String(AesCipher.decryptWithDefaults(getBody()), "utf-8");
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
		}

		LogUtils.v(TAG, "[request]>> url:" + getUrl() + "\n[request]>> headers: "
				+ requestHeaders + "\n[request]>> body:" + textBody);

		// call listener
		if (listener != null)
			listener.before();
	}

	/**
	 * Logs the url, headers and body the same way the constructor does. Each getBody call encrypts
	 * the body again.
	 */
	private void logRequest() {
		// show request headers/body
		Map<String, String> requestHeaders = null;
		try {
			requestHeaders = getHeaders();
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
		}

		String textBody = null;
		try {
			if (getBody() != null)
				textBody = new String(AesCipher.decryptWithDefaults(getBody()), "utf-8");
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
		}

		LogUtils.v(TAG, "[request]>> url:" + getUrl() + "\n[request]>> headers: "
				+ requestHeaders + "\n[request]>> body:" + textBody);
	}

	@Override
	public final void cancel() {
		super.cancel();

		if (listener != null) {
			listener.cancel();
			listener.after();
		}
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// A fixed header sent with every request. Entries in extraHeaders with the same key
		// overwrite it.
		map.put("twd", "got");

		// additional
		if (extraHeaders != null)
			map.putAll(extraHeaders);

		return map;
	}

	@Override
	public final byte[] getBody() throws AuthFailureError {
		try {
			// Encrypts anew on each call, so Volley and the logging code each get their own
			// ciphertext of the same UTF-8 text.
			return requestBody == null ? null : AesCipher.encrypt(requestBody.getBytes("utf-8"), CIPHER_IV, CIPHER_KEY);
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String content;
		try {
			byte[] downloaded = response.data;

			if (responseEncrypted) {
				// Decryption comes before decompression. A failure in either step becomes a
				// VolleyError, which reaches the error listener.
				byte[] decrypted = AesCipher.decrypt(downloaded, CIPHER_IV, CIPHER_KEY);
				byte[] decompressed = CompressionUtils.decompress(decrypted);
				content = new String(decompressed, "utf-8");
			} else
				content = new String(downloaded, "utf-8");
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
			return Response.error(new VolleyError(e));
		}

		return Response.success(content, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected final void deliverResponse(final String response) {
		LogUtils.v(TAG, "[response]: " + response);

		if (listener != null) {
			// A successful transport is not enough. For example, {"code":200} calls success, while
			// {"code":500}, a missing code or a body that is not JSON calls error with the raw
			// text.
			if (isSuccessCode(response))
				listener.success(response);
			else
				listener.error(response);

			listener.after();
		}
	}

	private static boolean isSuccessCode(String response) {
		try {
			return (new JSONObject(response).getInt("code") == 200);
		} catch (JSONException e) {
			return false;
		}
	}
}
