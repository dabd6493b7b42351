/*
 * Rewarded video ad built on MediatedAD: showing checks that the chosen adapter is ready and lets
 * it show itself, then the adapter codes that reach onAdEvent end the showing once, either as a
 * skip or as a close.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;

import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.core.base.ad.AdVideo;

import java.util.Arrays;
import java.util.List;

/**
 * Rewarded video ad. Each showing ends once: skipped, or complete when the video completes or is
 * closed.
 */
public class APIncentivizedAD extends MediatedAD<AdVideo> {

    /**
     * Set by the first ending code of a showing and cleared by showAd, so one showing reports at
     * most one end.
     */
    private boolean ended;

    public APIncentivizedAD(Activity activity, String slotID, APIncentivizedADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_VIDEO, null, AdVideo.class, dispatcherOf(listener));
    }

    private static ADListenerDispatcher dispatcherOf(APIncentivizedADListener listener) {
        ADListenerDispatcher dispatcher = new ADListenerDispatcher(null, null, null);
        dispatcher.incentivizedListener = listener;
        return dispatcher;
    }

    @Override
    protected List<String> getDefaultPlatforms() {
        return Arrays.asList(AdPlatforms.gdt, AdPlatforms.facebook, AdPlatforms.admob, AdPlatforms.tick);
    }

    @Override
    protected void showAd() {
        // An adapter that is not ready is never asked to show; the listener hears of a show
        // failure instead.
        if (!getChosenAdapter().isReady()) {
            notifyShowFailed(MSG_NOT_READY);
            return;
        }
        ended = false;
        getChosenAdapter().showAd();
    }

    @Override
    protected void onAdEvent(int code) {
        // Any other code, or any of these four after the first, is dropped; e.g. 10006 then 10007
        // notifies closed only once.
        if (ended || (code != 10006 && code != 10007 && code != 10009 && code != 10012)) {
            return;
        }
        ended = true;
        // 10012 reports a skip; the other three report a close.
        if (code == 10012) {
            listener.incentivizedListener.showSkip();
        } else {
            listener.notifyClosed(this, getSlotID());
        }
    }
}
