package com.ap.android.atom.sdk.ad.nativ.fit;

/**
 * Events of a native ad wrapper and of its video.
 */
public interface APNativeFitListener {

    void onLoaded(APNativeBase ad);

    void onLoadFailed(APNativeBase ad, String msg);

    void onShown(APNativeBase ad);

    void onClicked(APNativeBase ad);

    void onClosed(APNativeBase ad);

    void onVideoStarted(APNativeBase ad);

    /**
     * Called once per second while the video plays; the value is the number of whole seconds
     * left, as NativeVideoTextureView reports it.
     */
    void onDownloadProgress(APNativeBase ad, int secondsLeft);

    void onVideoCompleted(APNativeBase ad);

    void onVideoError(APNativeBase ad, String msg);

    /**
     * NativeVideoHolder fires this for a tap on the video view; it is distinct from onClicked.
     */
    void onVideoClicked(APNativeBase ad);
}
