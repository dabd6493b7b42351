/*
 * Wraps a Facebook RewardedVideoAd for the AdVideo base. realCreate constructs it from the info
 * string and registers a listener. realLoadAd, realShowAd and realDestroy forward to that
 * instance, and realIsReady reports readiness from the SDK's own state. SDK events become numeric
 * onCallback codes on the AdListener given to realCreate; completion sends 10007 and also sets
 * isComplete. Every real* method other than realCreate dereferences rewardedVideoAd, so realCreate
 * must have run first.
 */
package com.ap.android.atom.sdk.ad.facebook;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdVideo;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

public class FacebookAdVideo extends AdVideo {

    private static final String TAG = "AD_FACEBOOK";

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Becomes true in onRewardedVideoCompleted; this class never sets it back to false.
     */
    private boolean isComplete = false;

    @Override
    protected boolean realIsReady() {
        LogUtils.v(TAG, "FacebookAdVideo::isReady() -> isAdLoaded : " + rewardedVideoAd.isAdLoaded() + ", isAdInvalidated : " + rewardedVideoAd.isAdInvalidated());
        // Ready needs both conditions: an ad that loaded but has since been invalidated by the SDK
        // returns false, so show should not be called on it.
        return rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs before the SDK show call.
        super.realShowAd();
        LogUtils.v(TAG, "FacebookAdVideo::showAd()");
        rewardedVideoAd.show();
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "FacebookAdVideo::create() -> info : " + info);
        rewardedVideoAd = new RewardedVideoAd(activity, info);
        // Unlike the interstitial adapter, these callbacks do not compare the Ad argument with the
        // field, and several callbacks receive no Ad at all.
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onRewardedVideoCompleted() ");
                isComplete = true;
                listener.onCallback(10007, null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onLoggingImpression() ");
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onRewardedVideoClosed() ");
                listener.onCallback(10006, null);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onError(code,errMsg) --> code : " + adError.getErrorCode() + ", errMsg : " + adError.getErrorMessage());
                // Forwards only the error message; the numeric code appears only in the log.
                listener.onCallback(CODE_FAILED, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onAdLoaded() ");
                // Sent straight from onAdLoaded, with no separate caching step.
                listener.onCallback(10000, null);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtils.v(TAG, "FacebookAdVideo::create() -> onAdClicked() ");
                listener.onCallback(10005, null);
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        LogUtils.v(TAG, "FacebookAdVideo::loadAd()");
        rewardedVideoAd.loadAd();
    }

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "FacebookAdVideo::initPlugin()");
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        LogUtils.v(TAG, "FacebookAdVideo::destroyAd()");
        rewardedVideoAd.destroy();
    }

}
