package com.ap.android.atom.sdk.ad.support;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

import java.io.UnsupportedEncodingException;

/**
 * Plain GET of a URL (tracking and conversion links). The listener hears before at construction,
 * then success with the body, error with the reason or cancel, then after.
 */
public final class UrlRequest extends Request<String> {

    private static final String TAG = "UrlRequest";

    private VolleyListener<String> listener;

    public UrlRequest(String url, final VolleyListener<String> listener) {
        // Errors arrive here rather than in deliverResponse, and they end with after just as
        // success does.
        super(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "[response]>> error:" + error);
                if (listener != null) {
                    listener.error(null != error ? error.toString() : "unknown reason");
                    listener.after();
                }
            }
        });
        this.listener = listener;

        // Every call must reach the server: no cached answer, and no merging with an identical
        // request in flight.
        setShouldCache(false);

        LogUtils.v(TAG, "[request]>> url:" + url);

        // before fires when the request object is built, not when the queue sends it.
        if (listener != null) {
            listener.before();
        }
    }

    @Override
    public final void cancel() {
        // The listener hears cancel then after; Volley does not deliver a result for a request
        // once it is canceled.
        super.cancel();

        if (listener != null) {
            listener.cancel();
            listener.after();
        }
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header; without one Volley's parser falls
            // back to ISO-8859-1.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(TAG, e.toString());
            return Response.error(new VolleyError(e));
        }
        // Cache headers are parsed, but setShouldCache(false) keeps the answer out of the cache.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected final void deliverResponse(String response) {
        LogUtils.v(TAG, "[response]: " + response);

        if (listener != null) {
            listener.success(response);
            listener.after();
        }
    }
}
