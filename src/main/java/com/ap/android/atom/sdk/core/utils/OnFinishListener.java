/*
 * Callback interface with a single no-argument method for signaling completion.
 */
package com.ap.android.atom.sdk.core.utils;

public interface OnFinishListener {
    void onFinish();
}
