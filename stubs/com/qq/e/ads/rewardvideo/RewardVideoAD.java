/* Stand-in for the GDT ad SDK's RewardVideoAD (stubs/): a load reports onADLoad then onVideoCached and
 * stays valid for 30 minutes (getExpireTimestamp, on the SystemClock.elapsedRealtime clock). showAD()
 * opens a Dialog holding a coloured "Video ad <placement id>" TextView: showing it reports onADShow and
 * onADExpose, clicking the TextView onADClick; dismissing the Dialog ends the video, reporting
 * onVideoComplete, onReward and onADClose. One load is shown once. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    /** 0 while no loaded ad is waiting to be shown. */
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(1, "placement id is empty"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * Does nothing unless a load has succeeded since the last show and has not expired.
     */
    public void showAD() {
        if (SystemClock.elapsedRealtime() >= expireTimestamp) {
            return;
        }
        expireTimestamp = 0;
        TextView video = new TextView(activity);
        video.setText("Video ad " + posId);
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(0xFF1E88E5);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onVideoComplete();
                // Every dismissal reports onReward, however soon it comes; the SDK grants the
                // reward only for a video watched far enough.
                listener.onReward();
                listener.onADClose();
            }
        });
        dialog.show();
    }
}
