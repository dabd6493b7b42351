/* Stand-in for the TT (Pangle) ad SDK's TTFeedAd (stubs/): a TTNativeAd for feeds. A plain feed ad is a
 * large image (image mode 3) and its getAdView() is a coloured TextView with its title; video listeners
 * are kept for the video kind (TTDrawFeedAd). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTFeedAd extends TTNativeAd {

    static final int IMAGE_MODE_LARGE_IMAGE = 3;
    static final int IMAGE_MODE_VIDEO = 5;

    VideoAdListener videoListener;
    private View adView;

    TTFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE_IMAGE;
    }

    /** The ad's own media view, built once. */
    public View getAdView() {
        if (adView == null) {
            adView = createAdView();
        }
        return adView;
    }

    View createAdView() {
        return AdViews.adText(context, getTitle());
    }

    /**
     * The stand-in's ads download no apps, so there is nothing to give the activity to.
     */
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    public interface VideoAdListener {

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
