/* Stand-in for the GDT ad SDK's BannerView (stubs/): a FrameLayout that, once loaded, shows a coloured
 * "Ad <placement id>" TextView (click = onADClicked) and, after setShowClose(true), a close button
 * (click = the ad is removed, onADClosed). Exposure is reported when the loaded ad is attached to a window. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ADSize size;
    private final String posId;
    private boolean showClose;
    private BannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    /**
     * The appId argument is ignored here, unlike the GDT SDK, which sends it with its ad requests;
     * only an empty posId makes a load fail.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.size = size;
        this.posId = posId;
    }

    /**
     * Automatic refresh is not simulated: the banner shows the ad it loaded until it is loaded again.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    /**
     * Loading needs no network here: any non-empty placement id gets an ad on the next main-looper
     * turn. The SDK instead fetches an ad and can report onNoAD for no fill or network errors.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    if (listener != null) {
                        listener.onNoAD(new AdError(1, "placement id is empty"));
                    }
                    return;
                }
                showAd();
                if (listener != null) {
                    listener.onADReceiv();
                }
                exposeIfAttached();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfAttached();
    }

    private void showAd() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Ad " + posId);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1E88E5);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.heightDp * density + 0.5f)));
        if (showClose) {
            TextView close = new TextView(getContext());
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAllViews();
                    loaded = false;
                    if (listener != null) {
                        listener.onADClosed();
                    }
                }
            });
            addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        loaded = true;
        exposed = false;
    }

    private void exposeIfAttached() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            if (listener != null) {
                listener.onADExposure();
            }
        }
    }
}
