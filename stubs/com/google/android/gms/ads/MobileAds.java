/* Stand-in for AdMob's MobileAds (stubs/): remembers the app id it was started with and hands out
 * rewarded video ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    /**
     * The app id of the last initialize call; null before any.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * A new rewarded video ad on each call.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This stub makes a new object on each call, unlike AdMob, which returns one shared
        // instance.
        return new RewardedVideo(context);
    }
}
