package com.ap.android.atom.sdk.ad.nativ.fit;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Native wrapper of an own API ad.
 */
public final class APIAPNative extends APNativeBase {

    private static final String TAG = "APIAPNative";

    /**
     * May be null; the tracking calls below check for that and then report nothing.
     */
    private final APIAD ad;

    public APIAPNative(APIAD ad) {
        this.ad = ad;
    }

    /**
     * Listeners get here by casting the APNativeBase they receive to this wrapper.
     */
    public final APIAD getAd() {
        return ad;
    }

    /**
     * The ad's video was paused: reports the ad's video pause tracking URLs.
     */
    public final void onVideoPaused() {
        LogUtils.i(TAG, "video paused");
        if (ad != null) {
            ad.track(APIAD.API_TRACK_EVENT.VIDEO_PAUSE, null);
        }
    }

    /**
     * The ad's video was resumed: reports the ad's video resume tracking URLs.
     */
    public final void onVideoResumed() {
        LogUtils.i(TAG, "video resumed");
        if (ad != null) {
            ad.track(APIAD.API_TRACK_EVENT.VIDEO_RESUME, null);
        }
    }
}
