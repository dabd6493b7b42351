/* Stand-in for the Tick ad SDK's video ad (stubs/), behind wrapper.RewardVideoAD and
 * wrapper.FullScreenVideoAD: show(activity) opens a Dialog that "plays" the video for VIDEO_MILLIS and
 * then reports it completed. A click on the dialog's content clicks the ad; dismissing the dialog before
 * the end skips the video; any dismissal closes it. */
package com.ap.x.t;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.RewardVideoAD;

final class VideoAD implements RewardVideoAD, FullScreenVideoAD {

    /** How long the shown video plays before it completes. */
    static final long VIDEO_MILLIS = 3000;

    private final ADConfig config;
    private final ADManager.RewardVideoListener rewardListener;
    private final ADManager.FullScreenVideoListener fullScreenListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;
    private boolean completed;
    private boolean destroyed;
    private Dialog dialog;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (rewardListener != null) {
                rewardListener.onCompleted();
            } else {
                fullScreenListener.onCompleted();
            }
        }
    };

    VideoAD(ADConfig config, ADManager.RewardVideoListener rewardListener,
            ADManager.FullScreenVideoListener fullScreenListener) {
        this.config = config;
        this.rewardListener = rewardListener;
        this.fullScreenListener = fullScreenListener;
    }

    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean noSlot = config == null || TextUtils.isEmpty(config.slot);
                if (rewardListener != null) {
                    if (noSlot) {
                        rewardListener.onError("no slot id");
                    } else {
                        rewardListener.onLoaded(VideoAD.this);
                    }
                } else {
                    if (noSlot) {
                        fullScreenListener.onError("no slot id");
                    } else {
                        fullScreenListener.onLoaded(VideoAD.this);
                    }
                }
            }
        });
    }

    /**
     * Shows the ad once; later calls and calls after destroy do nothing.
     */
    @Override
    public void show(Activity activity) {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                if (rewardListener != null) {
                    rewardListener.onClicked();
                } else {
                    fullScreenListener.onClicked();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (destroyed) {
                    return;
                }
                if (rewardListener != null) {
                    rewardListener.onShowed();
                } else {
                    fullScreenListener.onShowed();
                }
                handler.postDelayed(completion, VIDEO_MILLIS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                handler.removeCallbacks(completion);
                if (destroyed) {
                    return;
                }
                if (rewardListener != null) {
                    if (!completed) {
                        rewardListener.onSkipped();
                    }
                    rewardListener.onClosed();
                } else {
                    if (!completed) {
                        fullScreenListener.onSkipped();
                    }
                    fullScreenListener.onClosed();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(completion);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
