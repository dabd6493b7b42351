/* Stand-in for the Tick ad SDK's DeviceInfoProvider (stubs/): reads the device's ids. The primary id is
 * Settings.Secure.ANDROID_ID (needs a context; "" without one or when unset), the secondary id is
 * Build.FINGERPRINT (no context needed; "" when unset). */
package com.ap.x.t.device.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfoProvider {

    private DeviceInfoProvider() {
    }

    public static DeviceInfo get(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String fingerprint = Build.FINGERPRINT;
        return new DeviceInfo(androidId == null ? "" : androidId, fingerprint == null ? "" : fingerprint);
    }
}
