/*
 * Adapts a Google Mobile Ads interstitial to the SDK's AdInterstitial base. realCreate builds the
 * ad, uses the given string as its ad unit id, and turns its lifecycle events into numeric codes
 * on the SDK AdListener. realLoadAd then sends a default request and realShowAd displays the ad.
 * Both of those use the interstitialAd field that realCreate sets, so realCreate has to run first.
 */
package com.ap.android.atom.sdk.ad.admob;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdInterstitial;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

public class AdMobAdInterstitial extends AdInterstitial {

    private static final String TAG = "AD_ADMOB";

    private InterstitialAd interstitialAd;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "AdMobAdInterstitial::initPlugin()");
    }

    @Override
    protected void realCreate(final Activity activity, final String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "AdMobAdInterstitial::create() -> info : " + info);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(info);
        // A finished load reports 10000 and leaving the app reports 10005. Closing reports 10006.
        // A failed load reports CODE_FAILED with the error code as text, so code 3 arrives as "3".
        // Opening the ad sends nothing to the SDK listener.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                listener.onCallback(10006, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onCallback(CODE_FAILED, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                listener.onCallback(10005, null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onCallback(10000, null);
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> extras) throws Exception {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void realShowAd() throws Exception {
        super.realShowAd();
        interstitialAd.show();
    }
}
