/*
 * Adapts the Facebook Audience Network interstitial to the AdInterstitial base. realCreate builds
 * the InterstitialAd from the info string and registers its listener. realLoadAd, realShowAd and
 * realDestroy then forward to that same instance. SDK events become numeric onCallback codes on
 * the AdListener given to realCreate, and error messages are passed through as the second
 * argument. realCreate must run before the other real* methods, since they all dereference the
 * interstitialAd field it sets.
 */
package com.ap.android.atom.sdk.ad.facebook;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdInterstitial;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

public class FacebookAdInterstitial extends AdInterstitial {

    private static final String TAG = "AD_FACEBOOK";

    /**
     * Set only by realCreate. The listener also compares incoming Ad objects with it by identity,
     * so events from any other Ad object are dropped.
     */
    private InterstitialAd interstitialAd;

    /**
     * 初始化插件
     */
    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "FacebookAdInterstitial::initPlugin() -> loading success...");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "FacebookAdInterstitial::create() -> info : " + info);
        // info is used directly as the placement ID string, unlike the GDT adapters, which parse
        // it as JSON.
        interstitialAd = new InterstitialAd(activity, info);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onInterstitialDisplayed()");
                listener.onCallback(10001, null);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismiss, error and load events are forwarded only when they come from the
                // current interstitialAd. Display and click events are forwarded without that
                // check.
                if (ad == interstitialAd) {
                    LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onInterstitialDismissed()");
                    listener.onCallback(10006, null);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (ad == interstitialAd) {
                    LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onError(code,errMsg) --> code : " + adError.getErrorCode() + ", errMsg : " + adError.getErrorMessage());
                    // Only the message text reaches the listener; the numeric error code is logged
                    // but not passed on.
                    listener.onCallback(CODE_FAILED, adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == interstitialAd) {
                    LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onAdLoaded()");
                    listener.onCallback(10000,null);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onAdClicked()");
                listener.onCallback(10005, null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impression events are logged only; no callback is sent.
                LogUtils.v(TAG, "FacebookAdInterstitial::create() -> onLoggingImpression()");
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        LogUtils.v(TAG, "FacebookAdInterstitial::loadAd()");
        interstitialAd.loadAd();
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs first, before the SDK show call.
        super.realShowAd();
        LogUtils.v(TAG, "FacebookAdInterstitial::showAd()");
        interstitialAd.show();
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        interstitialAd.destroy();
    }
}
