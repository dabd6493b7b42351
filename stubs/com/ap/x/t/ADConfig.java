/* Stand-in for the Tick ad SDK's ADConfig (stubs/): the placement an ad is requested for. */
package com.ap.x.t;

public class ADConfig {

    String adGroup;
    String slot;
    int width;
    int height;
    boolean mobileNetworkDirectlyDownload;

    public void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMobileNetworkDirectlyDownload(boolean mobileNetworkDirectlyDownload) {
        this.mobileNetworkDirectlyDownload = mobileNetworkDirectlyDownload;
    }
}
