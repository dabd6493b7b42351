/*
 * Entry point of the SDK. init stores the context and the app id in APCore, tracks the foreground
 * activity and, if the flag allows, requests phone-state, storage and location permissions. It
 * then fetches the core config. Whether the fetch succeeds, finds the local copy current or fails,
 * it starts the ad module by reflection, so the core runs without that module present.
 */
package com.ap.android.atom.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ap.android.atom.sdk.core.utils.ConfigLoadListener;
import com.ap.android.atom.sdk.core.utils.ConfigManager;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Entry of the SDK: fills APCore, fetches the core config, then starts the ad module.
 */
public final class APSDK {
    private static final String TAG = "APSDK";

    /**
     * Named as a string so the core needs no compile-time link to the ad module; its static
     * init(Context) is the method that gets called.
     */
    private static final String AD_MODULE = "com.ap.android.atom.sdk.ad.APAD";

    /**
     * The Application whose callbacks are already registered, so a second init with the same
     * application registers no second tracker.
     */
    private static Application trackedApplication;

    public static void init(final Context context, String appID) {
        // The context is set before the app id; together they make APCore.isSdkInit true.
        APCore.setContext(context);
        APCore.setAppID(appID);
        registerActivityTracker(context);
        // The flag is read only here, so setAutoRequestPermission must be called before init.
        if (APCore.isAutoRequestPermission()) {
            CoreUtils.requestPermissions(context, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        CoreUtils.loadConfigFromRemote(context, ConfigManager.CORE_CONFIG, new ConfigLoadListener() {
            @Override
            public void loadConfigSuccess(String response) {
                initModules(context);
            }

            @Override
            public void localConfigUpToDate() {
                initModules(context);
            }

            @Override
            public void loadConfigFail(String error) {
                // The modules go on with the core config stored earlier, if any.
                LogUtils.w(TAG, "core config load failed: " + error);
                // Starting the modules here too means a network failure never blocks the ad
                // module.
                initModules(context);
            }
        });
    }

    private static void initModules(Context context) {
        // Without the ad module class, init quietly stops after the config step.
        if (!CoreUtils.isClassExist(AD_MODULE)) {
            return;
        }
        try {
            // A null target fits a static method; an exception thrown inside the module's init
            // arrives wrapped and is caught and logged with the rest.
            Class.forName(AD_MODULE).getMethod("init", Context.class).invoke(null, context);
        } catch (Exception e) {
            LogUtils.w(TAG, "ad module init failed", e);
        }
    }

    private static void registerActivityTracker(Context context) {
        // A context whose application context is not an Application, or an Application already
        // tracked, registers nothing.
        if (!(context.getApplicationContext() instanceof Application) || context.getApplicationContext() == trackedApplication) {
            return;
        }
        trackedApplication = (Application) context.getApplicationContext();
        trackedApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resumed activity becomes the one APCore.getActivity returns.
                APCore.setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The activity is cleared only if the paused one is still current, so a pause that
                // arrives after another activity has resumed does not wipe out the newer one.
                if (APCore.getActivity() == activity) {
                    APCore.setActivity(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
