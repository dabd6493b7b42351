/*
 * Registers the com.ap.x.t ad library with the AdSDK framework. It counts as available only when
 * ADManager can be found by class name, supplies a fixed key prefix and does nothing at init.
 * getADConfig is the factory TickAdVideo uses to turn parsed JSON fields into an ADConfig.
 */
package com.ap.android.atom.sdk.ad.tick;

import android.content.Context;

import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.x.t.ADConfig;

import java.util.Map;

public class TickSDK extends AdSDK {

    @Override
    public boolean isSDKAvaliable(Context context) {
        // A name lookup rather than a direct reference, so a missing library yields false instead
        // of a class-loading failure here.
        if (CoreUtils.isClassExist("com.ap.x.t.ADManager")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getKeyPrefix() {
        return "toutiao_tick";
    }


    /**
     * Empty, because each ad builds its own configuration in realCreate.
     */
    @Override
    public void realInit(Map<String, Object> options) throws Exception {
    }


    /**
     * Copies each argument into the matching ADConfig setter without validation.
     */
    public static ADConfig getADConfig(String adGroupId, String slotId, int width, int height, boolean isMobileNetworkDirectlyDownload) {
        ADConfig config = new ADConfig();
        config.setAdGroup(adGroupId);
        config.setSlot(slotId);
        config.setWidth(width);
        config.setHeight(height);
        config.setMobileNetworkDirectlyDownload(isMobileNetworkDirectlyDownload);
        return config;
    }


}
