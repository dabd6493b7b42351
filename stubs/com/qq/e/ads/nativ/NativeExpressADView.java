/* Stand-in for the GDT ad SDK's NativeExpressADView (stubs/): a FrameLayout that render() fills with a
 * coloured TextView carrying the ad's title (click = onADClicked) and a close button (click = the ad is
 * removed, onADClosed). Exposure is reported when the rendered ad is attached to a window; rendering a
 * destroyed ad fails. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String title;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, String title, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        setAdSize(adSize);
    }

    public void render() {
        // Unlike the SDK, which renders the ad it fetched, this stub always draws the same
        // coloured TextView and close button, and fails only after destroy().
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                fill();
                listener.onRenderSuccess(NativeExpressADView.this);
                exposeIfAttached();
            }
        });
    }

    /**
     * Sizes the view in dp (-1 full width, -2 fitting height) through its layout params.
     */
    public void setAdSize(ADSize adSize) {
        setLayoutParams(new ViewGroup.LayoutParams(toPixels(adSize.width), toPixels(adSize.height)));
    }

    public void destroy() {
        destroyed = true;
        rendered = false;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfAttached();
    }

    private void fill() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText(title);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1E88E5);
        ad.setMinHeight(toPixels(100));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                rendered = false;
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        rendered = true;
    }

    private void exposeIfAttached() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    private int toPixels(int dp) {
        if (dp < 0) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT
            return dp;
        }
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
