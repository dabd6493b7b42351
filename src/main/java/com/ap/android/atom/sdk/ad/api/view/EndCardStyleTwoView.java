package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.ap.android.atom.sdk.ad.support.ImageMaterialLoader;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

/**
 * End card, style two: the ad's image fills the card, with its title and a button to the landing
 * page on a dark band over the image's bottom.
 */
public final class EndCardStyleTwoView {

    private final Activity activity;
    private final APIAD ad;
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

        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

        LinearLayout band = new LinearLayout(container.getContext());
        band.setOrientation(LinearLayout.HORIZONTAL);
        band.setGravity(Gravity.CENTER_VERTICAL);
        band.setBackgroundColor(0x99000000);

        TextView titleView = new TextView(container.getContext());
        titleView.setText(ad.getTitle());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        band.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button button = new Button(container.getContext());
        button.setText("Learn more");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.track(APIAD.API_TRACK_EVENT.CLICK, null);
                CoreUtils.openUrlInBrowser(activity, ad.getLandingUrl());
            }
        });
        band.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(band, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        view = layout;
        return view;
    }
}
