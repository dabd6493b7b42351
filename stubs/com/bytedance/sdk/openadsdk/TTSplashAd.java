/* Stand-in for the TT (Pangle) ad SDK's TTSplashAd (stubs/): its view is a coloured "Ad <code id>"
 * TextView (click = onAdClicked) with a "Skip" button (click = onAdSkip). Its first attachment to a window
 * reports onAdShow and starts a 5-second countdown that ends in onAdTimeOver unless skipped first. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean finished;

    TTSplashAd(Context context, AdSlot slot) {
        view = new FrameLayout(context);
        TextView ad = AdViews.adText(context, slot.title(0));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, AdViews.INTERACTION_TYPE_LANDING_PAGE);
                }
            }
        });
        view.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = AdViews.adText(context, "Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        AdViews.onFirstShow(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, AdViews.INTERACTION_TYPE_LANDING_PAGE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish(false);
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    /** Ends the splash once: by the skip button or when the countdown runs out. */
    private void finish(boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
