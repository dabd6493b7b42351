package com.ap.android.atom.sdk.core.base.ad;

/**
 * Base of the banner ad adapters.
 */
public abstract class AdBanner extends AdPlugin {
}
