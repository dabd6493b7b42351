package com.elnedex.xklx.config;

import android.content.Context;

import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;

/**
 * Gives the TT ad manager the app's id and name at start.
 */
public class TTAdManagerHolder {

    private static final String TT_APP_ID = "YOUR_TT_APP_ID";

    public static void init(Context context) {
        TTAdManager manager = TTAdManagerFactory.getInstance(context);
        manager.setAppId(TT_APP_ID);
        // The manager gets the app's own name as CoreUtils reports it.
        manager.setName(CoreUtils.getAppName(context));
    }
}
