/*
 * Banner ad built on MediatedAD: the caller's banner listener is wrapped in a dispatcher, gdt and
 * tt are the default platforms, and showing puts the chosen adapter's view into the container
 * passed in.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.listener.APBannerADListener;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.core.base.ad.AdBanner;

import java.util.Arrays;
import java.util.List;

/**
 * Banner ad, shown in the given container.
 */
public class APBannerAD extends MediatedAD<AdBanner> {

    public APBannerAD(Activity activity, String slotID, ViewGroup container, APBannerADListener listener) {
        super(activity, slotID, ADType.AD_TYPE_BANNER, container, AdBanner.class, dispatcherOf(listener));
    }

    private static ADListenerDispatcher dispatcherOf(APBannerADListener listener) {
        // The dispatcher constructor takes no banner listener, so all three of its arguments are
        // null and the listener is set on its field afterwards.
        ADListenerDispatcher dispatcher = new ADListenerDispatcher(null, null, null);
        dispatcher.bannerListener = listener;
        return dispatcher;
    }

    @Override
    protected List<String> getDefaultPlatforms() {
        return Arrays.asList(AdPlatforms.gdt, AdPlatforms.tt);
    }

    @Override
    protected void showAd() {
        // An adapter that returns a null view leaves the container as it is, since showInContainer
        // ignores null.
        showInContainer(getChosenAdapter().getView());
    }
}
