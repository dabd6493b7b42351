/* Stand-in for the Tick ad SDK's DeviceInfo (stubs/): two ids of this device. */
package com.ap.x.t.device.info;

public final class DeviceInfo {

    private final String primaryId;
    private final String secondaryId;

    DeviceInfo(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }
}
