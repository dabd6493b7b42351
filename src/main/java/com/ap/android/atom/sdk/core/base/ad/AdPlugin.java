/*
 * The public calls create, loadAd, showAd, getView, resume, pause and destroyAd each run their
 * real* hook inside a try block. Any exception goes to fail, which logs it and sends code 10002
 * with the exception's text. create stores the listener first, so even a throw from realCreate
 * reaches it. AdManager.createAd calls initPlugin right after construction. isReady is the one
 * public call that is not wrapped.
 */
package com.ap.android.atom.sdk.core.base.ad;

import android.app.Activity;
import android.view.View;

import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.util.Map;

/**
 * The template shared by the adapters of every ad type: each public call runs the adapter's
 * real* method, and a throw ends in the listener's 10002 (failed).
 */
public abstract class AdPlugin {
    private static final String TAG = "AdPlugin";

    protected static final int CODE_FAILED = 10002;

    /**
     * Set by create; before that it is null, so fail only logs.
     */
    protected AdListener listener;

    public abstract void initPlugin();

    protected abstract void realCreate(Activity activity, String info, AdListener listener) throws Exception;

    protected abstract void realLoadAd(Map<String, Object> params) throws Exception;

    protected void realShowAd() throws Exception {
    }

    protected View realGetView() throws Exception {
        return null;
    }

    /**
     * Adapters that can tell override this; the others are ready once loaded.
     */
    protected boolean realIsReady() {
        return true;
    }

    protected void realResume() throws Exception {
    }

    protected void realPause() throws Exception {
    }

    protected void realDestroy() throws Exception {
    }

    public void create(Activity activity, String info, AdListener listener) {
        // Assigned before realCreate runs so that fail can report a throw from realCreate itself.
        this.listener = listener;
        try {
            realCreate(activity, info, listener);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void loadAd(Map<String, Object> params) {
        try {
            realLoadAd(params);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void showAd() {
        try {
            realShowAd();
        } catch (Exception e) {
            fail(e);
        }
    }

    public View getView() {
        try {
            return realGetView();
        } catch (Exception e) {
            fail(e);
            // On failure the caller gets null, the same as from the default realGetView.
            return null;
        }
    }

    public boolean isReady() {
        // Not wrapped, so an exception thrown by realIsReady reaches the caller instead of the
        // listener.
        return realIsReady();
    }

    public void resume() {
        try {
            realResume();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void pause() {
        try {
            realPause();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void destroyAd() {
        try {
            realDestroy();
        } catch (Exception e) {
            fail(e);
        }
    }

    protected final void fail(Exception e) {
        LogUtils.w(TAG, getClass().getSimpleName() + " failed", e);
        if (listener != null) {
            // The message is e.toString(), for example "java.lang.IllegalStateException: not
            // loaded" for new IllegalStateException("not loaded").
            listener.onCallback(CODE_FAILED, e.toString());
        }
    }
}
