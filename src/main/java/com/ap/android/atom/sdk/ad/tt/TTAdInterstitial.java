/*
 * Adapts a TTAdNative interaction express ad to the AdInterstitial base class. realCreate parses a
 * JSON config into an AdSlot and configures a TTAdManager. realLoadAd requests one ad, binds its
 * events and renders it, and realShowAd displays it on the stored activity. bindAdListener reports
 * render success, clicks, dismissal and failures to the AdListener as numeric codes. Showing
 * relies on the ad field set by the load callback, so create and a successful load must come
 * first.
 */
package com.ap.android.atom.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.atom.sdk.core.base.ad.AdInterstitial;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTAdInterstitial extends AdInterstitial {

    private AdListener listener;
    private Activity activity;

    private TTAdNative ttAdNative;
    private TTNativeExpressAd mTTNativeExpressAd;
    private AdSlot slot;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdInterstitial::initPlugin()");
    }

    @Override
    protected void realShowAd() throws Exception {
        super.realShowAd();
        LogUtils.v("AD_TT", "TTAdInterstitial::showAd()");
        // Precondition: onNativeExpressAdLoad has stored an ad; the field is null before that.
        mTTNativeExpressAd.showInteractionExpressAd(activity);
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        // Kept because realShowAd needs an activity and receives none as a parameter.
        this.activity = activity;
        this.listener = listener;

        LogUtils.v("AD_TT", "TTAdInterstitial::create() -> info:" + info);

        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        int width = jsonObject.getInt("width");
        int height = jsonObject.getInt("height");
        boolean isMobileNetworkDirectlyDownload = jsonObject.getBoolean("isMobileNetworkDirectlyDownload");

        // Unlike the banner, the express view size uses both the configured width and height.
        slot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(width, height)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        TTAdManager manager = TTAdManagerFactory.getInstance(activity);
        // Chooses between the four network type values 2, 3, 5 and 4 or only 4, the same as the
        // banner.
        if (isMobileNetworkDirectlyDownload) {
            manager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            manager.setDirectDownloadNetworkType(4);
        }
        manager.setAppId(appId);
        manager.setAllowShowNotifiFromSDK(true);
        manager.setName(CoreUtils.getAppName(activity));
        // realLoadAd calls this object, so realCreate must have run.
        ttAdNative = manager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> ext) throws Exception {
        LogUtils.v("AD_TT", "TTAdInterstitial::loadAd()");
        ttAdNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.v("AD_TT", "TTAdInterstitial::loadAd() --> onError(i,s) : " + code + ", " + msg);
                listener.onCallback(CODE_FAILED, "code:" + code + "，msg:" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a load failure.
                if (ads == null || ads.isEmpty()) {
                    listener.onCallback(CODE_FAILED, "ads is empty.");
                    return;
                }

                mTTNativeExpressAd = ads.get(0);

                // Events are bound before render() so the render outcome reaches the listener.
                bindAdListener(mTTNativeExpressAd);
                mTTNativeExpressAd.render();
            }

        });
    }

    /**
     * Maps the ad's interaction callbacks onto listener codes: 10006 on dismiss, 10005 on click,
     * CODE_FAILED on render failure and 10000 on render success, while onAdShow is only logged.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdDismiss()");
                // Dismissal has its own code here, which the banner adapter never sends.
                listener.onCallback(10006, null);
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdClicked()");
                listener.onCallback(10005, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onRenderFail(s,i) : " + msg + ", " + code);
                // The payload format here is "<msg> , <code>", not the "code:…，msg:…" format used
                // for load errors.
                listener.onCallback(CODE_FAILED, msg + " , " + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.v("AD_TT", "TTAdInterstitial::setExpressInteractionListener() --> onRenderSuccess()");
                // The rendered view is not kept; realShowAd shows the stored ad object instead.
                listener.onCallback(10000, null);
            }
        });
    }


    @Override
    public void destroyAd() {
        // The base cleanup runs first, then the loaded ad is destroyed if one exists.
        super.destroyAd();
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.destroy();
        }
    }
}
