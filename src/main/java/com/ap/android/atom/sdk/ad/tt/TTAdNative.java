/*
 * Adapts the ad SDK's native ads to the AdNative base class for three formats: plain native, draw
 * video and feed. realCreate parses the JSON config and maps assetsType to adType through
 * buildAdType. It then builds a matching AdSlot and creates the SDK loader. realLoadAd dispatches
 * on adType to one of three load methods; each keeps the first returned ad in its own field and
 * reports through the shared AdListener. The getters, doGetExposureView and
 * doRegisterViewForInteraction all switch on the same adType and read the ad stored for it, so
 * they need a successful load first.
 */
package com.ap.android.atom.sdk.ad.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.core.base.ad.AdNative;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTAdNative extends AdNative {

    /**
     * Activity saved in realCreate; the draw and feed loads hand it to their ad for app downloads,
     * and buildDrawVideoView builds its views with it.
     */
    private Activity context;
    private AdSlot slot;
    /**
     * Set in realCreate and used by every load, click, download and video callback below, so
     * realCreate must run before any load.
     */
    private AdListener listener;
    /**
     * Loader created by the SDK manager as the last step of realCreate; it stays null until then.
     */
    private com.bytedance.sdk.openadsdk.TTAdNative ttAdNative;

    /**
     * Only the field matching adType is set, by that format's load callback; the other two stay
     * null.
     */
    private TTNativeAd mTtNativeAd;
    private TTFeedAd mTtFeedAd;
    private TTDrawFeedAd mTtDrawFeedAd;

    // 10001 = native, 10002 = draw video, 10003 = feed
    private int adType;
    /**
     * buildAdType overwrites this for assetsType 1 and 2, the only values that select adType
     * 10001, which is the one slot that reads it.
     */
    private int nativeAdType = 2;

    /**
     * Shared by all three formats: it is registered in doGetExposureView, buildDrawVideoView and
     * doRegisterViewForInteraction. onAdClicked and onAdCreativeClick run the same steps, and
     * onAdShow does nothing.
     */
    private TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {

        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            LogUtils.v("AD_TT", "TTAdNative::onAdClicked()");
            // Every click reports 10005 first; for interaction type 4 a second callback, 10013,
            // follows and a download listener is attached to the clicked ad.
            listener.onCallback(10005, "doGetExposureView");
            if (ttNativeAd.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                // A new download listener is attached on each such click. Of its events only
                // onDownloadFinished reports to the caller, as 10014 with the file name; the
                // others only log.
                ttNativeAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadActive() : " + totalBytes + "/" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        listener.onCallback(10014, fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }
                });

            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            LogUtils.v("AD_TT", "TTAdNative::onAdCreativeClick()");
            // Same flow as onAdClicked, so creative clicks and plain clicks reach the caller
            // identically.
            listener.onCallback(10005, "doGetExposureView");
            if (ttNativeAd.getInteractionType() == 4) {
                listener.onCallback(10013, null);
                ttNativeAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadActive() : " + totalBytes + "/" + currBytes);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadPaused()");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFailed()");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onDownloadFinished()");
                        listener.onCallback(10014, fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() ---> onInstalled()");
                    }
                });
            }
        }
    };

    @Override
    public void initPlugin() {
        LogUtils.v("AD_TT", "TTAdNative::initPlugin()");
    }

    @Override
    protected void realCreate(Activity context, String info, AdListener listener) throws Exception {
        // Stored before parsing, so listener is already set if a JSON getter below throws.
        this.context = context;
        this.listener = listener;

        LogUtils.v("AD_TT", "TTAdNative::create() -> info:" + info);
        // A missing key or a wrong value type makes the JSONObject getters throw; the exception
        // leaves realCreate before slot and ttAdNative are assigned.
        JSONObject jsonObject = new JSONObject(info);
        String appId = jsonObject.getString("appId");
        String slotId = jsonObject.getString("slotId");
        int width = jsonObject.getInt("width");
        int height = jsonObject.getInt("height");
        int assetsType = jsonObject.getInt("assetsType");
        boolean isMobileDown = jsonObject.getBoolean("isMobileNetworkDirectlyDownload");

        LogUtils.v("AD_TT", "TTAdNative::create() -> assetsType : " + assetsType);

        // Must run before the switch below, which reads the adType it sets.
        buildAdType(assetsType);

        // If assetsType was not 1, 2, 4 or 5, adType is still 0, no case matches and slot stays
        // null.
        switch (adType) {
            case 10001:
                // Native slot: the configured image size, one ad, and the native subtype taken
                // from nativeAdType.
                slot = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setNativeAdType(nativeAdType)
                        .build();
                break;
            case 10002:
                // Draw video ignores the configured width and height and always requests
                // 1080x1920.
                slot = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setAdCount(1)
                        .build();
                break;
            case 10003:
                // Feed slot: the same as native but with no native subtype set.
                slot = new AdSlot.Builder()
                        .setCodeId(slotId)
                        .setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .build();
                break;
        }

        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);

        // When isMobileNetworkDirectlyDownload is true, the SDK may download directly on four
        // network types; otherwise only on type 4.
        if (isMobileDown) {
            ttAdManager.setDirectDownloadNetworkType(2, 3, 5, 4);
        } else {
            ttAdManager.setDirectDownloadNetworkType(4);
        }

        ttAdManager.setAllowShowNotifiFromSDK(true);
        ttAdManager.setAppId(appId);
        ttAdManager.setName(CoreUtils.getAppName(context));
        ttAdManager.isUseTextureView(true);
        ttAdNative = ttAdManager.createAdNative(context);
    }

    /**
     * Maps the config assetsType to adType. 1 and 2 both give native (10001) and differ only in
     * nativeAdType, 4 gives draw video (10002) and 5 gives feed (10003). Any other value, such as
     * 3, changes nothing and leaves adType at its initial 0.
     */
    private void buildAdType(int assetsType) {
        switch (assetsType) {
            case 1:
                adType = 10001;
                nativeAdType = 1;
                break;
            case 2:
                adType = 10001;
                nativeAdType = 2;
                break;
            case 4:
                adType = 10002;
                break;
            case 5:
                adType = 10003;
                break;
        }
    }

    @Override
    protected void realLoadAd(Map<String, Object> extra) throws Exception {
        LogUtils.v("AD_TT", "TTAdNative::loadAd() : " + adType);
        // With adType 0 nothing is requested and no callback ever fires.
        switch (adType) {
            case 10001:
                nativeLoad();
                break;
            case 10002:
                drawVideoLoad();
                break;
            case 10003:
                feedLoad();
                break;
        }

    }

    /**
     * Requests one native ad with the slot from realCreate; the result arrives asynchronously on
     * the listener below.
     */
    private void nativeLoad() {
        ttAdNative.loadNativeAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onError()");
                listener.onCallback(CODE_FAILED, "code:" + code + ",msg:" + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                LogUtils.v("AD_TT", "TTAdNative::loadAd() --> onNativeAdLoad()");
                // A load counts as a fill only if the first ad has at least one image, which lets
                // doGetImageUrl read index 0 without a bounds check. Only the first ad is kept.
                if (ads == null || ads.size() == 0 || ads.get(0).getImageList() == null || ads.get(0).getImageList().size() == 0) {
                    listener.onCallback(CODE_FAILED, "NO_FILL");
                } else {
                    mTtNativeAd = ads.get(0);
                    // The ad is stored before 10000 is sent, so the getters already work inside
                    // that callback.
                    listener.onCallback(10000, null);
                }
            }
        });

    }

    private void drawVideoLoad() {
        ttAdNative.loadDrawFeedAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.v("AD_TT", "TTAdNative::loadDrawFeedAd() --> onError()");
                listener.onCallback(CODE_FAILED, "code:" + code + ",msg:" + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                LogUtils.v("AD_TT", "TTAdNative::onDrawFeedAdLoad() --> onNativeAdLoad()");
                // Draw video, like native and feed, needs at least one image for doGetImageUrl.
                if (ads == null || ads.isEmpty() || ads.get(0).getImageList() == null || ads.get(0).getImageList().isEmpty()) {
                    listener.onCallback(CODE_FAILED, "NO_FILL");
                } else {
                    mTtDrawFeedAd = ads.get(0);
                    // Before success is reported, the draw ad gets the activity for app downloads
                    // and its video is allowed to be interrupted.
                    mTtDrawFeedAd.setActivityForDownloadApp(context);
                    mTtDrawFeedAd.setCanInterruptVideoPlay(true);
                    listener.onCallback(10000, null);
                }
            }
        });

    }

    private void feedLoad() {
        // Requests one feed ad with the slot from realCreate; the same image check as native
        // decides between fill and NO_FILL.
        ttAdNative.loadFeedAd(slot, new com.bytedance.sdk.openadsdk.TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.v("AD_TT", "TTAdNative::loadFeedAd() --> onError(i,s) : " + code + ", " + message);
                listener.onCallback(CODE_FAILED, "code:" + code + ",msg:" + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                LogUtils.v("AD_TT", "TTAdNative::onDrawFeedAdLoad() --> onNativeAdLoad()");
                if (ads == null || ads.size() == 0 || ads.get(0).getImageList() == null || ads.get(0).getImageList().size() == 0) {
                    listener.onCallback(CODE_FAILED, "NO_FILL");
                } else {
                    mTtFeedAd = ads.get(0);
                    // As with draw video, the feed ad gets the activity for app downloads before
                    // 10000 is sent.
                    mTtFeedAd.setActivityForDownloadApp(context);
                    listener.onCallback(10000, null);
                }
            }
        });

    }

    /**
     * Reads the host container under the key viewGroup and the host ad view under the key view
     * from extra. It registers clicks for the current format and returns the view to show. Native
     * returns the host view unchanged, draw video discards it and returns the frame from
     * buildDrawVideoView, and feed returns it unless the ad's image mode is 5.
     */
    @Override
    public View doGetExposureView(Map<String, Object> extra) {
        // The casts throw ClassCastException if the map holds other types under these keys; a
        // missing key yields null.
        ViewGroup vg = (ViewGroup) extra.get("viewGroup");
        View v = (View) extra.get("view");

        LogUtils.v("AD_TT", "TTAdNative::doGetExposureView() -> viewGroup ： " + vg + ", View : " + v);
        switch (adType) {
            case 10001:
                // Needs a prior successful native load; before one, mTtNativeAd is null.
                mTtNativeAd.registerViewForInteraction(vg, v, adInteractionListener);
                break;
            case 10002:
                v = buildDrawVideoView(context, vg);
                break;
            case 10003:
                // image mode 5: vertical video, use the SDK's own view
                if (mTtFeedAd.getImageMode() == 5) {
                    v = mTtFeedAd.getAdView();
                }
                // Registration uses v after the image-mode check, so a mode-5 ad registers the
                // SDK's own view instead of the host's.
                mTtFeedAd.registerViewForInteraction(vg, v, adInteractionListener);
                break;
        }
        return v;
    }

    /**
     * Wraps the draw ad's video view in a FrameLayout and overlays a title, a description and a
     * call-to-action button, stacked up from the bottom by margins of 110, 75 and 10 dp. The three
     * overlays are registered as click views and the whole frame as the creative view. The video
     * listener's only callback to the caller is 10011 on pause.
     */
    private View buildDrawVideoView(Context context, ViewGroup group) {
        int sideMargin = (int) dip2Px(context, 10);
        int titleBottomMargin = (int) dip2Px(context, 110);
        int descBottomMargin = (int) dip2Px(context, 75);
        int btnBottomMargin = (int) dip2Px(context, 10);
        FrameLayout frameLayout = new FrameLayout(context);
        // Added first, so the video sits beneath every overlay added after it.
        frameLayout.addView(mTtDrawFeedAd.getAdView());
        TextView titleView = new TextView(context);
        // The title is shown with an @ prefix: a title Foo appears as @Foo.
        titleView.setText("@" + mTtDrawFeedAd.getTitle());
        titleView.setTextSize(17);
        titleView.setShadowLayer(8, 0, 0, Color.parseColor("#ff000000"));
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.gravity = (Gravity.END | Gravity.BOTTOM);
        titleLayoutParams.leftMargin = sideMargin;
        titleLayoutParams.rightMargin = sideMargin;
        titleLayoutParams.bottomMargin = titleBottomMargin;
        frameLayout.addView(titleView, titleLayoutParams);

        TextView descView = new TextView(context);
        descView.setText(mTtDrawFeedAd.getDescription());
        descView.setTextColor(Color.parseColor("#ffffff"));
        descView.setShadowLayer(5, 0, 0, Color.parseColor("#ff000000"));
        // The description is capped at two lines and ends in an ellipsis when cut.
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams descLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descLayoutParams.gravity = (Gravity.START | Gravity.BOTTOM);
        descLayoutParams.leftMargin = sideMargin;
        descLayoutParams.rightMargin = sideMargin;
        descLayoutParams.bottomMargin = descBottomMargin;
        frameLayout.addView(descView, descLayoutParams);

        Button btn = new Button(context);
        btn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.setBackgroundColor(Color.parseColor("#DB5E32"));
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        // The button label is the ad's button text followed by " >".
        btn.setText(mTtDrawFeedAd.getButtonText() + " >");
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        btnLayoutParams.gravity = (Gravity.START | Gravity.BOTTOM);
        btnLayoutParams.leftMargin = sideMargin;
        btnLayoutParams.rightMargin = sideMargin;
        btnLayoutParams.bottomMargin = btnBottomMargin;
        frameLayout.addView(btn, btnLayoutParams);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(titleView);
        clickViews.add(descView);
        clickViews.add(btn);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(frameLayout);

        // group is the host container passed in; clicks on both the creative and the click views
        // go to the shared adInteractionListener.
        mTtDrawFeedAd.registerViewForInteraction(group, creativeViews, clickViews, adInteractionListener);
        mTtDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdStartPlay()");
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdPaused()");
                listener.onCallback(10011, null);
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdContinuePlay()");
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoLoad(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoLoad()");
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoError(i,i1) : " + errorCode + "," + extraCode);
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                LogUtils.v("AD_TT", "TTAdNative::setVideoAdListener() ---> onVideoAdComplete()");
            }
        });

        return frameLayout;
    }

    /**
     * Converts dp to pixels by display density and adds 0.5 so the callers' int cast rounds to the
     * nearest pixel. At density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    private float dip2Px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    /**
     * Returns the icon URL of the ad loaded for adType; it returns null only when adType matched
     * no format.
     */
    @Override
    public String doGetIconUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetIconUrl() : " + adType);
        switch (adType) {
            case 10001:
                return mTtNativeAd.getIcon().getImageUrl();
            case 10002:
                return mTtDrawFeedAd.getIcon().getImageUrl();
            case 10003:
                return mTtFeedAd.getIcon().getImageUrl();
            default:
                return null;
        }
    }

    /**
     * Returns the URL of the first image of the loaded ad, or null when adType matched no format.
     */
    @Override
    public String doGetImageUrl() {
        LogUtils.v("AD_TT", "TTAdNative::doGetImageUrl()");
        switch (adType) {
            case 10001:
                // Image 0 exists because each load callback rejects empty image lists.
                return mTtNativeAd.getImageList().get(0).getImageUrl();
            case 10002:
                return mTtDrawFeedAd.getImageList().get(0).getImageUrl();
            case 10003:
                return mTtFeedAd.getImageList().get(0).getImageUrl();
            default:
                return null;
        }
    }

    /**
     * Returns the loaded ad's description for the current format, or null when adType is 0.
     */
    @Override
    public String doGetDesc() {
        LogUtils.v("AD_TT", "TTAdNative::doGetDesc()");
        switch (adType) {
            case 10001:
                return mTtNativeAd.getDescription();
            case 10002:
                return mTtDrawFeedAd.getDescription();
            case 10003:
                return mTtFeedAd.getDescription();
            default:
                return null;
        }
    }

    /**
     * Returns the loaded ad's title for the current format, or null when adType is 0.
     */
    @Override
    public String doGetTitle() {
        LogUtils.v("AD_TT", "TTAdNative::doGetTitle()");
        switch (adType) {
            case 10001:
                return mTtNativeAd.getTitle();
            case 10002:
                return mTtDrawFeedAd.getTitle();
            case 10003:
                return mTtFeedAd.getTitle();
            default:
                return null;
        }
    }

    /**
     * Returns a fixed label that buildActionText chooses from the ad's interaction type. With no
     * known format it returns the same label that buildActionText uses as its fallback.
     */
    @Override
    public String doGetActionText() {
        LogUtils.v("AD_TT", "TTAdNative::doGetActionText()");
        switch (adType) {
            case 10001:
                return buildActionText(mTtNativeAd);
            case 10002:
                // Draw and feed ads can be passed here because they are TTNativeAd types.
                return buildActionText(mTtDrawFeedAd);
            case 10003:
                return buildActionText(mTtFeedAd);
            default:
                return "了解详情";
        }
    }

    /**
     * Interaction types 2 and 3 share one label. Type 4, the type that gets a download listener on
     * click, has its own label. Every other type falls back to the default label.
     */
    private String buildActionText(TTNativeAd ad) {
        switch (ad.getInteractionType()) {
            case 2:
            case 3:
                return "查看详情";
            case 4:
                return "下载";
            default:
                return "了解详情";
        }
    }

    /**
     * Registers the whole container both as the group and as the clickable view. Draw video has no
     * case here; its registration happens in buildDrawVideoView.
     */
    @Override
    public void doRegisterViewForInteraction(ViewGroup vg) {
        super.doRegisterViewForInteraction(vg);
        LogUtils.v("AD_TT", "TTAdNative::doRegisterViewForInteraction() -> viewGroup ： " + vg);
        switch (adType) {
            case 10001:
                mTtNativeAd.registerViewForInteraction(vg, vg, adInteractionListener);
                break;
            case 10003:
                mTtFeedAd.registerViewForInteraction(vg, vg, adInteractionListener);
                break;
        }
    }
}
