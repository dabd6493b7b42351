/*
 * Builds the request queue on the first request, from the application context, and adds that
 * request and every later one to the same queue.
 */
package com.ap.android.atom.sdk.core.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the SDK.
 */
public final class VolleyHelper {

    private static RequestQueue requestQueue;

    /**
     * synchronized stops two first callers from each building a queue.
     */
    public static synchronized <T> void addRequest(Context context, Request<T> request) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}
