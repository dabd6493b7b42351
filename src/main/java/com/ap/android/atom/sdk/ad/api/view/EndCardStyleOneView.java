/*
 * Builds the first end-card style as a white vertical column in which the ad's image fills
 * whatever height the title and the landing button leave free. The view is built on the first
 * createView call and kept; the caller attaches it.
 */
package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.api.APIAD;

/**
 * End card, style one: the ad's image above its title and a button to the landing page.
 */
public final class EndCardStyleOneView {

    private final Activity activity;
    private final APIAD ad;
    /**
     * Null until the first createView call; later calls return this same view.
     */
    private View view;

    public EndCardStyleOneView(Activity activity, APIAD ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Builds the card once; the caller adds it to the container.
     */
    public final View createView(ViewGroup container) {
        // Later calls ignore the container passed in and return the view built the first time,
        // which may already have a parent.
        if (view != null) {
            return view;
        }
        // The column takes the container's context, while its parts take the activity.
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);

        layout.addView(EndCardParts.image(activity, ad, ImageView.ScaleType.FIT_CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView titleView = EndCardParts.text(activity, ad.getTitle(), Color.BLACK, 18);
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = EndCardParts.landingButton(activity, ad);
        // The button keeps its own size and is centred by the column's horizontal gravity.
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = layout;
        return view;
    }
}
