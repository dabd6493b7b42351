package com.ap.android.atom.sdk.core.base.listener;

/**
 * Callback of a platform adapter; the codes are listed in AdManager.
 */
public interface AdListener {

    /**
     * All events share this one method, so their meaning rests on code alone.
     */
    void onCallback(int code, String message);
}
