/* Stand-in for the TT (Pangle) ad SDK's TTNativeExpressAd (stubs/): render() builds a coloured
 * "Ad <code id>" TextView at the slot's express size (in dp; 0 fits) and hands it to onRenderSuccess.
 * Clicking the view reports onAdClicked, its first attachment to a window onAdShow. As an interstitial,
 * showInteractionExpressAd opens a Dialog holding the view; dismissing it reports onAdDismiss to an
 * AdInteractionListener. A destroyed ad renders and shows nothing and reports nothing. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private final String title;
    private ExpressAdInteractionListener listener;
    /** The rendered ad; null until render() has finished. */
    private View view;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.title = slot.title(index);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never calls onRenderFail, so every render that is not destroyed succeeds. The
     * Pangle SDK reports failed renders through onRenderFail.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                final TextView ad = AdViews.adText(context, title);
                ad.setLayoutParams(new ViewGroup.LayoutParams(
                        slot.expressWidth > 0 ? AdViews.dp(context, slot.expressWidth) : ViewGroup.LayoutParams.MATCH_PARENT,
                        slot.expressHeight > 0 ? AdViews.dp(context, slot.expressHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, AdViews.INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
                AdViews.onFirstShow(ad, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(ad, AdViews.INTERACTION_TYPE_LANDING_PAGE);
                        }
                    }
                });
                view = ad;
                if (listener != null) {
                    listener.onRenderSuccess(ad, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    /**
     * Does nothing until the ad has rendered.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || destroyed) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {

        void onAdDismiss();
    }
}
