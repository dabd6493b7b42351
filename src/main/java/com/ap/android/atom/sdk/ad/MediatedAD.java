/*
 * Loads and shows one ad slot across several ad platforms. APBaseAD calls loadPlatform once per
 * platform of a load; the own platform goes through an APIADLoader, any other through a new
 * AdManager adapter created with a platform-specific info string. Adapter callback codes become
 * fill, load-failure, show-failure or click reports, and the rest go to the subclass through
 * onAdEvent. Subclasses show the chosen platform with showInContainer or createOwnAdView.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.api.APIADLoader;
import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.platform.AdPlatforms;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.ad.support.ImageMaterialLoader;
import com.ap.android.atom.sdk.core.base.ad.AdManager;
import com.ap.android.atom.sdk.core.base.ad.AdPlugin;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.FileDownloadRequest;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the five ad types share: each platform of a load gets a new adapter of the type from
 * AdManager (the own platform an APIADLoader), and the adapter's codes reach APBaseAD's rules.
 */
abstract class MediatedAD<T extends AdPlugin> extends APBaseAD {
    private static final String TAG = "MediatedAD";

    /**
     * Null when a subclass passes none; buildInfo then falls back to the screen size.
     */
    protected final ViewGroup container;
    private final Class<T> adapterType;
    /**
     * Every adapter made by any load, not only the chosen one; releaseResources destroys and
     * clears them.
     */
    private final List<T> adapters = new ArrayList<>();

    MediatedAD(Activity activity, String slotID, ADType type, ViewGroup container, Class<T> adapterType,
               ADListenerDispatcher dispatcher) {
        super(activity, slotID, type.value, "ad_retry_count", "ad_retry_interval", "ad_" + type.value, dispatcher);
        this.container = container;
        this.adapterType = adapterType;
    }

    /**
     * Adapter codes other than loaded (10000), failed (10002) and clicked (10005).
     */
    protected void onAdEvent(int code) {
    }

    /**
     * A platform of the load has filled.
     */
    protected void onFilled(AdPlatform adPlatform) {
        // Overrides must call this so APBaseAD hears of the fill.
        onPlatformLoaded(adPlatform);
    }

    @Override
    protected void loadPlatform(final String platform, final AdParams adParams) {
        // The record carries the current requestId, so a later fill can be matched to the load
        // that made it.
        final AdPlatform adPlatform = new AdPlatform(adParams.weight, platform, null, requestId, adParams);
        if (platform.equals(AdPlatforms.appicplay)) {
            loadOwnPlatform(adPlatform);
            return;
        }
        T adapter = AdManager.getInstance().createAd(platform, adapterType);
        String info;
        // A malformed info string is handled like a platform AdManager cannot create: the load
        // fails with MSG_NO_PLATFORM.
        try {
            info = buildInfo(platform, adParams);
        } catch (JSONException e) {
            adapter = null;
            info = null;
        }
        if (adapter == null) {
            onPlatformLoadFailed(adPlatform, MSG_NO_PLATFORM);
            return;
        }
        // Stored on the record before create, so any callback, even one from inside create, finds
        // the adapter there.
        adPlatform.ad = adapter;
        adapters.add(adapter);
        adapter.create(activity, info, new AdListener() {
            // Per-adapter flags: codes 10000 then 10002 give a fill and then a show failure, while
            // 10002 then 10000 give a load failure and the later 10000 only reaches onAdEvent.
            private boolean loaded;
            private boolean failed;

            @Override
            public void onCallback(int code, String message) {
                LogUtils.v(TAG, platform + " callback: " + code + ", " + message);
                if (code == 10000 && !loaded && !failed) {
                    loaded = true;
                    onFilled(adPlatform);
                } else if (code == 10002 && loaded) {
                    notifyShowFailed(message);
                } else if (code == 10002 && !failed) {
                    failed = true;
                    // A failure without a message is reported as no fill.
                    onPlatformLoadFailed(adPlatform, message == null ? MSG_NO_FILL : message);
                } else if (code == 10005) {
                    onPlatformClicked(adPlatform);
                } else {
                    // Also gets a repeated 10000, and a repeated 10002 before any fill, since the
                    // branches above take each only once.
                    onAdEvent(code);
                }
            }
        });
        adapter.loadAd(new HashMap<String, Object>());
    }

    /**
     * The adapter's info, in the keys that its platform reads; facebook and admob take the
     * placement id as it is.
     */
    private String buildInfo(String platform, AdParams adParams) throws JSONException {
        if (platform.equals(AdPlatforms.facebook) || platform.equals(AdPlatforms.admob)) {
            return adParams.slotId;
        }
        int[] screen = CoreUtils.getScreenSize(activity);
        // Without a container the screen size is used; a container not yet laid out gives 0 by 0.
        int width = container != null ? container.getWidth() : screen[0];
        int height = container != null ? container.getHeight() : screen[1];
        boolean directDownload = APAD.getIsMobileNetworkDirectlyDownload();
        // tick uses snake_case keys and always marks the ad as a reward ad.
        if (platform.equals(AdPlatforms.tick)) {
            return new JSONObject().put("ad_group_id", adParams.appId).put("slot_id", adParams.slotId)
                    .put("width", width).put("height", height)
                    .put("is_mobile_network_directly_download", directDownload).put("is_reward", true).toString();
        }
        // Every other platform gets camelCase keys, and the splash wait time is sent whatever the
        // ad type.
        return new JSONObject().put("appId", adParams.appId).put("slotId", adParams.slotId)
                .put("width", width).put("height", height).put("assetsType", adParams.assetsType)
                .put("waitTime", (int) AdConfig.getSplashWaitTime())
                .put("isMobileNetworkDirectlyDownload", directDownload).toString();
    }

    /**
     * The own platform: an API ad, whose video, if it has one, is downloaded before it counts as
     * loaded.
     */
    private void loadOwnPlatform(final AdPlatform adPlatform) {
        APIADLoader loader = new APIADLoader(activity, adPlatform.adParams.slotId);
        loader.setListener(new APIAD.APIADListener() {
            @Override
            public void onAdLoaded(final APIAD ad) {
                adPlatform.ad = ad;
                if (ad.getVideoUrl().isEmpty()) {
                    onFilled(adPlatform);
                    return;
                }
                // The cache file is named by the URL's hashCode, so the same URL always maps to
                // the same file name.
                File file = new File(activity.getCacheDir(), "apiad_" + ad.getVideoUrl().hashCode() + ".mp4");
                CoreUtils.volley(activity, new FileDownloadRequest(ad.getVideoUrl(), file, new VolleyListener<File>() {
                    @Override
                    public void before() {
                    }

                    @Override
                    public void success(File result) {
                        // The path is set before the fill is reported, so APNativeAD finds it when
                        // it shows the ad.
                        ad.videoFilePath = result.getPath();
                        onFilled(adPlatform);
                    }

                    @Override
                    public void error(String error) {
                        // A failed download fails the whole platform, so a video ad never fills
                        // without its file.
                        onPlatformLoadFailed(adPlatform, error);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void after() {
                    }
                }));
            }

            @Override
            public void onAdLoadFailed() {
                onPlatformLoadFailed(adPlatform, MSG_NO_FILL);
            }
        });
        loader.load();
    }

    /**
     * The own ad's image, which opens the landing page when clicked; showing it tracks the
     * impression.
     */
    protected final View createOwnAdView(final AdPlatform adPlatform) {
        final APIAD ad = (APIAD) adPlatform.ad;
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is returned at once and stays blank until the bitmap arrives; a failed load is
        // only logged.
        ImageMaterialLoader.loadImage(activity, ad.getImageUrl(), new ImageMaterialLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure() {
                LogUtils.w(TAG, "own ad image failed: " + ad.getImageUrl());
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click order: tracking URLs, then the click report to APBaseAD, then the landing
                // page in the browser.
                ad.track(APIAD.API_TRACK_EVENT.CLICK, null);
                onPlatformClicked(adPlatform);
                CoreUtils.openUrlInBrowser(activity, ad.getLandingUrl());
            }
        });
        // The impression is tracked when the view is built, before it is attached, so build it
        // only when showing.
        ad.track(APIAD.API_TRACK_EVENT.IMPRESSION, null);
        return imageView;
    }

    /**
     * Puts the view alone into the container.
     */
    protected final void showInContainer(View view) {
        // A null view, or the container itself, leaves the container as it is.
        if (view == null || view == container) {
            return;
        }
        // Android throws when a view that still has a parent is added elsewhere, so it is detached
        // first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("unchecked")
    protected final T getChosenAdapter() {
        // Call only when the own platform is not chosen: its ad is an APIAD, not an adapter, so
        // the cast would fail.
        return (T) getChosenPlatform().ad;
    }

    protected final boolean isOwnPlatformChosen() {
        return getChosenPlatform().ad instanceof APIAD;
    }

    @Override
    protected void onPause() {
        // The own platform has no adapter to pause or resume, and getChosenPlatform may return
        // null.
        if (getChosenPlatform() != null && !isOwnPlatformChosen()) {
            getChosenAdapter().pause();
        }
    }

    @Override
    protected void onResume() {
        if (getChosenPlatform() != null && !isOwnPlatformChosen()) {
            getChosenAdapter().resume();
        }
    }

    @Override
    protected void releaseResources() {
        // Destroys every adapter of every load, then forgets them, so a second call does nothing.
        for (T adapter : adapters) {
            adapter.destroyAd();
        }
        adapters.clear();
    }

    /**
     * The start, stop, timeout and platform-init hooks are empty here; platforms are set up per
     * load in loadPlatform.
     */
    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onTimeoutCheck() {
    }

    @Override
    protected void onTimeout() {
    }

    @Override
    protected void initPlatforms() {
    }
}
