/* Stand-in for the TT (Pangle) ad SDK's TTNativeAd (stubs/): a native ad whose fields are built from the
 * request: title "Ad <code id>" (numbered when several ads were asked for), a description, an icon and
 * one image at the slot's accepted image size (addresses under the stand-in's own "ttad:" scheme; there
 * is nothing to fetch). The app draws it; registered views report clicks, and the container's first
 * attachment to a window reports onAdShow. Every stand-in ad opens a landing page (interaction type 3),
 * so a download listener is only kept. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {

    final Context context;
    private final String title;
    private final TTImage icon;
    private final List<TTImage> images;
    private TTAppDownloadListener downloadListener;

    TTNativeAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.title = slot.title(index);
        this.icon = new TTImage("ttad://icon/" + slot.codeId);
        this.images = Collections.singletonList(new TTImage("ttad://image/" + slot.codeId
                + "?width=" + slot.imageWidth + "&height=" + slot.imageHeight));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Description of " + title;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return images;
    }

    /** The label for the ad's only action, opening its landing page. */
    public String getButtonText() {
        return "Open";
    }

    public int getInteractionType() {
        return AdViews.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Clicking clickView reports onAdClicked; container's first attachment reports onAdShow.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerClicks(Collections.singletonList(clickView), false, listener);
        registerShow(container, listener);
    }

    /**
     * Clicking one of clickViews reports onAdClicked, one of creativeViews onAdCreativeClick;
     * container's first attachment reports onAdShow.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews, AdInteractionListener listener) {
        registerClicks(creativeViews, true, listener);
        registerClicks(clickViews, false, listener);
        registerShow(container, listener);
    }

    private void registerClicks(List<View> views, final boolean creative, final AdInteractionListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creative) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    } else {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
    }

    private void registerShow(ViewGroup container, final AdInteractionListener listener) {
        if (container == null) {
            return;
        }
        AdViews.onFirstShow(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    public interface AdInteractionListener {

        void onAdShow(TTNativeAd ad);

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);
    }
}
