/*
 * Adapts a GDT InterstitialAD to the AdInterstitial base. realCreate reads appId and slotId from
 * the JSON info string, then constructs the ad and registers a listener. The listener turns
 * receive, no-ad, click and close events into numeric callbacks on the AdListener. realLoadAd,
 * realShowAd and realDestroy then act on that one instance, so realCreate has to run first.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdInterstitial;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdInterstitial extends AdInterstitial {

    private static final String TAG = "AD_GDT";

    private InterstitialAD interstitialAD;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdInterstitial::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdInterstitial::create() -> info : " + info);
        // Same JSON contract as the banner adapter: a missing appId or slotId throws out of
        // realCreate before any ad object exists.
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");

        interstitialAD = new InterstitialAD(activity, appId, slotId);
        interstitialAD.setADListener(new InterstitialADListener() {
            @Override
            public void onADReceive() {
                listener.onCallback(10000, null);
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                // Failure text has the form "code:N,msg:text", so both SDK values reach the caller
                // in one string.
                listener.onCallback(CODE_FAILED, "code:" + adError.getErrorCode()+",msg:"+adError.getErrorMsg());
            }

            // Open, exposure and leave-app events produce no callback.
            @Override
            public void onADOpened() {
                // ignore
            }

            @Override
            public void onADExposure() {
                // ignore
            }

            @Override
            public void onADClicked() {
                listener.onCallback(10005, null);
            }

            @Override
            public void onADLeftApplication() {
                // ignore
            }

            @Override
            public void onADClosed() {
                listener.onCallback(10006, null);
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        LogUtils.v(TAG, "GdtAdInterstitial::loadAd() ");
        interstitialAD.loadAD();
    }

    @Override
    protected void realShowAd() throws Exception {
        // The base class step runs before the SDK show call, as in the other adapters.
        super.realShowAd();
        LogUtils.v(TAG, "GdtAdInterstitial::showAd() ");
        interstitialAD.show();
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdInterstitial::destroyAd() ");
        interstitialAD.destroy();
    }
}
