/* Stand-in for AdMob's AdRequest (stubs/): a default ad request. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request named no ad unit. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
