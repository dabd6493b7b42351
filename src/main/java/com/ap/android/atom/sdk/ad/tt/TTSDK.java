package com.ap.android.atom.sdk.ad.tt;

import android.content.Context;

import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

import java.util.Map;

/**
 * tt(穿山甲) sdk: the app sets its id and name on the manager at start, and each adapter again on create.
 */
public class TTSDK extends AdSDK {

    @Override
    public boolean isSDKAvaliable(Context context) {
        // The SDK is available only when this class of the platform's SDK is on the classpath.
        return CoreUtils.isClassExist("com.bytedance.sdk.openadsdk.TTAdManagerFactory");
    }

    @Override
    protected String getKeyPrefix() {
        return "tt";
    }

    /**
     * Nothing to do here; per the class note, the app and each adapter set the id and name
     * themselves.
     */
    @Override
    public void realInit(Map<String, Object> configParams) throws Exception {
    }
}
