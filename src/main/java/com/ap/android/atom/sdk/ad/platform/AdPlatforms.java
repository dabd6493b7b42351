/*
 * Holds the string names of the supported ad platforms and a shared set of them that callers get
 * through getAllPlatforms. The static block fills the set once, when the class is first used. It
 * runs before the constants are declared, but it still sees their values because compile-time
 * constant strings are inlined. The set holds 19 of the 24 constants: ttDrawVideo and the four
 * tick names are defined but never added, so a membership check on them returns false.
 */
package com.ap.android.atom.sdk.ad.platform;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of all ad platforms.
 */

public final class AdPlatforms {

    /**
     * Returns the single shared HashSet, not a copy, so anything a caller adds or removes is seen
     * by every later caller.
     */
    public final static Set<String> getAllPlatforms() {
        return allPlatforms;
    }

    /**
     * Unordered set, so iterating over it gives no fixed platform order.
     */
    private static final Set<String> allPlatforms = new HashSet<>();

    static {
        allPlatforms.add(AdPlatforms.gdt);
        allPlatforms.add(AdPlatforms.inmobiNative);
        allPlatforms.add(AdPlatforms.inmobi);

        allPlatforms.add(AdPlatforms.tt);
        allPlatforms.add(AdPlatforms.ttVideoInterstitial);

        allPlatforms.add(AdPlatforms.admob);

        allPlatforms.add(AdPlatforms.gdtNative);

        allPlatforms.add(AdPlatforms.ttNative);

        allPlatforms.add(AdPlatforms.appicplay);

        allPlatforms.add(AdPlatforms.vungle);

        allPlatforms.add(AdPlatforms.unity);

        allPlatforms.add(AdPlatforms.vivo);
        allPlatforms.add(AdPlatforms.oppo);
        allPlatforms.add(AdPlatforms.meizu);
        allPlatforms.add(AdPlatforms.xiaomi);
        allPlatforms.add(AdPlatforms.platform4399);

        allPlatforms.add(AdPlatforms.vivoNative);

        allPlatforms.add(AdPlatforms.baidu);
        allPlatforms.add(AdPlatforms.facebook);
    }

    public final static String gdt = "gdt";
    public final static String inmobiNative = "inmobi_native";
    public final static String inmobi = "inmobi";
    public final static String tt = "tt";
    public final static String ttVideoInterstitial = "tt_video_interstitial";
    public final static String ttDrawVideo = "tt_draw_video";
    public final static String admob = "admob";
    public final static String gdtNative = "gdt_native";
    public final static String ttNative = "tt_native";
    public final static String appicplay = "appicplay";
    public final static String vungle = "vungle";
    public final static String unity = "unity";
    public final static String vivo = "vivo";
    public final static String oppo = "oppo";
    public final static String meizu = "meizu";
    public final static String xiaomi = "xiaomi";
    /**
     * The field is named platform4399 because a Java identifier cannot start with a digit; the
     * name itself is the string "4399".
     */
    public final static String platform4399 = "4399";
    public final static String vivoNative = "vivo_native";
    public final static String baidu = "baidu";
    public final static String facebook = "facebook";
    /**
     * The tick names below are not put into allPlatforms, so code that filters platforms through
     * getAllPlatforms will not accept them.
     */
    public final static String tick = "tick";
    public final static String tickNative = "tick_native";
    public final static String tickDrawVideo = "tick_draw_video";
    public final static String tickVideoInterstitial = "tick_video_interstitial";

    /**
     * This and the following private helpers return the same literals as the matching public
     * constants, so renaming a platform means changing both places.
     */
    private static String gdtName() {
        return "gdt";
    }

    private static String inmobiNativeName() {
        return "inmobi_native";
    }

    private static String inmobiName() {
        return "inmobi";
    }

    private static String ttName() {
        return "tt";
    }

    private static String ttVideoInterstitialName() {
        return "tt_video_interstitial";
    }

    private static String admobName() {
        return "admob";
    }

    private static String gdtNativeName() {
        return "gdt_native";
    }

    private static String ttNativeName() {
        return "tt_native";
    }

    private static String appicplayName() {
        return "appicplay";
    }

    private static String vungleName() {
        return "vungle";
    }

    private static String unityName() {
        return "unity";
    }

    private static String vivoName() {
        return "vivo";
    }

    private static String oppoName() {
        return "oppo";
    }

    private static String meizuName() {
        return "meizu";
    }

    private static String xiaomiName() {
        return "xiaomi";
    }

    private static String platform4399Name() {
        return "4399";
    }

    private static String vivoNativeName() {
        return "vivo_native";
    }

    private static String baiduName() {
        return "baidu";
    }

    private static String facebookName() {
        return "facebook";
    }
}
