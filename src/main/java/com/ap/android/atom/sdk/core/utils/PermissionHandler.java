/*
 * Checks runtime permissions and asks an activity for those not yet held. filterUngranted keeps
 * the order of the permissions it is given. requestPermissionsWithCallback calls onGranted at once
 * when nothing is missing; otherwise it sends a system request under a fixed request code.
 */
package com.ap.android.atom.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHandler {

    /**
     * The code the activity's result handler receives, which lets it tell this request from
     * others.
     */
    private static final int REQUEST_CODE = 0x0A;

    public interface PermissionRequestCallback {
        void onGranted();

        void onDenied();
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when an IPC caller holds the permission, not
        // only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] filterUngranted(Context context, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                ungranted.add(permission);
            }
        }
        // An empty array means every permission is held; a permission given twice and missing
        // appears twice.
        return ungranted.toArray(new String[0]);
    }

    /**
     * Calls onGranted when nothing is missing; otherwise asks the activity for the missing
     * permissions, whose answer reaches the activity's onRequestPermissionsResult.
     */
    public void requestPermissionsWithCallback(Context context, PermissionRequestCallback callback, String... permissions) {
        String[] ungranted = filterUngranted(context, permissions);
        if (ungranted.length == 0) {
            callback.onGranted();
        } else {
            // Needs an Activity context; any other context throws ClassCastException here.
            ActivityCompat.requestPermissions((Activity) context, ungranted, REQUEST_CODE);
        }
    }
}
