/*
 * Base of the SDK modules. The constructor runs the subclass's stuffInConstructor first, then
 * registers lifecycle callbacks that forward resume and pause to the subclass. It then fetches the
 * config named by getModuleConfigType and calls stuffAfterConfigFetched once the config has
 * arrived or the local copy is up to date. destroy unregisters the callbacks.
 */
package com.ap.android.atom.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ap.android.atom.sdk.core.utils.ConfigLoadListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Base of the SDK's modules: follows the activities' lifecycle and fetches the module's config.
 */
public abstract class APFuncModule {
    private static final String TAG = "APFuncModule";

    private final Application application;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public APFuncModule(Context context, String name, String version, boolean flag) {
        // Runs before this class's fields are set and before the subclass's own field initialisers
        // and constructor body, so an override must not rely on subclass fields.
        stuffInConstructor();
        application = (Application) context.getApplicationContext();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityOnResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityOnPause(activity);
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
        };
        // The registered callbacks keep this module reachable from the Application until destroy
        // unregisters them.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // getModuleConfigType is also called during construction, so its value must not depend on
        // subclass fields.
        CoreUtils.loadConfigFromRemote(context, getModuleConfigType(), new ConfigLoadListener() {
            @Override
            public void loadConfigSuccess(String response) {
                stuffAfterConfigFetched();
            }

            @Override
            public void localConfigUpToDate() {
                stuffAfterConfigFetched();
            }

            @Override
            public void loadConfigFail(String error) {
                LogUtils.w(TAG, getModuleConfigType() + " load failed: " + error);
            }
        });
    }

    public void destroy() {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    protected abstract void stuffInConstructor();

    protected abstract void stuffAfterConfigFetched();

    protected abstract void activityOnResume(Activity activity);

    protected abstract void activityOnPause(Activity activity);

    public abstract String getModuleConfigType();
}
