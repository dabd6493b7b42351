package com.elnedex.xklx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * The app as it starts, with its config address pointed at an ad-server stand-in started for the
 * test.
 */
public class TestApplication extends MyApplication {

    public static AdServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = AdServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                .putString("com.ap.android.atom.android.CONFIG_URL", server.url("/config"));
        super.onCreate();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500; i++) {
            looper.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
