/*
 * Interstitial ad built on MediatedAD with four default platforms: the chosen adapter shows
 * itself, and only adapter code 10006 reaches the listener, as a close.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;

import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.core.base.ad.AdInterstitial;

import java.util.Arrays;
import java.util.List;

/**
 * Interstitial ad, shown by the picked platform's adapter over the activity.
 */
public class APInterstitialAD extends MediatedAD<AdInterstitial> {

    public APInterstitialAD(Activity activity, String slotID, APInterstitialADListener listener) {
        // The interstitial listener fills the dispatcher's second slot; the other two stay null.
        super(activity, slotID, ADType.AD_TYPE_INTERSTITIAL, null, AdInterstitial.class,
                new ADListenerDispatcher(null, listener, null));
    }

    @Override
    protected List<String> getDefaultPlatforms() {
        return Arrays.asList(AdPlatforms.gdt, AdPlatforms.tt, AdPlatforms.facebook, AdPlatforms.admob);
    }

    @Override
    protected void showAd() {
        getChosenAdapter().showAd();
    }

    @Override
    protected void onAdEvent(int code) {
        // Loaded, failed and clicked codes are taken by MediatedAD before this; every other code
        // is ignored here.
        if (code == 10006) {
            listener.notifyClosed(this, getSlotID());
        }
    }
}
