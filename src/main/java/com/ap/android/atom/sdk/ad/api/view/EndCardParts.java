/*
 * Static builders for the pieces of an end card, each tied to one APIAD: an image view that loads
 * the ad's image by itself, a centred text view, and a button that tracks a click and opens the
 * landing page.
 */
package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.support.ImageMaterialLoader;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

/**
 * The parts every end card shows: the ad's image, its texts and a button to its landing page.
 */
final class EndCardParts {

    static ImageView image(Activity activity, APIAD ad, ImageView.ScaleType scaleType) {
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(scaleType);
        // A video-only ad has an empty image URL, so no load starts and the view stays empty.
        if (!ad.getImageUrl().isEmpty()) {
            // The bitmap is set whenever it arrives, after the view has been returned; a failure
            // leaves the view empty.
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
        return imageView;
    }

    static TextView text(Context context, String text, int color, int size) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        // The int is taken as scaled pixels (sp), the unit setTextSize uses by default.
        textView.setTextSize(size);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Tracks the click, then opens the landing page.
     */
    static Button landingButton(final Activity activity, final APIAD ad) {
        Button button = new Button(activity);
        button.setText("Learn more");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ad's click URLs are hit here; no click is reported to any listener.
                ad.track(APIAD.API_TRACK_EVENT.CLICK, null);
                CoreUtils.openUrlInBrowser(activity, ad.getLandingUrl());
            }
        });
        return button;
    }
}
