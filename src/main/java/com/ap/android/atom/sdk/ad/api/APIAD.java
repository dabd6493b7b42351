package com.ap.android.atom.sdk.ad.api;

import android.content.Context;
import android.net.Uri;

import com.ap.android.atom.sdk.ad.support.UrlRequest;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An own API ad, parsed from the ad server's whole answer to the native request API:
 * <pre>
 * {
 *   "code": 200,
 *   "data": {
 *     "title": "...",             // required
 *     "desc": "...",
 *     "icon": "url",
 *     "image": "url",             // image or video required
 *     "video": "url",             // optional
 *     "landing_url": "url",       // required
 *     "portrait": 0 or 1,         // 1: portrait interstitial
 *     "tracking": {               // every list optional, each URL is sent as a GET
 *       "fill": [urls], "impression": [urls], "click": [urls],
 *       "video_25": [urls], "video_50": [urls], "video_75": [urls],
 *       "video_complete": [urls], "video_pause": [urls], "video_resume": [urls]
 *     }
 *   }
 * }
 * </pre>
 */
public final class APIAD {

    private static final String TAG = "APIAD";

    /**
     * The ad whose video plays now; the static quarter trackers and isPortraitInterstitial read
     * it.
     */
    private static volatile APIAD playingAd;

    /**
     * Tracking events, each named by its list's key under "tracking".
     */
    public enum API_TRACK_EVENT {
        FILL("fill"),
        IMPRESSION("impression"),
        CLICK("click"),
        VIDEO_25("video_25"),
        VIDEO_50("video_50"),
        VIDEO_75("video_75"),
        VIDEO_COMPLETE("video_complete"),
        VIDEO_PAUSE("video_pause"),
        VIDEO_RESUME("video_resume");

        private final String key;

        API_TRACK_EVENT(String key) {
            this.key = key;
        }
    }

    public interface APIADListener {
        void onAdLoaded(APIAD ad);

        void onAdLoadFailed();
    }

    public APIADListener listener;
    public String slotId;
    /**
     * Path of the downloaded video file; null until a download sets it.
     */
    public String videoFilePath;

    private Context context;
    private String title;
    private String desc;
    private String imageUrl;
    private String videoUrl;
    private String landingUrl;
    private boolean portrait;
    private JSONObject tracking;

    private APIAD() {
    }

    /**
     * Returns null when the answer is not JSON or has no "data" object.
     */
    public static APIAD parse(Context context, String json) {
        // A null answer yields null, the same as an invalid one.
        if (json == null) {
            return null;
        }
        try {
            // Throws when "data" is missing or not an object, which yields null. "code" is never
            // read.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            APIAD ad = new APIAD();
            // Only the application context is kept. With a null context, track falls back to
            // APCore's context.
            ad.context = context != null ? context.getApplicationContext() : null;
            // Missing strings default to empty, so these getters never return null.
            ad.title = data.optString("title", "");
            ad.desc = data.optString("desc", "");
            ad.imageUrl = data.optString("image", "");
            ad.videoUrl = data.optString("video", "");
            ad.landingUrl = data.optString("landing_url", "");
            // Only 1 means portrait. 0, any other number or a missing key gives false.
            ad.portrait = data.optInt("portrait", 0) == 1;
            // May be null, and getTrackingUrls then returns no URLs.
            ad.tracking = data.optJSONObject("tracking");
            return ad;
        } catch (JSONException e) {
            LogUtils.w(TAG, "invalid ad: " + e);
            return null;
        }
    }

    /**
     * An ad needs a title, an image or a video, and a landing URL.
     */
    public final boolean isValid() {
        // Relies on parse's empty defaults, since null checks are not needed.
        return !title.isEmpty() && (!imageUrl.isEmpty() || !videoUrl.isEmpty()) && !landingUrl.isEmpty();
    }

    public final String getTitle() {
        return title;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLandingUrl() {
        return landingUrl;
    }

    /**
     * The video to download before the ad counts as loaded; empty for an image ad.
     */
    public final String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Sends a GET to each of the event's tracking URLs; params, when given, are added to each URL
     * as query parameters.
     */
    public final void track(final API_TRACK_EVENT event, Map<String, Object> params) {
        Context ctx = context != null ? context : APCore.getContext();
        for (String url : getTrackingUrls(event)) {
            // Params are appended after any query the URL already has. Values pass through
            // String.valueOf, so a null value is sent as "null".
            if (params != null) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
                url = builder.build().toString();
            }
            LogUtils.i(TAG, "track " + event + ": " + url);
            // Each request is sent once. A failure is only logged and not retried.
            CoreUtils.volley(ctx, new UrlRequest(url, new VolleyListener<String>() {
                @Override
                public void before() {
                }

                @Override
                public void success(String result) {
                }

                @Override
                public void error(String error) {
                    LogUtils.w(TAG, "track " + event + " failed: " + error);
                }

                @Override
                public void cancel() {
                }

                @Override
                public void after() {
                }
            }));
        }
    }

    public final void trackVideoComplete() {
        track(API_TRACK_EVENT.VIDEO_COMPLETE, null);
    }

    /**
     * Marks this ad as the one whose video plays now.
     */
    public final void setPlaying() {
        // The last ad marked wins. setPlaying only replaces it.
        playingAd = this;
    }

    /**
     * 25% of the playing video.
     */
    public static void trackVideo25() {
        trackPlaying(API_TRACK_EVENT.VIDEO_25);
    }

    /**
     * 50% of the playing video.
     */
    public static void trackVideo50() {
        trackPlaying(API_TRACK_EVENT.VIDEO_50);
    }

    /**
     * 75% of the playing video.
     */
    public static void trackVideo75() {
        trackPlaying(API_TRACK_EVENT.VIDEO_75);
    }

    /**
     * True when the playing ad's "portrait" is 1; false when no ad plays.
     */
    public static boolean isPortraitInterstitial() {
        APIAD ad = playingAd;
        return ad != null && ad.portrait;
    }

    /**
     * With no ad marked, the event is only logged and nothing is sent.
     */
    private static void trackPlaying(API_TRACK_EVENT event) {
        APIAD ad = playingAd;
        if (ad != null) {
            ad.track(event, null);
        } else {
            LogUtils.w(TAG, "no playing ad to track " + event);
        }
    }

    private List<String> getTrackingUrls(API_TRACK_EVENT event) {
        // A missing tracking object or event list gives no URLs.
        JSONArray array = tracking != null ? tracking.optJSONArray(event.key) : null;
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> urls = new ArrayList<String>();
        for (int k = 0; k < array.length(); k++) {
            String url = array.optString(k, "");
            // Empty entries are skipped.
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }
}
