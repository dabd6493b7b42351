/* Stand-in for the crash reporter bundled in the SDK (a Countly build), its DeviceId (stubs/): only the
 * device id type the SDK passes. */
package com.ap.android.atom.sdk.core.track.crash.ly.count.android.sdk;

public final class DeviceId {

    private DeviceId() {
    }

    public enum Type {
        OPEN_UDID
    }
}
