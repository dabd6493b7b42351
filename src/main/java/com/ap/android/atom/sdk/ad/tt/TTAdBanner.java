/*
 * Adapts a TTAdNative express banner to the AdBanner base class. realCreate parses a JSON config
 * into an AdSlot and configures a TTAdManager. realLoadAd requests one banner, renders it and
 * keeps the rendered View for realGetView. Load results, render results and clicks are forwarded
 * to the AdListener as numeric codes. The view is set only in onRenderSuccess, so realGetView
 * returns null before that.
 */
package com.ap.android.atom.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.atom.sdk.core.base.ad.AdBanner;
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

public class TTAdBanner extends AdBanner {

    private AdListener listener;
    private View bannerView;

    private TTNativeExpressAd mTTNativeExpressAd;
    private TTAdNative ttAdNative;
    private AdSlot slot;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdBanner::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::create() -> info : " + info);

        // Keys are camelCase here, unlike the tick adapter; a missing key throws out of
        // realCreate.
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        int width = jsonObject.getInt("width");
        int height = jsonObject.getInt("height");

        boolean isMobileNetworkDirectlyDownload = jsonObject.getBoolean("isMobileNetworkDirectlyDownload");

        this.listener = listener;


        // The image size uses width by height, while the express view gets the configured width
        // and 0 as its height; one ad is requested, matching the ads.get(0) below.
        slot = new AdSlot.Builder().setCodeId(slotId)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(width, 0)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        // These manager settings are applied again on every realCreate call.
        TTAdManager manager = TTAdManagerFactory.getInstance(activity);
        // The flag selects between passing the four network type values 2, 3, 5 and 4 or only 4.
        if (isMobileNetworkDirectlyDownload) {
            manager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            manager.setDirectDownloadNetworkType(4);
        }
        manager.setAllowShowNotifiFromSDK(true);
        manager.setAppId(appId);
        manager.setName(CoreUtils.getAppName(activity));
        // Created after the app id and name are set; realLoadAd needs this object, so realCreate
        // must run first.
        ttAdNative = manager.createAdNative(activity);
    }

    @Override
    protected void realLoadAd(Map<String, Object> ext) throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::loadAd()");
        ttAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.v("AD_TT", "TTAdBanner::loadAd() --> onError(i,s) : " + code + " , " + msg);
                // The payload reads "code:<code>，msg:<msg>", built from the two callback
                // arguments.
                listener.onCallback(CODE_FAILED, "code:" + code + "，msg:" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a failure, the same as onError.
                if (ads == null || ads.isEmpty()) {
                    listener.onCallback(CODE_FAILED, "ads is empty.");
                    return;
                }

                mTTNativeExpressAd = ads.get(0);

                // The listener is attached before render() is called below, so the render
                // callbacks have a receiver.
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onAdClicked()");
                        listener.onCallback(10005, null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Only logged; no code is forwarded.
                        LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onRenderFail(s,i) : " + msg + ", " + code);
                        // Uses the same CODE_FAILED and message format as a load error, so the
                        // listener cannot tell the two apart by code.
                        listener.onCallback(CODE_FAILED, "code:" + code + "，msg:" + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.v("AD_TT", "TTAdBanner::setExpressInteractionListener() --> onRenderSuccess() : " + view);
                        // The view is stored before 10000 is reported, so a realGetView call made
                        // in response returns it.
                        bannerView = view;
                        listener.onCallback(10000, null);
                    }
                });

                mTTNativeExpressAd.render();
            }
        });
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v("AD_TT", "TTAdBanner::getView() ： bannerView = " + bannerView);
        return bannerView;
    }

    @Override
    public void destroyAd() {
        // The base cleanup runs first, then the loaded ad is destroyed if one exists; bannerView
        // itself is not cleared.
        super.destroyAd();
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.destroy();
        }
    }
}
