/*
 * Registers Facebook Audience Network as an ad SDK. realInit initializes AudienceNetworkAds with
 * the core context, and availability depends only on the AudienceNetworkAds class being present.
 */
package com.ap.android.atom.sdk.ad.facebook;

import android.content.Context;

import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Map;

public class FacebookSDK extends AdSDK {

    @Override
    public void realInit(Map<String, Object> configParams) throws Exception {
        AudienceNetworkAds.initialize(APCore.getContext());
    }

    @Override
    public boolean isSDKAvaliable(Context context) {
        // Starts true and is ANDed with the one class check, so the result equals that check.
        boolean result = true;
        result &= CoreUtils.isClassExist("com.facebook.ads.AudienceNetworkAds");
        return result;
    }

    @Override
    protected String getKeyPrefix() {
        // Fixed prefix string handed back to the AdSDK base.
        return "facebook";
    }
}
