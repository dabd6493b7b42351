package com.ap.android.atom.sdk.ad.api.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.atom.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeFitListener;

/**
 * Holds the video view of an API ad. The view is built once and reused by every createView call.
 */
public final class NativeVideoHolder {

    public NativeVideoTextureView textureView;
    public boolean repeated;
    public APIAD ad;

    private final Activity activity;
    private final APIAPNative nativeAd;
    private final APNativeFitListener listener;
    private FrameLayout root;

    public NativeVideoHolder(Activity activity, APIAPNative nativeAd, APIAD ad, APNativeFitListener listener) {
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.ad = ad;
        this.listener = listener;
        // The texture view is made once here, so every root built later wraps this same view.
        this.textureView = new NativeVideoTextureView(activity, nativeAd, listener);
    }

    /**
     * Returns the view holding the video, sized w x h, detached from any previous parent. This ad
     * becomes the playing one, which the quarter trackers report for. A tap on the video is
     * reported as a video click.
     */
    public final View createView(int w, int h) {
        // The root is built on the first call only; later calls reuse it together with its click
        // listener.
        if (root == null) {
            root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            root.addView(textureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A root with a click listener consumes the tap even when no listener is set
                    // here to hear it.
                    if (listener != null) {
                        listener.onVideoClicked(nativeAd);
                    }
                }
            });
        }
        // A view can have only one parent. Adding the reused root to a new container without
        // detaching it first would throw.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // The size is set on every call, so the latest caller's w x h replaces any earlier one.
        root.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        // This runs on every call, so the ad becomes the playing one again each time it is placed.
        ad.setPlaying();
        return root;
    }
}
