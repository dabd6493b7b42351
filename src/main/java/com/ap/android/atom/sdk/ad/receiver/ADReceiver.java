/*
 * Turns a broadcast's data URI into an override of the platforms used for one ad type, kept in
 * APBaseAD.platformOverrides under the URI's host.
 */
package com.ap.android.atom.sdk.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ap.android.atom.sdk.ad.APBaseAD;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug receiver: data "modify://&lt;adType&gt;?platforms=a,b" sets the platform list of that ad
 * type; an empty list clears it.
 */
public final class ADReceiver extends BroadcastReceiver {
    private static final String TAG = "ADReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Without a host there is no ad type to key on, so the broadcast is ignored.
        if (data == null || data.getHost() == null) {
            return;
        }
        String adType = data.getHost();
        List<String> platforms = new ArrayList<>();
        String names = data.getQueryParameter("platforms");
        if (names != null) {
            // Names are trimmed and blanks are dropped, so "a, ,b" gives [a, b], while
            // "platforms=" or ",," leaves the list empty.
            for (String name : names.split(",")) {
                if (!name.trim().isEmpty()) {
                    platforms.add(name.trim());
                }
            }
        }
        LogUtils.i(TAG, "platforms of " + adType + ": " + platforms);
        // An empty list, including one from a missing parameter, removes the ad type's entry
        // rather than storing an empty override.
        if (platforms.isEmpty()) {
            APBaseAD.platformOverrides.remove(adType);
        } else {
            APBaseAD.platformOverrides.put(adType, platforms);
        }
    }
}
