/* Stand-in for the TT (Pangle) ad SDK's TTAdManager (stubs/): keeps the app id and name it is given and
 * creates the TTAdNative clients that load ads. The download, notification, texture-view and permission
 * settings change nothing: the stand-in downloads no apps, posts no notifications, plays no real video
 * and needs no permission. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private String appId;
    private String name;

    TTAdManager() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirectDownloadNetworkType(int... networkTypes) {
    }

    public void setAllowShowNotifiFromSDK(boolean allow) {
    }

    public void isUseTextureView(boolean useTextureView) {
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
