/*
 * Callbacks for interstitial ads; the dispatcher forwards load, close, click and show-failure
 * events to them with the ad and slot.
 */
package com.ap.android.atom.sdk.ad.listener;

import android.support.annotation.Keep;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 插屏广告加载监听器
 */
@Keep
public interface APInterstitialADListener {

    void success(APBaseAD baseAD, String slot);

    void fail(APBaseAD baseAD,String slot, String message);

    void close(APBaseAD baseAD, String slot);

    void click(APBaseAD baseAD, String slot);

    /**
     * Called by notifyShowFailed, after the incentivized listener if one is set.
     */
    void showFailed(APBaseAD baseAD, String slot,String error);
}
