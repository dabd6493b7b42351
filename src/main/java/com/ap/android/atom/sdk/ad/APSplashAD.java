package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.listener.APSplashADListener;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.ad.support.AdCountDownTimer;
import com.ap.android.atom.sdk.core.base.ad.AdSplash;

import java.util.Arrays;
import java.util.List;

/**
 * Splash ad, shown in the given container as soon as a platform of the load has filled; the own
 * platform's ad is dismissed after the config's show time.
 */
public class APSplashAD extends MediatedAD<AdSplash> {

    /**
     * Request id of the last load whose ad was shown. Each load shows at most once, even when
     * several of its platforms fill.
     */
    private long shownRequestId;

    public APSplashAD(Activity activity, String slotID, ViewGroup container, APSplashADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_SPLASH, container, AdSplash.class,
                new ADListenerDispatcher(null, null, listener));
    }

    @Override
    protected List<String> getDefaultPlatforms() {
        return Arrays.asList(AdPlatforms.tt, AdPlatforms.appicplay);
    }

    /**
     * The splash listener hears of no fill, so the first fill of each load shows the ad. It is
     * posted: an adapter sets its show listener only after it has reported the fill.
     */
    @Override
    protected void onFilled(AdPlatform adPlatform) {
        super.onFilled(adPlatform);
        // A fill from an older load, or a second fill of the same load, shows nothing.
        if (adPlatform.requestId == requestId && shownRequestId != requestId) {
            shownRequestId = requestId;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    @Override
    protected void showAd() {
        if (!isOwnPlatformChosen()) {
            showInContainer(getChosenAdapter().getView());
            return;
        }
        showInContainer(createOwnAdView(getChosenPlatform()));
        // The own platform has no adapter to report codes, so the present and close codes are
        // raised here. Both paths then go through onAdEvent.
        onAdEvent(10001);
        // Loaded before the show time is read from it.
        AdConfig.load(activity);
        // The show time is taken in seconds: a value of 5 gives 5000 ms.
        new AdCountDownTimer(AdConfig.getSplashShowTime() * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The ad is removed from the container before the close is reported.
                container.removeAllViews();
                onAdEvent(10006);
            }
        }.start();
    }

    @Override
    protected void onAdEvent(int code) {
        if (code == 10001) {
            listener.splashListener.present(this, getSlotID());
        } else if (code == 10006) {
            listener.notifyClosed(this, getSlotID());
        }
    }
}
