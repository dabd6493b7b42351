/*
 * Builds, on the first call, a black frame that the ad's image fills, cropped to fit. A
 * translucent black band is pinned to the frame's bottom and holds the title and the landing
 * button. Each later call returns that same view, and the pieces come from EndCardParts, which
 * sets their look.
 */
package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.api.APIAD;

/**
 * End card, style two: the ad's image fills the card, with its title and a button to the landing
 * page on a dark band over the image's bottom.
 */
public final class EndCardStyleTwoView {

    private final Activity activity;
    private final APIAD ad;
    /**
     * The cached card, null until createView first runs and then returned by every later call, so
     * one instance builds its card at most once.
     */
    private View view;

    public EndCardStyleTwoView(Activity activity, APIAD ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Builds the card once; the caller adds it to the container.
     */
    public final View createView(ViewGroup container) {
        if (view != null) {
            return view;
        }
        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setBackgroundColor(Color.BLACK);

        // The image is added first because a FrameLayout draws children in the order they are
        // added, so the band added later lies over it.
        layout.addView(EndCardParts.image(activity, ad, ImageView.ScaleType.CENTER_CROP), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout band = new LinearLayout(container.getContext());
        band.setOrientation(LinearLayout.HORIZONTAL);
        band.setGravity(Gravity.CENTER_VERTICAL);
        // An alpha of 0x99 (153 of 255, about 60%) keeps the band dark while letting the image
        // show through it.
        band.setBackgroundColor(0x99000000);

        TextView titleView = EndCardParts.text(activity, ad.getTitle(), Color.WHITE, 16);
        // A width of 0 with weight 1 gives the title all the width the button leaves, so a long
        // title wraps instead of pushing the button out.
        band.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button button = EndCardParts.landingButton(activity, ad);
        band.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(band, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        view = layout;
        return view;
    }
}
