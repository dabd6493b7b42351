/*
 * Adapts a GDT RewardVideoAD to the AdVideo base. realCreate parses appId and slotId from JSON and
 * constructs the ad with its listener. realLoadAd and realShowAd forward to it, and realIsReady
 * checks the SDK's expiry timestamp. Load success is reported from onVideoCached rather than
 * onADLoad, so the caller receives 10000 only once the video is cached. Click, close and error are
 * the other events forwarded.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.ap.android.atom.sdk.core.base.ad.AdVideo;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdVideo extends AdVideo {

    private static final String TAG = "AD_GDT";

    private RewardVideoAD rewardVideoAD;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdVideo::initPlugin()");
    }

    @Override
    protected boolean realIsReady() {
        // False before realCreate has run.
        if (rewardVideoAD == null) return false;
        // Ready only while more than 1000 ms remain before expiry on the elapsedRealtime clock.
        // For example, with an expire timestamp of 50000, 48999 is ready and 49000 is not.
        return SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000);
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdVideo::create() --> info : " + info);
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        rewardVideoAD = new RewardVideoAD(activity, appId, slotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // ignore
            }

            @Override
            public void onVideoCached() {
                listener.onCallback(10000, null);
            }

            @Override
            public void onADShow() {
                // ignore
            }

            @Override
            public void onADExpose() {
                // ignore
            }

            // Reward, show, expose and completion events produce no callback.
            @Override
            public void onReward() {
                // ignore
            }

            @Override
            public void onADClick() {
                listener.onCallback(10005, null);
            }

            @Override
            public void onVideoComplete() {
                // ignore
            }

            @Override
            public void onADClose() {
                listener.onCallback(10006, null);
            }

            @Override
            public void onError(com.qq.e.comm.util.AdError adError) {
                // Errors use the same "code:N,msg:text" form as the other GDT adapters.
                listener.onCallback(CODE_FAILED, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        rewardVideoAD.loadAD();
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs before the SDK show call.
        super.realShowAd();
        rewardVideoAD.showAD();
    }
}
