/* Stand-in for the Audience Network SDK's AdError (stubs/): why a load failed, as a code and a message. */
package com.facebook.ads;

public class AdError {

    /** The request named no placement. */
    static final int NO_PLACEMENT = 1;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
