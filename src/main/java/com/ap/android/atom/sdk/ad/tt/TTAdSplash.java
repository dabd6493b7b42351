/*
 * Adapts the ad SDK's splash ad to the AdSplash base class. realCreate reads the JSON config,
 * builds a one-ad AdSlot, configures the SDK manager and creates a loader. realLoadAd then
 * requests a splash ad limited by the configured wait time, and realGetView returns the SDK's
 * splash view. Every outcome reaches the caller through the AdListener saved in realCreate, so
 * calls must run in the order create, load, then getView after success.
 */
package com.ap.android.atom.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.ap.android.atom.sdk.core.base.ad.AdSplash;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Map;

import org.json.JSONObject;

public class TTAdSplash extends AdSplash {

    private AdSlot slot;
    private TTSplashAd splashAd;
    private AdListener listener;
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;
    /**
     * Read from the config key waitTime and passed to loadSplashAd as its wait limit; it stays 0
     * if realCreate never ran.
     */
    private int splashWaitTime;

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdSplash::initPlugin()");
    }

    @Override
    protected void realCreate(Activity context, String info, AdListener listener) throws Exception {
        this.listener = listener;

        LogUtils.v("AD_TT", "TTAdSplash::create() -> info : " + info);
        // A missing key or a wrong value type makes the JSONObject getters throw, which aborts
        // realCreate before the loader is created.
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        int width = jsonObject.getInt("width");
        int height = jsonObject.getInt("height");
        splashWaitTime = jsonObject.getInt("waitTime");
        boolean isMobileDown = jsonObject.getBoolean("isMobileNetworkDirectlyDownload");

        slot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(width, height)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);

        if (isMobileDown) {
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }

        ttAdManager.setAllowShowNotifiFromSDK(true);
        ttAdManager.setAppId(appId);
        ttAdManager.setName(CoreUtils.getAppName(context));
        // Unlike the native adapter, this one asks the SDK to request permissions and does not
        // call isUseTextureView.
        ttAdManager.requestPermissionIfNecessary(context);
        ttAdNative = ttAdManager.createAdNative(context);
    }

    @Override
    protected void realLoadAd(Map<String, Object> extra) throws Exception {
        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
        // onError and onTimeout both report CODE_FAILED and differ only in the message: code and
        // msg for errors, timeout when the wait runs out.
        ttAdNative.loadSplashAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.v("AD_TT", "TTAdSplash::loadAd() -> onError:" + message + code);
                listener.onCallback(CODE_FAILED, "code:" + code + ",msg:" + message);
            }

            @Override
            public void onTimeout() {
                LogUtils.v("AD_TT", "TTAdSplash::loadAd() -> onTimeout");
                listener.onCallback(CODE_FAILED, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // The ad is stored before 10000 is sent, so realGetView already works inside that
                // callback; the interaction listener is attached right after.
                splashAd = ttSplashAd;
                listener.onCallback(10000, null);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        listener.onCallback(10005, null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        listener.onCallback(10001, null);
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        // Skip and natural time-out both report 10006 and are told apart by the
                        // message, skip or time_over.
                        listener.onCallback(10006, "skip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.v("AD_TT", "TTAdSplash::loadAd()");
                        listener.onCallback(10006, "time_over");
                    }
                });
            }

        }, splashWaitTime);
    }

    /**
     * Needs a successful load first; before onSplashAdLoad, splashAd is null.
     */
    @Override
    protected View realGetView() throws Exception {
        LogUtils.v("AD_TT", "TTAdSplash::getView()");
        return splashAd.getSplashView();
    }
}
