/*
 * Adapts a GDT BannerView to the AdBanner base. realCreate parses appId and slotId from a JSON
 * info string, builds a banner with periodic refresh and a close button, and maps listener events
 * to numeric codes on the AdListener. realLoadAd starts loading, realGetView hands the same view
 * to the caller for placement, and realDestroy releases it. realLoadAd and realDestroy call into
 * bannerView, so realCreate must come first.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.app.Activity;
import android.view.View;

import com.ap.android.atom.sdk.core.base.ad.AdBanner;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.Map;

import org.json.JSONObject;

public class GdtAdBanner extends AdBanner {

    private static final String TAG = "AD_GDT";

    private BannerView bannerView;
    /**
     * Both ids are kept from the last realCreate, and each call overwrites them.
     */
    private String appID;
    private String posID;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdBanner::initPlugin()");
    }

    @Override
    protected void realCreate(Activity activity, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::create() -> info : " + info);
        // info must be JSON with string fields appId and slotId. A missing key makes getString
        // throw JSONException, which leaves realCreate through its throws clause.
        JSONObject jsonObject = new JSONObject(info);
        appID = jsonObject.getString("appId");
        posID = jsonObject.getString("slotId");

        bannerView = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, appID, posID);
        // 设置刷新频率
        bannerView.setRefresh(30);
        bannerView.setShowClose(true);
        bannerView.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                // Failures send CODE_FAILED with the SDK code and message joined as
                // "code:N,msg:text".
                listener.onCallback(CODE_FAILED, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                listener.onCallback(10000,null);
            }

            @Override
            public void onADClosed() {
                listener.onCallback(10006, null);
            }

            @Override
            public void onADClicked() {
                listener.onCallback(10005, null);
            }

            // Overlay, exposure and leave-app events are received but produce no callback.
            @Override
            public void onADCloseOverlay() {
                // ignore
            }

            @Override
            public void onADExposure() {
                // ignore
            }

            @Override
            public void onADLeftApplication() {
                // ignore
            }

            @Override
            public void onADOpenOverlay() {
                // ignore
            }
        });
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::loadAd()");
        bannerView.loadAD();
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v(TAG, "GdtAdBanner::loadAd()");
        // No load check is made here: the view is returned even before loadAD has finished, and it
        // is the same object loadAD was called on.
        return bannerView;
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdBanner::destroyAd()");
        // The base class step runs before the SDK view is destroyed.
        bannerView.destroy();
    }
}
