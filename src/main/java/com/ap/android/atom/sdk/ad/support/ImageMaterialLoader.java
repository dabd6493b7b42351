/*
 * Downloads image materials with Volley through one lazily created, shared request queue.
 * loadImage makes a single request and reports a Bitmap or a failure. loadMaterialsFrom chains
 * loadImage over an array of URLs one at a time, starting the next request only after the previous
 * one ends. It collects the successful bitmaps and calls the callback once, after the last URL.
 */
package com.ap.android.atom.sdk.ad.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool to get image materials from internet.
 */

public final class ImageMaterialLoader {
    public ImageMaterialLoader() {
    }

    private static final String logTag = "MaterialLoader";

    /**
     * Created on the first request from that request's context and reused for every later load.
     */
    private static RequestQueue requestQueue;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onFailure();
    }

    /**
     * A width and height of 0 ask Volley for the full-size image. RGB_565 decoding uses 2 bytes
     * per pixel instead of 4. A null bitmap is reported as onFailure, the same as a network error.
     * Callbacks arrive on the main thread, as Volley delivers them.
     */
    public static void loadImage(Context context, String url, final ImageLoadCallback callBack) {
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            if (callBack != null) {
                                callBack.onImageLoaded(response);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure();
                            }
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callBack != null) {
                    callBack.onFailure();
                }
            }
        });
        // Timeout of 3000 ms with up to 2 retries and a backoff multiplier of 1.0, so every
        // attempt keeps the same 3000 ms timeout.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 1.0f));
        getRequestQueue(context).add(imageRequest);
    }

    public interface MaterialsCallback {
        void onMaterialsLoaded(List<Bitmap> bitmaps);
    }

    private static void loadMaterials(final Context context, final MaterialsCallback callBack, final String... urls) {
        loadMaterialsFrom(context, urls, 0, new ArrayList<Bitmap>(), callBack);
    }

    /**
     * index must be a valid position in urls, so an empty array throws at the log line. Failed
     * images are skipped, not replaced: for three URLs where the second fails, the callback gets
     * two bitmaps, and list positions no longer match URL positions.
     */
    public static void loadMaterialsFrom(final Context context, final String[] urls, final int index, final List<Bitmap> materialList, final MaterialsCallback callBack) {
        Log.i(logTag, "doLoadMaterials: " + urls[index]);
        loadImage(context, urls[index], new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                materialList.add(bitmap);
                loadNext();
            }

            @Override
            public void onFailure() {
                loadNext();
            }

            private void loadNext() {
                if (index + 1 < urls.length) {
                    loadMaterialsFrom(context, urls, index + 1, materialList, callBack);
                } else {
                    // Called without a null check, so callBack must be non-null. It receives the
                    // same list object the caller passed in, with new bitmaps appended.
                    callBack.onMaterialsLoaded(materialList);
                }
            }
        });
    }

    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
