/* Stand-in for the TT (Pangle) ad SDK's TTAdManagerFactory (stubs/): one TTAdManager per process. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManagerFactory {

    private static TTAdManager manager;

    private TTAdManagerFactory() {
    }

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
