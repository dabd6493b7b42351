/*
 * Downloads a URL with a Volley GET and saves the raw response body to a given file. Volley passes
 * the response bytes to parseNetworkResponse, which writes the file and returns either the file or
 * an error. A file result goes to deliverResponse, and an error goes to the error listener set in
 * the constructor. In each case the listener gets its outcome callback and then after().
 */
package com.ap.android.atom.sdk.core.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileDownloadRequest extends Request<File> {
    private File outputFile;
    private VolleyListener<File> listener;

    public FileDownloadRequest(String url, File outputFile, final VolleyListener<File> listener) {
        super(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // The listener is optional; without one, the error is only logged.
                if (listener != null) {
                    listener.error(null != error ? error.toString() : "unknown reason");
                    listener.after();
                }
                LogUtils.i("ContentValues", "[response]>> error:" + error.getMessage());
            }
        });
        this.outputFile = outputFile;
        this.listener = listener;
    }

    @Override
    protected final void deliverResponse(File response) {
        LogUtils.i("ContentValues", "[response]: " + response);

        if (null != listener) {
            listener.success(response);
            listener.after();
        }
    }

    @Override
    protected final Response<File> parseNetworkResponse(NetworkResponse response) {
        byte[] rawData = response.data;
        // Any old file is deleted first, so the output holds only this response.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
        } catch (FileNotFoundException e) {
            LogUtils.w("ContentValues", e.toString());
            return Response.error(new VolleyError(e));
        }
        VolleyError failure = null;
        try {
            bos.write(rawData);
        } catch (IOException e) {
            LogUtils.w("ContentValues", e.toString());
            // A write failure is kept rather than returned, so the stream still gets closed. If
            // close also fails, its error replaces this one.
            failure = new VolleyError(e);
        }
        if (null != bos) {
            try {
                bos.close();
            } catch (IOException e) {
                LogUtils.w("ContentValues", e.toString());
                failure = new VolleyError(e);
            }
        }
        // A file that was not written in full is an error, not a download.
        if (failure != null) {
            return Response.error(failure);
        }
        // Success carries the file itself plus cache metadata parsed from the response headers.
        return Response.success(outputFile, HttpHeaderParser.parseCacheHeaders(response));
    }

    private void dispatchResponse(File file) {
        LogUtils.i("ContentValues", "[response]: " + file);

        if (null != listener) {
            listener.success(file);
            listener.after();
        }
    }
}
