/*
 * Tells whether any activity can handle an intent, by asking the package manager to resolve it.
 */
package com.ap.android.atom.sdk.core.utils;

import android.content.Context;
import android.content.Intent;

public final class IntentHelper {

    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
