/*
 * Builds, on the first call, a white vertical column: the ad's image, then the title in black, the
 * description in dark gray and a full-width landing button. Each later call returns that same
 * cached view.
 */
package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.api.APIAD;

/**
 * End card of a portrait interstitial: the ad's image on top, then its title, its description
 * and a full-width button to the landing page.
 */
public final class PortraitEndCardView {

    private final Activity activity;
    private final APIAD ad;
    /**
     * Null until createView first runs; afterwards it is returned as is, so the column is built at
     * most once per instance.
     */
    private View view;

    public PortraitEndCardView(Activity activity, APIAD ad) {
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
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        // A height of 0 with weight 1 gives the image whatever height the three views below leave,
        // so on a short screen the image shrinks rather than pushing the button off. CENTER_CROP
        // fills that space by cropping and keeps the image's aspect.
        layout.addView(EndCardParts.image(activity, ad, ImageView.ScaleType.CENTER_CROP), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView titleView = EndCardParts.text(activity, ad.getTitle(), Color.BLACK, 20);
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descView = EndCardParts.text(activity, ad.getDesc(), Color.DKGRAY, 14);
        layout.addView(descView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added last so the button sits at the bottom, under the description.
        Button button = EndCardParts.landingButton(activity, ad);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = layout;
        return view;
    }
}
