/*
 * Static state shared across the SDK: the application context, the app id, the current foreground
 * activity and the permission flag. APSDK.init sets the context and the id, and its lifecycle
 * tracker keeps the activity current. isSdkInit turns true only once both the context and the id
 * are set.
 */
package com.ap.android.atom.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ap.android.atom.sdk.core.track.TrackInitializer;
import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Static state of the SDK, filled by APSDK.init.
 */
public final class APCore {
    private static final String TAG = "APCore";

    /**
     * Manifest meta-data flag of the pub build; absent means false.
     */
    private static final String PUB_KEY = "com.ap.android.atom.android.PUB";

    private static Context context;
    private static String appID;
    private static Activity activity;
    /**
     * True by default, so permissions are requested unless the app turns this off before init.
     */
    private static boolean autoRequestPermission = true;

    public static void setContext(Context context) {
        // Only the application context is kept, so this static field never holds an activity; null
        // clears it.
        APCore.context = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    static void setAppID(String appID) {
        APCore.appID = appID;
    }

    public static String getAppID() {
        return appID;
    }

    public static String getChannelID() {
        // Read fresh on each call from TrackInitializer with the stored context.
        return TrackInitializer.getChannelId(context);
    }

    /**
     * The manifest meta-data is read on every call. Any exception, including the one from a null
     * context before init, gives false.
     */
    public static boolean isPub() {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData != null && appInfo.metaData.getBoolean(PUB_KEY, false);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return false;
        }
    }

    public static boolean isSdkInit() {
        // The context alone is not enough: the app id must also have been set, which APSDK.init
        // does right after the context.
        return context != null && appID != null;
    }

    static void setActivity(Activity activity) {
        APCore.activity = activity;
    }

    /**
     * The activity that was resumed last and has not been paused since, or null.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * APSDK.init reads this flag once, so a change only takes effect if it is made before init.
     */
    public static void setAutoRequestPermission(boolean autoRequestPermission) {
        APCore.autoRequestPermission = autoRequestPermission;
    }

    static boolean isAutoRequestPermission() {
        return autoRequestPermission;
    }
}
