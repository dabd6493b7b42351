/* Stand-in for the TT (Pangle) ad SDK's TTDrawFeedAd (stubs/): a full-screen video feed ad (image mode 5).
 * Its getAdView() is a coloured "Video: <title>" TextView that stands for a 15-second video: its first
 * attachment to a window reports onVideoLoad and onVideoAdStartPlay, and after 15 s of playing
 * onVideoAdComplete. With setCanInterruptVideoPlay(true), clicking the view pauses the video
 * (onVideoAdPaused) and clicking again resumes it (onVideoAdContinuePlay). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public class TTDrawFeedAd extends TTFeedAd {

    private static final long VIDEO_MILLIS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            remaining = 0;
            if (videoListener != null) {
                videoListener.onVideoAdComplete(TTDrawFeedAd.this);
            }
        }
    };
    private boolean canInterruptVideoPlay;
    private boolean playing;
    private long remaining = VIDEO_MILLIS;
    private long playStartedAt;

    TTDrawFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    @Override
    View createAdView() {
        View video = AdViews.adText(context, "Video: " + getTitle());
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canInterruptVideoPlay) {
                    togglePause();
                }
            }
        });
        AdViews.onFirstShow(video, new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoLoad(TTDrawFeedAd.this);
                }
                play();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay(TTDrawFeedAd.this);
                }
            }
        });
        return video;
    }

    /**
     * This stub never calls onProgressUpdate or onVideoError. The Pangle SDK reports playback
     * progress and errors through them.
     */
    private void play() {
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(complete, remaining);
    }

    /** Pauses a playing video or resumes a paused one; a finished video stays finished. */
    private void togglePause() {
        if (playing) {
            handler.removeCallbacks(complete);
            playing = false;
            remaining -= SystemClock.uptimeMillis() - playStartedAt;
            if (videoListener != null) {
                videoListener.onVideoAdPaused(this);
            }
        } else if (remaining > 0 && remaining < VIDEO_MILLIS) {
            play();
            if (videoListener != null) {
                videoListener.onVideoAdContinuePlay(this);
            }
        }
    }
}
