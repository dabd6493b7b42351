/*
 * Holds the log tag for the tick adapter and three numeric constants.
 */
package com.ap.android.atom.sdk.ad.tick;

public class Utils {

    public static final String TAG = "AD_TICK";
    public static final int NATIVE = 10001;
    public static final int NATIVE_DRAW_VIDEO = 10002;
    public static final int NATIVE_FEED = 10003;
}
