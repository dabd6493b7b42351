/* Stand-in for TeaAgent, ByteDance's app log (stubs/): records the config it was started with and the
 * debug switch. */
package com.ss.android.common.applog;

public final class TeaAgent {
    private static TeaConfig config;
    private static boolean debug;

    private TeaAgent() {
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
