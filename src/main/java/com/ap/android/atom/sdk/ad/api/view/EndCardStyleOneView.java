package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.support.ImageMaterialLoader;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

/**
 * End card, style one: the ad's image above its title and a button to the landing page.
 */
public final class EndCardStyleOneView {

    private final Activity activity;
    private final APIAD ad;
    private View view;

    public EndCardStyleOneView(Activity activity, APIAD ad) {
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
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);

        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!ad.getImageUrl().isEmpty()) {
            ImageMaterialLoader.loadImage(activity, ad.getImageUrl(), new ImageMaterialLoader.ImageLoadCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure() {
                }
            });
        }

        TextView titleView = new TextView(container.getContext());
        titleView.setText(ad.getTitle());
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = new Button(container.getContext());
        button.setText("Learn more");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.track(APIAD.API_TRACK_EVENT.CLICK, null);
                CoreUtils.openUrlInBrowser(activity, ad.getLandingUrl());
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view = layout;
        return view;
    }
}
