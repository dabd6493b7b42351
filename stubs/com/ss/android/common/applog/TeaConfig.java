/* Stand-in for TeaAgent's (ByteDance app log) TeaConfig (stubs/): the app name, channel and app id that
 * TeaConfigBuilder was given. */
package com.ss.android.common.applog;

public final class TeaConfig {
    private final String appName;
    private final String channel;
    private final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
