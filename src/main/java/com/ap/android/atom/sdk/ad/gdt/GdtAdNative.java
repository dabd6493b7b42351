/*
 * Adapts GDT native express (template) ads to the AdNative base. realCreate reads appId, slotId
 * and a download-confirmation flag from JSON and builds a NativeExpressAD. realLoadAd requests one
 * ad, onADLoaded renders the first view returned, and only onRenderSuccess stores that view in
 * adView and calls back with 10000. realGetView and doGetExposureView both return adView;
 * doGetExposureView first resizes it to a width the caller gives in pixels, converted to dp.
 * realDestroy destroys adView if it is set. The five text and URL getters return null, so content
 * reaches the caller only as the view.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.atom.sdk.core.base.ad.AdNative;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GdtAdNative extends AdNative {

    private static final String TAG = "AD_GDT";

    private NativeExpressAD nativeExpressAD;
    /**
     * Null until a render succeeds. Written from onRenderSuccess and read by realGetView,
     * doGetExposureView and realDestroy.
     */
    private NativeExpressADView adView;
    /**
     * Kept so doGetExposureView can convert pixels to dp with this activity's display density.
     */
    private Activity context;

    @Override
    public void initPlugin() {
        LogUtils.v(TAG, "GdtAdNative::initPlugin()");
    }

    @Override
    protected void realCreate(Activity context, String info, final AdListener listener) throws Exception {
        LogUtils.v(TAG, "GdtAdNative::create() -> info :" + info);
        this.context = context;
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        // getBoolean throws if the key is absent, so this flag is required as well as the two ids.
        boolean isMobileNetworkDirectlyDownload = jsonObject.getBoolean("isMobileNetworkDirectlyDownload");

        // 先创建NativeExpressAD实例
        nativeExpressAD = new NativeExpressAD(context, new com.qq.e.ads.nativ.ADSize(-1, -2),
                appId,
                slotId,
                new NativeExpressAD.NativeExpressADListener() { // 返回适用于信息流的模板view的监听器

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // 检查广告有效性
                        if (adList == null || adList.size() == 0) {
                            // A null or empty list is reported with a fixed message instead of SDK
                            // error text, and nothing is rendered.
                            listener.onCallback(CODE_FAILED, "ERROR_NO_FILL");
                            return;
                        }
                        // Only the first ad is used, which matches loadAD(1).
                        // Load success is not reported here. 10000 is sent from onRenderSuccess
                        // once rendering finishes.
                        adList.get(0).render();
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        listener.onCallback(CODE_FAILED, "code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        listener.onCallback(10005, null);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        // ignore
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // A close arrives with a view argument, but adView is neither cleared nor
                        // destroyed here.
                        listener.onCallback(10006, null);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        // ignore
                    }


                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                        // ignore
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        // ignore
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        // The view is stored before the callback, so a listener that reacts to
                        // 10000 by calling getView receives it.
                        GdtAdNative.this.adView = adView;
                        listener.onCallback(10000, null);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        // Render failure uses its own fixed message; adView keeps whatever value
                        // it had.
                        listener.onCallback(CODE_FAILED, "ERROR_RENDER");
                    }
                });
        // 设置下载类广告的下载确认策略
        nativeExpressAD.setDownAPPConfirmPolicy(isMobileNetworkDirectlyDownload ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
    }

    @Override
    protected void realLoadAd(Map<String, Object> configParams) throws Exception {
        LogUtils.v(TAG, "GdtAdNative::loadAd()");
        // 一次拉取一条广告
        nativeExpressAD.loadAD(1);
    }

    @Override
    public View doGetExposureView(Map<String, Object> configParams) {
        // configParams must hold a ViewGroup under "viewGroup" and an Integer under "viewWidth". A
        // missing viewWidth makes the unboxing cast throw NullPointerException.
        ViewGroup viewGroup = (ViewGroup) configParams.get("viewGroup");
        int viewWidth = (int) configParams.get("viewWidth");
        // Width arrives in pixels. For example, 1080 px at density 3.0 gives 360 + 0.5, which
        // truncates to 360 dp.
        int dpWitdh = px2dip(context, viewWidth);
        LogUtils.v(TAG, "GdtAdNative::doGetExposureView() -> viewGroup : " + viewGroup + ", viewWidth :" + dpWitdh);
        // 父控件使用软件绘制模式
        viewGroup.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Only the width changes; the height argument is the same value used when NativeExpressAD
        // was created.
        adView.setAdSize(new com.qq.e.ads.nativ.ADSize(dpWitdh, -2));
        return adView;
    }

    /**
     * Divides by display density and adds 0.5 before the int cast, so positive results round to
     * nearest. For example, 99 px at density 2.0 gives 49.5 + 0.5 = 50.
     */
    public static int px2dip(Context cxt, float pxValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    @Override
    protected View realGetView() throws Exception {
        LogUtils.v(TAG, "GdtAdNative::getView()");
        // Returns null if no render has succeeded yet.
        return adView;
    }

    /**
     * Destroys the rendered view stored by onRenderSuccess, if a render succeeded.
     */
    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        LogUtils.v(TAG, "GdtAdNative::destroyAd()");
        // The guard keeps destroy from running when onRenderSuccess never stored a view.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Returns null, as do the other four text and URL getters below.
     */
    @Override
    public String doGetTitle() {
        return null;
    }

    @Override
    public String doGetDesc() {
        return null;
    }

    @Override
    public String doGetIconUrl() {
        return null;
    }

    @Override
    public String doGetImageUrl() {
        return null;
    }

    @Override
    public String doGetActionText() {
        return null;
    }
}
