/*
 * Adapts the Google Mobile Ads rewarded video instance to the SDK's AdVideo base. realCreate
 * stores the slot id, gets the instance for the activity and registers a listener that turns load,
 * failure, leave-app and close events into numeric codes on the SDK AdListener. Load, show,
 * resume, pause and destroy then forward to that same rewardedVideoAd, so realCreate must run
 * before any of them. The isRewarded flag is shared between the reward and close callbacks and
 * decides which close code is sent.
 */
package com.ap.android.atom.sdk.ad.admob;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdVideo;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Map;

public class AdMobAdVideo extends AdVideo {

    private static final String TAG = "AD_ADMOB";

    private String slotId;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Set by onRewarded and cleared on every close, so each showing starts unrewarded and a reward
     * never carries over into a later close.
     */
    private boolean isRewarded = false;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "AdMobAdVideo::initPlugin()");
    }

    @Override
    protected boolean realIsReady() {
        return rewardedVideoAd != null;
    }

    @Override
    protected void realCreate(final Activity activity, final String info, final AdListener listener) throws Exception {
        this.slotId = info;
        LogUtils.v(TAG, "AdMobAdVideo::create() -> info : " + info);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onCallback(10000, null);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtils.v(TAG, "AdMobAdVideo::create() --> onRewardedVideoAdClosed() -> isRewarded : " + isRewarded);
                if(isRewarded) {
                    listener.onCallback(10007, null);
                } else {
                    listener.onCallback(10006, null);
                }
                isRewarded = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onCallback(10005, null);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The integer error code is sent as a string, the same way the interstitial
                // adapter does it.
                listener.onCallback(CODE_FAILED, errorCode + "");
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> extras) throws Exception {
        // The rewarded API takes the ad unit id on each load call rather than once on creation,
        // which is why realCreate keeps it in slotId.
        rewardedVideoAd.loadAd(slotId, new AdRequest.Builder().build());
    }

    @Override
    protected void realShowAd() throws Exception {
        super.realShowAd();
        rewardedVideoAd.show();
    }

    @Override
    protected void realResume() throws Exception {
        super.realResume();
        rewardedVideoAd.resume();
    }

    @Override
    protected void realPause() throws Exception {
        super.realPause();
        rewardedVideoAd.pause();
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        rewardedVideoAd.destroy();
    }
}
