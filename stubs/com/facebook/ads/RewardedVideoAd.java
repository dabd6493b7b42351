/* Stand-in for the Audience Network SDK's RewardedVideoAd (stubs/): loads for any non-empty placement id
 * (results on the main looper); show() opens a Dialog that "plays" the video for VIDEO_MILLIS, then reports
 * it completed. Clicking the dialog's content clicks the ad; dismissing it closes the ad. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class RewardedVideoAd implements Ad {

    /** How long the shown video plays before it completes. */
    static final long VIDEO_MILLIS = 3000;

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                listener.onRewardedVideoCompleted();
            }
        }
    };

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(RewardedVideoAd.this, new AdError(AdError.NO_PLACEMENT, "no placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * True once the ad is destroyed.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    /**
     * Shows a loaded ad once; false when nothing is loaded.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        // This stub shows the video in a Dialog over the caller's window, while Audience Network
        // plays it in its own AudienceNetworkActivity.
        dialog = AdScreen.open(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onAdClicked(RewardedVideoAd.this);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (!destroyed) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    handler.postDelayed(completion, VIDEO_MILLIS);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                handler.removeCallbacks(completion);
                if (!destroyed) {
                    listener.onRewardedVideoClosed();
                }
            }
        });
        return true;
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
