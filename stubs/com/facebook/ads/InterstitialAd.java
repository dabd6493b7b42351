/* Stand-in for the Audience Network SDK's InterstitialAd (stubs/): loads for any non-empty placement id
 * (results on the main looper); show() opens a Dialog whose content click is the ad click and whose
 * dismissal closes the ad. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

/**
 * Loading succeeds here for any non-empty placement id on the next main-looper turn, with no
 * network request. Audience Network instead fetches an ad and can report errors such as no fill.
 * Here show() opens a plain Dialog instead of the SDK's full-screen ad.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_PLACEMENT, "no placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Shows a loaded ad once; false when nothing is loaded.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        dialog = AdScreen.open(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }
        }, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (!destroyed) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (!destroyed) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
