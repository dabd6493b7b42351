package com.ap.android.atom.sdk.core.base.ad;

/**
 * Base of the video ad adapters.
 */
public abstract class AdVideo extends AdPlugin {
}
