/* Stand-in for TalkingData's game analytics entry point (stubs/): records the app id and channel it was
 * started with. */
package com.tendcloud.tenddata;

import android.content.Context;

public final class TalkingDataGA {
    private static String appId;
    private static String channel;

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }
}
