/* Stand-in for the crash reporter bundled in the SDK (a Countly build with obfuscated member names)
 * (stubs/): one instance per process that records how it was set up and which activities are started.
 * Nothing is sent anywhere. */
package com.ap.android.atom.sdk.core.track.crash.ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;

public final class Countly {
    private static final Countly INSTANCE = new Countly();

    private String serverUrl;
    private String appKey;
    private boolean initialised;
    private boolean crashReporting;
    private boolean sessionTracking;
    private boolean viewTracking;
    private boolean consentGiven;
    private int startedActivities;

    private Countly() {
    }

    /** The one instance. */
    public static Countly a() {
        return INSTANCE;
    }

    /** Initialise with the report server and the app key (the device id and its type are not kept). */
    public synchronized void a(Context context, String serverUrl, String appKey, String deviceId, DeviceId.Type idType) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        initialised = true;
    }

    /** Whether it is initialised. */
    public synchronized boolean b() {
        return initialised;
    }

    /** An activity started. */
    public synchronized void a(Activity activity) {
        startedActivities++;
    }

    /** An activity stopped. */
    public synchronized void c() {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    /** Enable session tracking. */
    public synchronized void d() {
        sessionTracking = true;
    }

    /** Enable crash reporting. */
    public synchronized void e() {
        crashReporting = true;
    }

    /** Give consent for all features. */
    public synchronized void l() {
        consentGiven = true;
    }

    /** Enable automatic view tracking. */
    public synchronized void m() {
        viewTracking = true;
    }
}
