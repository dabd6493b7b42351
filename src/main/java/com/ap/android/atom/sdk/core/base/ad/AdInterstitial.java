package com.ap.android.atom.sdk.core.base.ad;

/**
 * Base of the interstitial ad adapters.
 */
public abstract class AdInterstitial extends AdPlugin {
}
