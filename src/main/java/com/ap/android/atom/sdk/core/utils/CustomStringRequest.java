/*
 * Volley request that sends an optional string body with a content type and headers chosen by the
 * caller. It returns the response body decoded with the charset named in the response headers.
 * Outcomes go to one VolleyListener: success on delivery, error from the error listener and cancel
 * from cancel(). Each of these is followed by after(), and a null listener gets no callbacks.
 */
package com.ap.android.atom.sdk.core.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public final class CustomStringRequest extends Request<String> {

	private static final String TAG = "StringRequest2";

	// post request
	private String body;
	private String bodyContentType;

	private Map<String, String> headers;
	private VolleyListener<String> listener;

	private CustomStringRequest(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	public CustomStringRequest(int method, String url, String postBody,
	                           String postBodyContentType,
	                           Map<String, String> requestHeaders,
	                           VolleyListener<String> listener) {
		// The anonymous error listener captures the constructor's listener argument, because the
		// field is not yet assigned while super runs.
		super(method, url, new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError volleyError) {
				if (listener != null) {
					listener.error(volleyError != null ? volleyError.toString() : "unknown reason");
					listener.after();
				}
			}
		});

		this.headers = requestHeaders;

		this.body = postBody;
		this.bodyContentType = postBodyContentType;
		this.listener = listener;
	}

	@Override
	public final void cancel() {
		super.cancel();

		// after canceling request, call callback
		if (listener != null) {
			listener.cancel();
			listener.after();
		}
	}

	/*
	 * getBodyContentType, getBody, getHeaders - for post request
	 */
	@Override
	public final String getBodyContentType() {
		return bodyContentType;
	}

	@Override
	public final byte[] getBody() throws AuthFailureError {
		try {
			// Encodes with Volley's params encoding, which is UTF-8 unless getParamsEncoding is
			// overridden. A null body sends no payload.
			return body == null ? null : body.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(TAG, e.toString());
			return null;
		}
	}

	@Override
	public final Map<String, String> getHeaders() {
		try {
			// Null headers fall back to Volley's default, an empty map. An AuthFailureError from
			// it also yields an empty map.
			if (this.headers == null)
				return super.getHeaders();
			else
				return headers;
		} catch (AuthFailureError e) {
			LogUtils.w(TAG, "", e);
			return Collections.emptyMap();
		}
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = null;
		// Volley's parseCharset uses the charset parameter of Content-Type and falls back to
		// ISO-8859-1 when it is absent.
		String charset = HttpHeaderParser.parseCharset(response.headers);

		// parse data charset
		try {
			parsed = new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(TAG, e.toString());
			return Response.error(new VolleyError(e));
		}

		// The cache entry is built from the response headers, so Volley's cache can apply
		// Cache-Control and ETag.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected final void deliverResponse(final String response) {
		if (listener != null) {
			listener.success(response);
			listener.after();
		}
	}
}
