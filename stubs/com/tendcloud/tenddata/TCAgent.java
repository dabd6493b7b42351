/* Stand-in for TalkingData's app analytics agent (stubs/): records the app id, channel and whether
 * uncaught exceptions are to be reported. LOG_ON is the SDK's log switch; the stand-in logs nothing. */
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {
    public static boolean LOG_ON = true;

    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
