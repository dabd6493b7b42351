package com.ap.android.atom.sdk.ad.nativ;

/**
 * Playback control of a native ad's video.
 */
public interface APNativeVideoController {

    /**
     * Starts or resumes the video; with repeat the video loops instead of completing.
     */
    void play(boolean repeat);

    /**
     * Counterpart of play; per play's contract, a later play resumes the video.
     */
    void pause();

    void mute();

    void unmute();
}
