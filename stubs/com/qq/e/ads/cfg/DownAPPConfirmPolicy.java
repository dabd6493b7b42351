/* Stand-in for the GDT ad SDK's DownAPPConfirmPolicy (stubs/): whether an app download asks first. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
