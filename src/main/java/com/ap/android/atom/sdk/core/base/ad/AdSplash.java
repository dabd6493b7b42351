package com.ap.android.atom.sdk.core.base.ad;

/**
 * Base of the splash ad adapters.
 */
public abstract class AdSplash extends AdPlugin {
}
