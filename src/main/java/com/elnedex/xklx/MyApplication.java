/*
 * Initialises the ad and analytics SDKs once at process start, before any activity runs:
 * TTAdManagerHolder first, then TalkingDataGA, then the APCore and APSDK setup and the APAD
 * setting. APSDK.init is given the overridden getBaseContext below, so it receives the innermost
 * context rather than a wrapper.
 */
package com.elnedex.xklx;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.ap.android.atom.sdk.ad.APAD;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.APSDK;
import com.elnedex.xklx.config.TTAdManagerHolder;
import com.tendcloud.tenddata.TalkingDataGA;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TTAdManagerHolder.init(this);
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "hykb001");
        // Automatic permission prompts are turned off before APSDK.init runs.
        APCore.setAutoRequestPermission(false);
        APSDK.init(getBaseContext(), "YOUR_APSDK_APP_ID");

        APAD.setIsMobileNetworkDirectlyDownload(true);
    }
    // Unwraps all ContextWrapper layers and returns the innermost context
    @Override
    public Context getBaseContext() {
        Context aContext = super.getBaseContext();
        while (aContext instanceof ContextWrapper)
            aContext = ((ContextWrapper) aContext).getBaseContext();
        return aContext;
    }
}
