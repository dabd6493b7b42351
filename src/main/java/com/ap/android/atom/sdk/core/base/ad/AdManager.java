package com.ap.android.atom.sdk.core.base.ad;

import android.content.Context;

import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows each ad platform's SDK and adapter classes, by name.
 * Adapters report through AdListener.onCallback with these codes: 10000 loaded, 10001 shown,
 * 10002 failed, 10005 clicked, 10006 closed, 10007 completed, 10009 video closed, 10011 paused,
 * 10012 skipped, 10013 download started, 10014 download finished.
 */
public final class AdManager {
    private static final String TAG = "AdManager";

    private static final String AD_PACKAGE = "com.ap.android.atom.sdk.ad.";

    /**
     * Platform name: SDK class, then the adapter class of each ad type, by package of the ad module.
     */
    private static final Map<String, String[]> PLATFORMS = new HashMap<>();

    static {
        // Column i of each row matches AD_TYPES[i]: SDK, banner, interstitial, native, splash,
        // video. Null means the platform has no adapter of that type. Class names resolve under
        // AD_PACKAGE, e.g. "tt.TTSDK" gives com.ap.android.atom.sdk.ad.tt.TTSDK.
        PLATFORMS.put("gdt", new String[]{"gdt.GDTSDK", "gdt.GdtAdBanner", "gdt.GdtAdInterstitial", "gdt.GdtAdNative", null, "gdt.GdtAdVideo"});
        PLATFORMS.put("tt", new String[]{"tt.TTSDK", "tt.TTAdBanner", "tt.TTAdInterstitial", "tt.TTAdNative", "tt.TTAdSplash", null});
        PLATFORMS.put("facebook", new String[]{"facebook.FacebookSDK", null, "facebook.FacebookAdInterstitial", null, null, "facebook.FacebookAdVideo"});
        PLATFORMS.put("admob", new String[]{"admob.AdMobSDK", null, "admob.AdMobAdInterstitial", null, null, "admob.AdMobAdVideo"});
        PLATFORMS.put("tick", new String[]{"tick.TickSDK", null, null, null, null, "tick.TickAdVideo"});
    }

    /**
     * This order must match the columns of PLATFORMS; a new type needs a new column in every row.
     */
    private static final Class<?>[] AD_TYPES = {AdSDK.class, AdBanner.class, AdInterstitial.class, AdNative.class, AdSplash.class, AdVideo.class};

    private static AdManager instance;

    private final Map<String, AdSDK> sdks = new HashMap<>();

    /**
     * The context is not used; this only creates the single instance. getInstance returns null
     * until it runs.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * A name that no platform has gets an SDK with that prefix that is never available.
     */
    public synchronized AdSDK getAdSDK(final String name) {
        // One SDK per name is cached, the never-available fallback included, so a missing class is
        // looked up only once.
        AdSDK sdk = sdks.get(name);
        if (sdk == null) {
            sdk = create(name, AdSDK.class);
            if (sdk == null) {
                sdk = new AdSDK() {
                    @Override
                    public void realInit(Map<String, Object> params) {
                    }

                    @Override
                    public boolean isSDKAvaliable(Context context) {
                        return false;
                    }

                    @Override
                    protected String getKeyPrefix() {
                        return name;
                    }
                };
            }
            sdks.put(name, sdk);
        }
        return sdk;
    }

    /**
     * A new adapter of the given type for the platform ("gdt_native" is gdt's), or null when the
     * platform has none.
     */
    public <T> T createAd(String platform, Class<T> type) {
        // Only the text before the first underscore names the platform; a name without an
        // underscore is used whole.
        T ad = create(platform.split("_")[0], type);
        // initPlugin runs only on an adapter that was made; null is returned as is.
        if (ad instanceof AdPlugin) {
            ((AdPlugin) ad).initPlugin();
        }
        return ad;
    }

    private <T> T create(String name, Class<T> type) {
        String[] classes = PLATFORMS.get(name);
        // For an unknown name the loop never runs and null is returned. A failed load is logged,
        // and since each type appears once in AD_TYPES, it also ends in null.
        for (int i = 0; classes != null && i < AD_TYPES.length; i++) {
            if (AD_TYPES[i] == type && classes[i] != null) {
                try {
                    // newInstance needs a public no-argument constructor. A class that is not of
                    // the asked type fails the cast, and the catch turns that into null.
                    return type.cast(Class.forName(AD_PACKAGE + classes[i]).newInstance());
                } catch (Exception e) {
                    LogUtils.w(TAG, "can not create " + classes[i], e);
                }
            }
        }
        return null;
    }
}
