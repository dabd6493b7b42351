/*
 * Registers the AdMob network with the SDK. realInit starts Mobile Ads with the "appID" extra,
 * isSDKAvaliable checks that the library's MobileAds class is on the classpath, and getKeyPrefix
 * supplies "admob" as the network's key prefix.
 */
package com.ap.android.atom.sdk.ad.admob;

import android.content.Context;

import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

@SuppressWarnings("unused")
public class AdMobSDK extends AdSDK {

    @Override
    public void realInit(Map<String, Object> extras) throws Exception {
        MobileAds.initialize(APCore.getContext(), extras.get("appID").toString());
    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        return CoreUtils.isClassExist("com.google.android.gms.ads.MobileAds");
    }

    @Override
    protected String getKeyPrefix() {
        return "admob";
    }
}
