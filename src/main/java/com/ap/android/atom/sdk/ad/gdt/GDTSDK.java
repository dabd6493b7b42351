/*
 * Declares GDT as an ad SDK for the AdSDK base. It counts as available only when its ADActivity
 * class is present and all three listed runtime permissions are granted. Initialization does
 * nothing.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.Manifest;
import android.content.Context;

import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

import java.util.Map;

/**
 * gdt(广点通) sdk初始化
 */
public class GDTSDK extends AdSDK {

    @Override
    public boolean isSDKAvaliable(Context context) {
        boolean result = CoreUtils.isClassExist("com.qq.e.ads.ADActivity");
        // Short-circuits: the permission check runs only when the class exists, and any single
        // denied permission makes the whole result false.
        result = result && CoreUtils.isAllPermissionsGranted(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return result;
    }

    @Override
    protected String getKeyPrefix() {
        // Fixed prefix string handed back to the AdSDK base.
        return "gdt";
    }

    @Override
    public void realInit(Map<String, Object> configParams) throws Exception {
        // 腾讯广告联盟不需要做任何初始化处理
    }
}
