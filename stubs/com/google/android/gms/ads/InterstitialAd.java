/* Stand-in for AdMob's InterstitialAd (stubs/): loads for any non-empty ad unit id (results on the main
 * looper); show() opens a Dialog. A click on its content leaves the app (the ad's click); dismissing the
 * dialog closes the ad. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public final class InterstitialAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final String unit = adUnitId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unit)) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows a loaded ad once; does nothing when nothing is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // This stub shows the ad in a Dialog over the caller's window, while AdMob opens its own
        // full-screen AdActivity.
        AdScreen.open(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdLeftApplication();
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdOpened();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed();
            }
        });
    }
}
