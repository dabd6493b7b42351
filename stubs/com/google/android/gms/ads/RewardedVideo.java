/* Stand-in for AdMob's rewarded video ad (stubs/), behind reward.RewardedVideoAd: loads for any non-empty
 * ad unit id (results on the main looper); show() opens a Dialog that "plays" the video for VIDEO_MILLIS
 * (pause() holds the clock, resume() goes on) and then gives the reward: type "reward", amount 1. A click
 * on the dialog's content leaves the app; dismissing it closes the ad. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * This stands in for the object AdMob hands out for rewarded video. Loading succeeds for any
 * non-empty ad unit id with no network request, whereas AdMob fetches an ad and may report no
 * fill. Showing runs a fixed 3-second timer in a Dialog instead of playing a real video.
 */
final class RewardedVideo implements RewardedVideoAd {

    /** How long the shown video plays before it gives the reward. */
    static final long VIDEO_MILLIS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;
    private boolean playing;
    private boolean paused;
    private long playStartedAt;
    private long videoLeft;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            // The reward is fixed here as type "reward" and amount 1, while AdMob reports the type
            // and amount configured for the ad unit.
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
        }
    };

    RewardedVideo(Context context) {
        this.context = context;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        videoLeft = VIDEO_MILLIS;
        dialog = AdScreen.open(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onRewardedVideoAdLeftApplication();
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (!destroyed) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    play();
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                playing = false;
                paused = false;
                handler.removeCallbacks(completion);
                if (!destroyed) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    private void play() {
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, videoLeft);
    }

    @Override
    public void pause() {
        if (playing) {
            handler.removeCallbacks(completion);
            videoLeft -= SystemClock.uptimeMillis() - playStartedAt;
            playing = false;
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            play();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacks(completion);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
