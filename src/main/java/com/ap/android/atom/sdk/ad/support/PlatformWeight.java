package com.ap.android.atom.sdk.ad.support;

/**
 * A platform's name and its weight in a weighted pick.
 */
public final class PlatformWeight {
    /**
     * Package-private; read by PlatformSelector.
     */
    final String name;
    final int weight;

    public PlatformWeight(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }
}
