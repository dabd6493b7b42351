/*
 * Exposes typed, defaulted reads of the ad settings tree that load keeps in one static instance.
 * load reads the locally stored config, replaces the instance only when checkEqual reports a
 * change, and then parses it. Every getter reads that shared instance, either through its map
 * directly or through the ad_config, ad_native_config or ad_mediation_config sub-maps and the
 * per-slot maps under ad_slots. Each read is wrapped in try/catch, so missing keys, wrong types,
 * bad numbers and calls made before the first load all give that getter's fallback value.
 * Fallbacks differ between getters (null, "", 0, true, false or a fixed number), so a caller must
 * not assume one convention.
 */
package com.ap.android.atom.sdk.ad.support;

import android.content.Context;
import android.util.Base64;

import com.ap.android.atom.sdk.core.utils.APConfig;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

public final class AdConfig extends APConfig {

    /**
     * Name under which CoreUtils looks up the stored config for this module.
     */
    public static final String configName = "AdConfig";

    private static final String logTag = "ADConfig";

    /**
     * Shared by all static getters. It stays null until load has run, and until then every getter
     * returns its fallback, because the NullPointerException is caught.
     */
    private static AdConfig instance;

    private AdConfig(APConfig base) {
        super(base.getConfigObject(), base.getConfigMD5());
    }

    /**
     * When the content is unchanged, the old instance is returned and parse is not run again;
     * otherwise the new object replaces it first and is then parsed.
     */
    public static AdConfig load(Context context) {
        APConfig apConfig = CoreUtils.loadConfigFromLocal(context, configName);
        AdConfig current = new AdConfig(apConfig);

        // init
        if (!current.checkEqual(instance)) {
            instance = current;
            current.parse();
        }
        return instance;
    }

    /**
     * Reads the top-level "ad" key. Only a value that parses to exactly 1 gives true; a missing
     * key, "0", "2" or text all give false, despite the initial true.
     */
    public static boolean isAdEnabled() {
        boolean ret = true;

        int value = 0;
        try {
            value = Integer.parseInt(instance.getMap().get("ad").toString());
        } catch (Exception ex) {

        }
        if (value == 1) ret = true;
        else ret = false;

        return ret;
    }

    /**
     * Reads ad_mediation_config.ad_slots, a map from slot id to that slot's settings map; null if
     * either level is missing or is not a map.
     */
    public static Map<String, Object> getAdSlots() {
        Map<String, Object> ret = null;
        try {
            ret = (Map<String, Object>) ((Map<String, Object>) instance.getMap().get("ad_mediation_config")).get("ad_slots");
        } catch (Exception ex) {

        }
        return ret;
    }

    public static Map<String, Object> getMediationConfig() {
        Map<String, Object> ret = null;
        try {
            ret = (Map<String, Object>) instance.getMap().get("ad_mediation_config");
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Converts any value to a String with toString, so a number 5 comes back as "5"; a missing key
     * gives null.
     */
    public static String getMediationString(String key) {
        String ret = null;
        try {
            ret = getMediationConfig().get(key).toString();
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Returns the first slot id whose ad_type is "incentivized", in the key-set order of the map;
     * it returns "" when there are no slots or no match. Example: slots {a: banner, b:
     * incentivized} give "b".
     */
    public static String getIncentivizedSlot() {
        Map<String, Object> slots = getAdSlots();
        String ret = "";
        if (slots != null) {
            for (String slotId : slots.keySet()) {
                String adType = getSlotAdType(slotId);
                if (adType != null && adType.equals("incentivized")) {
                    ret = slotId;
                    break;
                }
            }
        }
        return ret;
    }

    private static Map<String, Object> getAdConfig() {
        Map<String, Object> ret = null;

        try {
            ret = (Map<String, Object>) instance.getMap().get("ad_config");
        } catch (Exception ex) {

        }

        return ret;
    }

    private static Map<String, Object> getAdNativeConfig() {
        Map<String, Object> ret = null;

        try {
            ret = (Map<String, Object>) instance.getMap().get("ad_native_config");
        } catch (Exception ex) {

        }

        return ret;
    }

    private static String getSpullApi() {
        String ret = null;
        try {
            ret = getAdConfig().get("ad_spull_api").toString();
        } catch (Exception ex) {

        }

        return ret;
    }

    private static String getSpushApi() {
        String ret = null;
        try {
            ret = getAdConfig().get("ad_spush_api").toString();
        } catch (Exception ex) {

        }

        return ret;
    }

    /**
     * Parsed value raised to at least 1, with 1 also used on any failure: "0" and "-3" give 1, "7"
     * gives 7.
     */
    public static int getPositiveIntOrOne(String key) {
        int ret = 0;

        try {
            ret = Math.max(1, Integer.parseInt(getAdConfig().get(key).toString()));
        } catch (Exception ex) {
            ret = 1;
        }

        return ret;
    }

    /**
     * At least 1 when the value parses, so "0" gives 1, but a missing or unparseable value gives
     * 30.
     */
    public static int getBannerRefreshInterval() {
        int ret = 0;

        try {
            ret = Math.max(1, Integer.parseInt(getAdConfig().get("ad_banner_refresh_interval").toString()));
        } catch (Exception ex) {
            ret = 30;
        }

        return ret;
    }

    /**
     * "0" gives 1 through the max, but a missing or non-numeric value gives 10; only a failure
     * reaches the larger default.
     */
    public static int getPositiveIntOrTen(String key) {
        int ret = 0;

        try {
            ret = Math.max(1, Integer.parseInt(getAdConfig().get(key).toString()));
        } catch (Exception ex) {
            ret = 10;
        }

        return ret;
    }

    /**
     * Defaults to true when the key is missing or unparseable; otherwise any value above 0 is on,
     * so "0" and "-1" give false and "2" gives true.
     */
    public static boolean isFlagEnabled(String key) {
        boolean ret = true;

        try {
            int value = Integer.parseInt(getAdConfig().get(key).toString());
            ret = value > 0;
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Negative values are clamped to 0 ("-4" gives 0), while a missing or bad value gives 5, not
     * 0.
     */
    public static int getNonNegativeInt(String key) {
        int ret = 0;

        try {
            ret = Math.max(0, Integer.parseInt(getAdConfig().get(key).toString()));
        } catch (Exception ex) {
            ret = 5;
        }

        return ret;
    }

    public static String getNativeRequestApi() {
        String ret = null;
        try {
            ret = getAdNativeConfig().get("ad_native_reqapi").toString();
        } catch (Exception ex) {

        }

        return ret;
    }


    /**
     * Clamped to the range 10 to 60: "5" gives 10, "90" gives 60, "30" stays 30, and a failure
     * gives 10.
     */
    public static int getRequestTimeout() {
        int ret = 0;

        try {
            ret = Math.max(10, Math.min(60, Integer.parseInt(getAdConfig().get("ad_request_timeout").toString())));
        } catch (Exception ex) {
            ret = 10;
        }

        return ret;
    }

    /**
     * Parsed as a double with a floor of 1, so "0.5" gives 1.0 and "2.5" stays 2.5; a failure
     * gives 3.0.
     */
    public static double getSplashWaitTime() {
        double ret = 0;

        try {
            String value = getAdConfig().get("ad_splash_wait_time").toString();
            ret = Math.max(1, Double.parseDouble(value));
        } catch (Exception ex) {
            ret = 3.0f;
        }

        return ret;
    }

    /**
     * Raw list of Base64-encoded URL strings. The two voice-image getters use its last two
     * entries.
     */
    private static List getResourceImageUrls() {
        List ret = null;

        try {
            ret = (List) getAdConfig().get("ad_resource_image_url");
        } catch (Exception ex) {

        }

        return ret;
    }

    /**
     * Decodes the second-to-last list entry from Base64 into a String using the platform default
     * charset. A missing list, a list with fewer than two entries or bad Base64 all fall back to
     * the built-in address.
     */
    public static String getVoiceImageUrl() {
        String ret;
        try {
            List resourceImageList = getResourceImageUrls();
            String encodedUrl = resourceImageList.get(resourceImageList.size() - 2).toString();
            ret = new String(Base64.decode(encodedUrl, Base64.DEFAULT));
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
            ret = "https://img.adsdk.example/static/sdk/ka_voice.png";
        }
        return ret;
    }

    /**
     * Same as getVoiceImageUrl but uses the last entry, so the pair relies on the server keeping
     * those two entries at the end of the list in this order.
     */
    public static String getVoiceSilentImageUrl() {
        String ret = "";
        try {
            List resourceImageList = getResourceImageUrls();
            String encodedUrl = resourceImageList.get(resourceImageList.size() - 1).toString();
            ret = new String(Base64.decode(encodedUrl, Base64.DEFAULT));
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
            ret = "https://img.adsdk.example/static/sdk/ka_voice_silent.png";
        }
        return ret;
    }

    /**
     * Clamped to the range 1 to 10: "0" gives 1, "15" gives 10, and a failure gives 3.
     */
    public static int getSplashShowTime() {
        int ret = 0;

        try {
            ret = Math.max(1, Math.min(10, Integer.parseInt(getAdConfig().get("ad_splash_show_time").toString())));
        } catch (Exception ex) {
            ret = 3;
        }

        return ret;
    }

    /**
     * Returns the settings map for one slot id; null when there are no slots, the id is unknown,
     * or the entry is not a map.
     */
    private static Map<String, Object> getSlotConfig(String slotId) {
        Map<String, Object> slots = getAdSlots();
        if (slots == null) {
            return null;
        }
        Map<String, Object> ret = null;
        try {
            ret = (Map<String, Object>) slots.get(slotId);
        } catch (Exception ex) {

        }

        return ret;
    }

    /**
     * An unknown slot id makes the inner get return null; the resulting NullPointerException is
     * caught, so the method returns null.
     */
    public static String getSlotAdType(String slotId) {
        if (getAdSlots() == null) {
            return null;
        }
        String ret = null;
        try {
            ret = ((Map<String, Object>) getAdSlots().get(slotId)).get("ad_type").toString();
        } catch (Exception ex) {

        }
        return ret;
    }

    public static Map<String, Object> getSlotMediation(String slotId) {
        Map<String, Object> slot = getSlotConfig(slotId);
        if (slot == null) {
            return null;
        }

        Map<String, Object> ret = null;
        try {
            ret = (Map<String, Object>) slot.get("ad_mediation");
        } catch (Exception ex) {

        }

        return ret;
    }

    /**
     * Defaults to true when the slot, its ad_mediation map or the key is missing; only a value
     * that reads "1" after trimming gives true, so "0" gives false.
     */
    public static boolean isToutiaoVideoNetworkLimited(String slotId) {
        boolean ret = true;
        Map<String, Object> slot = getSlotConfig(slotId);

        if (slot == null) {
            return ret;
        }

        try {
            String flag = ((Map<String, Object>) slot.get("ad_mediation")).get("toutiao_video_network_limit").toString();
            if (flag == null) {
                ret = true;
            } else {
                ret = flag.trim().equals("1");
            }
        } catch (Exception ex) {

        }

        return ret;
    }

    /**
     * A missing slot or key, or a non-numeric value, logs a warning and gives 0.
     */
    public static int getNativeVideoLandingpageStyle(String slotId) {
        int ret = 0;
        try {
            ret = Integer.parseInt(getSlotMediation(slotId).get("native_video_landingpage_style").toString());
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
        }

        return ret;
    }

    public static int getNativeVideoUnderwayStyle(String slotId) {
        int ret = 0;
        try {
            ret = Integer.parseInt(getSlotMediation(slotId).get("native_video_underway_style").toString());
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
        }

        return ret;
    }

    /**
     * Unlike the two style getters, a failure here gives 5 rather than 0.
     */
    public static int getNativeVideoSkipInterval(String slotId) {
        int ret = 0;
        try {
            ret = Integer.parseInt(getSlotMediation(slotId).get("native_video_skip_interval").toString());
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
            ret = 5;
        }
        return ret;
    }

    /**
     * Defaults to false; only "1" after trimming turns the tip on.
     */
    public static boolean isNativeLandingpageDeeplinkTip(String slotId) {
        boolean ret = false;
        Map<String, Object> slot = getSlotConfig(slotId);
        if (slot == null) {
            return ret;
        }

        try {
            String flag = ((Map<String, Object>) slot.get("ad_mediation")).get("native_landingpage_deeplink_tip").toString();
            ret = flag != null && flag.trim().equals("1");
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
        }

        return ret;
    }

    /**
     * Returns "" when the slot or its ad_mediation map is missing or the value is not a String,
     * but returns null when ad_mediation exists and has no title key, because the cast of a
     * missing value succeeds.
     */
    public static String getNativeLandingpageDeeplinkTipTitle(String slotId) {
        Map<String, Object> slot = getSlotConfig(slotId);
        if (slot == null) {
            return "";
        }

        try {
            return (String) ((Map<String, Object>) slot.get("ad_mediation")).get("native_landingpage_deeplink_tip_title");
        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * Only a value of exactly 1 enables the wall; anything else, or a failure, gives false.
     */
    public static boolean isActiveWall() {
        boolean ret;

        try {
            int value = Integer.parseInt(getAdConfig().get("ad_active_wall").toString());
            ret = value == 1;
        } catch (Exception ex) {
            ret = false;
        }

        return ret;
    }

    /**
     * Gives "" rather than null when the key is missing, so callers can check with isEmpty.
     */
    public static String getActiveWallApi() {
        String ret;
        try {
            ret = getAdConfig().get("ad_active_wall_api").toString();
        } catch (Exception ex) {
            ret = "";
        }
        return ret;
    }

    public static String getActiveWallReportApi() {
        String ret;
        try {
            ret = getAdConfig().get("ad_active_wall_report_api").toString();
        } catch (Exception ex) {
            ret = "";
        }
        return ret;
    }

}
