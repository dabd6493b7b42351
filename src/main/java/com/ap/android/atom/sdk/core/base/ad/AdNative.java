/*
 * Adapter base for native ads: subclasses supply the view and the texts through the doGet*
 * methods, and the public getters forward to them. Only getExposureView and
 * registerViewForInteraction catch exceptions and turn them into the failed callback; the text and
 * URL getters let exceptions reach the caller.
 */
package com.ap.android.atom.sdk.core.base.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Base of the native ad adapters: the ad's view and texts.
 */
public abstract class AdNative extends AdPlugin {

    protected abstract View doGetExposureView(Map<String, Object> params);

    protected abstract String doGetTitle();

    protected abstract String doGetDesc();

    protected abstract String doGetIconUrl();

    protected abstract String doGetImageUrl();

    protected abstract String doGetActionText();

    /**
     * Does nothing by default, for adapters that need no view registered for clicks.
     */
    protected void doRegisterViewForInteraction(ViewGroup viewGroup) {
    }

    public View getExposureView(Map<String, Object> params) {
        try {
            return doGetExposureView(params);
        } catch (Exception e) {
            // fail reports code 10002 to the listener; the caller then gets null and has to handle
            // a missing view.
            fail(e);
            return null;
        }
    }

    public String getTitle() {
        return doGetTitle();
    }

    public String getDesc() {
        return doGetDesc();
    }

    public String getIconUrl() {
        return doGetIconUrl();
    }

    public String getImageUrl() {
        return doGetImageUrl();
    }

    public String getActionText() {
        return doGetActionText();
    }

    public void registerViewForInteraction(ViewGroup viewGroup) {
        try {
            doRegisterViewForInteraction(viewGroup);
        } catch (Exception e) {
            fail(e);
        }
    }
}
