/*
 * Native ad built on MediatedAD. A third-party platform's adapter builds an exposure view for the
 * container; for the own platform, an ad without a downloaded video gets the plain own-ad image
 * view, while one with a video plays in an APIADVideoController whose callbacks are passed on to
 * the native listener. Adapter code 10006 reports a close.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.api.APIADVideoController;
import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.listener.APNativeADListener;
import com.ap.android.atom.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.core.base.ad.AdNative;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Native ad, shown in the given container; the own platform's video ad plays in an
 * APIADVideoController and turns to its end card.
 */
public class APNativeAD extends MediatedAD<AdNative> {

    public APNativeAD(Activity activity, String slotID, ViewGroup container, APNativeADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_NATIVE, container, AdNative.class,
                new ADListenerDispatcher(listener, null, null));
    }

    @Override
    protected List<String> getDefaultPlatforms() {
        return Arrays.asList(AdPlatforms.gdtNative, AdPlatforms.ttNative, AdPlatforms.appicplay);
    }

    @Override
    protected void showAd() {
        if (!isOwnPlatformChosen()) {
            // The container is passed both as the parent and as the view, with its current width,
            // which is 0 if it has not been laid out yet.
            showInContainer(getChosenAdapter().getExposureView(CoreUtils.buildMap(
                    new String[]{"viewGroup", "view", "viewWidth"}, new Object[]{container, container, container.getWidth()})));
            return;
        }
        // Final so that the video listener below can report clicks for this platform.
        final AdPlatform adPlatform = getChosenPlatform();
        APIAD ad = (APIAD) adPlatform.ad;
        // MediatedAD sets the file path only after a successful download, and a failed download
        // fails the platform, so null here means the ad has no video.
        if (ad.videoFilePath == null) {
            showInContainer(createOwnAdView(adPlatform));
            return;
        }
        // Only completion, error, count-down and video click are passed on; the other callbacks do
        // nothing.
        APIADVideoController controller = new APIADVideoController(new APIAPNative(ad), ad, getSlotID(), activity, new APNativeFitListener() {
            @Override
            public void onVideoCompleted(APNativeBase nativeBase) {
                listener.nativeListener.videoShowCompleted(APNativeAD.this);
            }

            @Override
            public void onVideoError(APNativeBase nativeBase, String msg) {
                listener.nativeListener.videoShowFailed(APNativeAD.this, msg);
            }

            @Override
            public void onDownloadProgress(APNativeBase nativeBase, int countDown) {
                listener.nativeListener.videoShowCountDown(APNativeAD.this, countDown);
            }

            @Override
            public void onLoaded(APNativeBase nativeBase) {
            }

            @Override
            public void onLoadFailed(APNativeBase nativeBase, String msg) {
            }

            @Override
            public void onShown(APNativeBase nativeBase) {
            }

            @Override
            public void onClicked(APNativeBase nativeBase) {
            }

            @Override
            public void onClosed(APNativeBase nativeBase) {
            }

            @Override
            public void onVideoStarted(APNativeBase nativeBase) {
            }

            @Override
            public void onVideoClicked(APNativeBase nativeBase) {
                // A click on the video takes the same path as an adapter's click, counted for this
                // platform.
                onPlatformClicked(adPlatform);
            }
        });
        // The controller's view fills the container; the impression is tracked here because this
        // path does not use createOwnAdView, which tracks it for image ads.
        showInContainer(controller.attachView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.track(APIAD.API_TRACK_EVENT.IMPRESSION, null);
        // Playback starts only after the view is attached and the impression has been sent.
        controller.play(false);
    }

    @Override
    protected void onAdEvent(int code) {
        if (code == 10006) {
            listener.notifyClosed(this, getSlotID());
        }
    }
}
