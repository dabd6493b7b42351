/* Stand-in for the GDT ad SDK's InterstitialAD (stubs/): show() opens a Dialog holding a coloured
 * "Ad <placement id>" TextView; showing it reports onADOpened and onADExposure, clicking the TextView
 * onADClicked, dismissing the Dialog onADClosed. One load is shown once. */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private InterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    /**
     * The appId argument is ignored in this stub, unlike the SDK, which uses it to identify the
     * app.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // Unlike the SDK, which requests an ad over the network, this stub fails only on an empty
        // placement id and otherwise reports success on the next main-thread turn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    if (listener != null) {
                        listener.onNoAD(new AdError(1, "placement id is empty"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    /**
     * Does nothing unless a load has succeeded since the last show.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        float density = activity.getResources().getDisplayMetrics().density;
        TextView ad = new TextView(activity);
        ad.setText("Ad " + posId);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1E88E5);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(ad, new ViewGroup.LayoutParams((int) (300 * density + 0.5f), (int) (250 * density + 0.5f)));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
    }

    /**
     * Drops pending results and the listener, then closes the Dialog if it is open.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
