/*
 * On a package-added broadcast it loads the ad config and, only while the active wall is on, sends
 * the new package's name to the wall's report API. The outcome is only logged.
 */
package com.ap.android.atom.sdk.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

/**
 * Reports each added package to the active wall's report API while the ad config turns the wall on.
 */
public final class APKInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "APKInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so is an intent without data, since the package name is
        // read from the data URI.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // The config is loaded here so that isActiveWall reads the stored config even when nothing
        // else in this process has loaded it yet.
        AdConfig.load(context);
        if (!AdConfig.isActiveWall()) {
            return;
        }
        // For a data URI of "package:com.example.app", the scheme-specific part is
        // "com.example.app".
        final String packageName = intent.getData().getSchemeSpecificPart();
        // The single "package" parameter carries the name; a failed report is logged in error and
        // is not retried.
        CoreUtils.requestAPI(context, AdConfig.getActiveWallReportApi(), true,
                CoreUtils.buildMap(new String[]{"package"}, new Object[]{packageName}), new VolleyListener<String>() {
                    @Override
                    public void before() {
                    }

                    @Override
                    public void success(String result) {
                        LogUtils.i(TAG, "install of " + packageName + " reported");
                    }

                    @Override
                    public void error(String error) {
                        LogUtils.i(TAG, "install report failed, " + error);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void after() {
                    }
                });
    }
}
