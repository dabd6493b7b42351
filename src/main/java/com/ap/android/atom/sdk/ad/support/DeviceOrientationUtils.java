/*
 * Reports whether an activity's default display is rotated 0 or 180 degrees. It treats those
 * rotations as portrait.
 */
package com.ap.android.atom.sdk.ad.support;

import android.app.Activity;
import android.view.Surface;

import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Device orientation helpers.
 */

public final class DeviceOrientationUtils {
    public DeviceOrientationUtils() {
    }

    private static final String logTag = "DeviceUtils";

    /**
     * Rotation is relative to the device's natural orientation, so on hardware whose natural
     * orientation is landscape this returns true while in landscape. Any exception, such as a null
     * activity, gives false.
     */
    public static boolean isPortrait(Activity activity) {
        boolean ret = false;
        try {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            ret = (rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180);
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString());
        }
        return ret;
    }

}
