/*
 * Sends a Volley request whose body and response are encrypted with AES through AesCipher, using
 * an IV and key held per request. The body string is encrypted in getBody, and every request
 * carries one fixed header. The response text is Base64-decoded, decrypted and decompressed into a
 * UTF-8 string, which goes to deliverResponse, while failures go to the error listener. The
 * listener's success, error or cancel callback is each followed by after().
 */
package com.ap.android.atom.sdk.core.utils;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class VolleyStringRequest extends Request<String> {
	private static final String logTag = "VolleyHandler";

	private static final String defaultIv = "Zts6o6w6qgVg$rKF";
	private static final String defaultKey = "L89CZnT{WxRAw8Br";

	private String iv = defaultIv;
	private String key = defaultKey;

	private VolleyListener<String> listener;
	private String body = null;

	private VolleyStringRequest(int method, String url, String iv, String key, final VolleyListener<String> listener) {
		super(method, url,
				// if some errors occur, device will callback here
				new Response.ErrorListener() {
					@Override
					public final void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.error(null != error ? error.toString() : "unknown reason");
							listener.after();
						}
						LogUtils.i(logTag, "[response]>> error:" + error.getMessage());
					}
				});
		this.listener = listener;
		// iv and key must be set before the logging below, because getBody encrypts with them and
		// the log decrypts with them.
		this.iv = iv;
		this.key = key;

		String headers = null;
		try {
			headers = getHeaders().toString();
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
		}

		String bodyStr = null;
		try {
			if (null != getBody()) {
				// The logged body is the encrypted body decrypted again, so it shows the plaintext
				// being sent.
				bodyStr = new String(AesCipher.decrypt(getBody(), iv, key), "utf-8");
			}
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
		}
		// print the request we have built
		LogUtils.i(logTag, "[request]>> url:" + this.getUrl() + "\n[request]>> headers: " + headers + "\n[request]>> body:" + bodyStr);
	}

	private VolleyStringRequest(int method, String url, VolleyListener<String> listener) {
		// The byte argument only selects the other overload; its value is never read.
		this(method, url, listener, (byte) 0);
	}

	private VolleyStringRequest(int method, String url, VolleyListener<String> listener, byte b) {
		this(method, url, defaultIv, defaultKey, listener);
	}

	private void logRequest() {
		String header = null;
		try {
			header = getHeaders().toString();
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
		}

		String body = null;
		try {
			if (null != getBody()) {
				body = new String(AesCipher.decrypt(getBody(), iv, key), "utf-8");
			}
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
		}
		// print the request we have built
		LogUtils.i(logTag, "[request]>> url:" + this.getUrl() + "\n[request]>> headers: " + header + "\n[request]>> body:" + body);
	}

	@Override
	public final void cancel() {
		// After Volley marks the request canceled, the listener is told and then gets after(), as
		// on success or error.
		super.cancel();
		if (listener != null) {
			listener.cancel();
			listener.after();
		}
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("twd", "got");
		return map;
	}

	@Override
	public final byte[] getBody() throws AuthFailureError {
		try {
			// A null body means no request body. Otherwise the body is encoded as UTF-8 and
			// encrypted anew on each call.
			return null != body ? AesCipher.encrypt(body.getBytes("utf-8"), iv, key) : null;
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(logTag, e.toString());
			return null;

		}
	}

	@Override
	protected final void deliverResponse(String response) {
		LogUtils.i(logTag, "[response]: " + response);

		if (listener != null) {
			listener.success(response);
			listener.after();
		}
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// the body is Base64 text of the encrypted, compressed payload
			byte[] data = CompressionUtils.decompress(AesCipher.decrypt(Base64.decode(new String(response.data, "utf-8"), Base64.DEFAULT), iv, key));
			parsed = new String(data, "utf-8");
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			return Response.error(new VolleyError(e));
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	private void dispatchResponse(String response) {
		LogUtils.i(logTag, "[response]: " + response);

		if (listener != null) {
			listener.success(response);
			listener.after();
		}
	}

}
