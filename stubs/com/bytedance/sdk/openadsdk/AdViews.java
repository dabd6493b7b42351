/* Part of the stand-in for the TT (Pangle) ad SDK (stubs/), not an SDK class: the views the stand-in's
 * ads are drawn with, and the "first shown" hook their show events use. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class AdViews {

    /** Every stand-in ad opens a landing page; none downloads an app. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private AdViews() {
    }

    /** A white-on-orange TextView with the given text. */
    static TextView adText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFDB5E32);
        int padding = dp(context, 8);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs action once, on the main looper, when view is attached to a window (soon if it already is). */
    static void onFirstShow(final View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            new Handler(Looper.getMainLooper()).post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
