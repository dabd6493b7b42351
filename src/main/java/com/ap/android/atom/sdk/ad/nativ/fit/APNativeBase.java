package com.ap.android.atom.sdk.ad.nativ.fit;

/**
 * Base of the native ad wrappers. Listeners receive a wrapper of this type and cast it to the
 * platform's own wrapper when they need the ad behind it.
 */
public abstract class APNativeBase {

    /**
     * Protected on an abstract class: wrappers only come from subclasses such as APIAPNative.
     */
    protected APNativeBase() {
    }
}
