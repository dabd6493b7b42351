/*
 * Drives each ad type end to end against the served ad config and a test server. Every listener
 * call is recorded in order, and the test waits for the tracking events the server counts. A
 * static map of platform overrides narrows which platforms an ad type may use, and it is cleared
 * after each test. Other tests edit the stored config to check each failure reason, the retry and
 * timeout paths, a late reply from an earlier round, the pick among loaded platforms, and the
 * broadcast that sets the overrides.
 */
package com.ap.android.atom.sdk.ad;

import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.atom.sdk.ad.listener.APBannerADListener;
import com.ap.android.atom.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.atom.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.atom.sdk.ad.listener.APNativeADListener;
import com.ap.android.atom.sdk.ad.listener.APSplashADListener;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    private Application app;
    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit builds a new instance for each test, so recorded calls never carry over between tests.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Each test starts only after the served config has loaded, on an activity whose content is a
     * bare container that banner, splash and native ads draw into.
     */
    @Before
    public void startDone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await(() -> AdConfig.load(app).isNotEmpty());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * The overrides map is static and would otherwise leak into the tests that follow.
     */
    @After
    public void clearOverrides() {
        APBaseAD.platformOverrides.clear();
    }

    @Test
    public void interstitialLoadsShowsClicksAndCloses() throws Exception {
        APInterstitialAD ad = new APInterstitialAD(activity, "interstitial-slot", recorder);
        loadAndShow(ad);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the first view with a click listener inside the dialog, skipping close and skip
        // controls.
        clickable(dialog.getWindow().getDecorView()).performClick();
        dialog.dismiss();
        // Dismiss callbacks are posted to the main looper, so it is drained before checking for
        // close.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "click", "close"), recorder.calls);
        // Request, fill and click are counted per platform, and the slot_ events per slot, as
        // api_1003 events on the test server.
        awaitEvents("request", "fill", "click", "slot_fill", "slot_impression", "slot_click");
        // Calling notifyAdReady after the close reports one more success, the fourth recorded
        // call.
        ad.notifyAdReady();
        assertEquals("success", recorder.calls.get(3));
    }

    @Test
    public void bannerShowsInItsContainer() throws Exception {
        loadAndShow(new APBannerAD(activity, "banner-slot", container, recorder));
        // A banner shows no close control here, so its calls end at click.
        clickable(container).performClick();
        assertEquals(Arrays.asList("success", "click"), recorder.calls);
        awaitEvents("fill", "click", "slot_impression");
    }

    @Test
    public void splashPresentsInItsContainerAndDismissesOnSkip() throws Exception {
        // Only the tt platform may serve splash in this test.
        APBaseAD.platformOverrides.put("splash", Arrays.asList("tt"));
        new APSplashAD(activity, "splash-slot", container, recorder).load();
        // A splash has no separate show; it presents by itself once loaded.
        await(() -> recorder.calls.contains("present"));
        clickable(container).performClick();
        // Skip ends the splash. The splash listener reports the earlier click as clicked and the
        // end as dismiss.
        byText(container, "Skip").performClick();
        assertEquals(Arrays.asList("present", "clicked", "dismiss"), recorder.calls);
        awaitEvents("request", "fill", "click", "slot_impression");
    }

    @Test
    public void nativeShowsInItsContainerAndCloses() throws Exception {
        // Grants the phone, storage and location permissions before loading, with native limited
        // to gdt_native.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        APBaseAD.platformOverrides.put("native", Arrays.asList("gdt_native"));
        loadAndShow(new APNativeAD(activity, "native-slot", container, recorder));
        clickable(container).performClick();
        // X is the native close control, which clickable steps around.
        byText(container, "X").performClick();
        assertEquals(Arrays.asList("success", "click", "close"), recorder.calls);
        awaitEvents("request", "fill", "click", "slot_impression");
    }

    @Test
    public void incentivizedShowsOnceCompleteAndReportsItsEnd() throws Exception {
        // Only admob may serve incentivized ads here.
        APBaseAD.platformOverrides.put("incentivized", Arrays.asList("admob"));
        loadAndShow(new APIncentivizedAD(activity, "incentivized-slot", recorder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(dialog.getWindow().getDecorView()).performClick();
        // Five seconds of main-looper time let the incentivized ad play through before its dialog
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The incentivized listener uses its own names, and they arrive as loadSuccess, clicked
        // and showComplete.
        assertEquals(Arrays.asList("loadSuccess", "clicked", "showComplete"), recorder.calls);
        awaitEvents("fill", "click", "slot_impression");
    }

    @Test
    public void configRulesEndTheLoadWithTheirReason() throws Exception {
        JSONObject config = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigObject();
        // bare-slot has an ad type but no ad_mediation block.
        config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots").put("bare-slot", new JSONObject().put("ad_type", "banner"));
        // Each save replaces the stored config that the next load reads; the MD5 string only has
        // to change.
        CoreUtils.saveConfig(app, AdConfig.configName, config, "bare");
        // Checks, in turn, an unknown slot, a slot of another ad type and a slot without
        // mediation.
        assertEquals(APBaseAD.MSG_NO_SLOT_CONFIG, failureOf(new APBannerAD(activity, "no-such-slot", container, recorder)));
        assertEquals(APBaseAD.MSG_TYPE_MISMATCH, failureOf(new APBannerAD(activity, "interstitial-slot", container, recorder)));
        assertEquals(APBaseAD.MSG_NO_MEDIATION_CONFIG, failureOf(new APBannerAD(activity, "bare-slot", container, recorder)));

        // ad set to 0 turns ads off for every slot, even one that is well configured.
        CoreUtils.saveConfig(app, AdConfig.configName, config.put("ad", 0), "disabled");
        assertEquals(APBaseAD.MSG_AD_DISABLED, failureOf(new APBannerAD(activity, "banner-slot", container, recorder)));

        // An empty object counts as no config at all.
        CoreUtils.saveConfig(app, AdConfig.configName, new JSONObject(), "empty");
        assertEquals(APBaseAD.MSG_NO_CONFIG, failureOf(new APBannerAD(activity, "banner-slot", container, recorder)));

        Field appID = APCore.class.getDeclaredField("appID");
        appID.setAccessible(true);
        Object id = appID.get(null);
        // Clearing the app id makes a load fail as not initiated; finally puts it back, so later
        // tests still run initiated.
        appID.set(null, null);
        try {
            assertEquals(APBaseAD.MSG_SDK_NOT_INITIATED, failureOf(new APBannerAD(activity, "banner-slot", container, recorder)));
        } finally {
            appID.set(null, id);
        }
    }

    @Test
    public void everyPlatformFailingRetriesThenFailsOnce() throws Exception {
        // The slot carries a tt weight but no tt placement id, with tt the only platform allowed.
        putSlot("failing-slot", "interstitial", new JSONObject().put("tt_weight", 10));
        APBaseAD.platformOverrides.put("interstitial", Arrays.asList("tt"));
        APInterstitialAD ad = new APInterstitialAD(activity, "failing-slot", recorder);
        ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        // The first round sends one request and tells the listener nothing yet.
        await(() -> server.count("api_1003:request") == 1);
        assertTrue(recorder.calls.isEmpty());
        // Two more seconds bring the one retry round, and only then a single failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> recorder.calls.size() == 1 && server.count("api_1003:request") == 2);
        assertTrue(recorder.calls.get(0).startsWith("fail:"));
        // Thirty more seconds bring no further retry and no second failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, recorder.calls.size());
    }

    @Test
    public void aLoadWithNothingLoadedTimesOut() throws Exception {
        // tt never answers this slot's assets type, so the load can only end by timing out.
        APNativeAD ad = silentAd("tt_native");
        ad.load();
        // Nothing at nine seconds and a timeout failure at ten, so the load timeout is ten
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("fail:" + APBaseAD.MSG_LOAD_TIMEOUT), recorder.calls);
        // timedOut marks the round that the timeout ended.
        assertTrue(ad.timedOut);
    }

    @Test
    public void aReloadAfterARoundThatFailedAtOnceStillTimesOut() throws Exception {
        // gdt_native has no params on this slot, so the first round fails at once with no
        // platform.
        APNativeAD ad = silentAd("gdt_native");
        ad.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("fail:" + APBaseAD.MSG_NO_PLATFORM), recorder.calls);
        APBaseAD.platformOverrides.put("native", Arrays.asList("tt_native"));
        // A fresh round with tt_native must still time out after ten seconds, even though the
        // round before it ended at once.
        ad.resetAndReloadNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("fail:" + APBaseAD.MSG_NO_PLATFORM, "fail:" + APBaseAD.MSG_LOAD_TIMEOUT), recorder.calls);
    }

    @Test
    public void aLateSuccessFromAnEarlierRoundIsKeptButEndsNoRound() throws Exception {
        APBaseAD.platformOverrides.put("interstitial", Arrays.asList("admob"));
        APInterstitialAD ad = new APInterstitialAD(activity, "interstitial-slot", recorder);
        ad.load();
        // Bumping requestId makes the round in flight stale before its reply is delivered.
        ad.requestId++;
        shadowOf(Looper.getMainLooper()).idle();
        // The stale success reaches no listener, yet the platform it loaded is still kept and can
        // be chosen.
        assertTrue(recorder.calls.isEmpty());
        assertEquals("admob", ad.getChosenPlatform().name);
    }

    @Test
    public void thePickIsAmongLoadedPlatformsAndDrawsAgainAfterARemoval() throws Exception {
        APBaseAD.platformOverrides.put("interstitial", Arrays.asList("facebook", "admob"));
        APInterstitialAD ad = new APInterstitialAD(activity, "interstitial-slot", recorder);
        ad.load();
        // Both platforms must have loaded, so that the pick is made between two.
        await(() -> ad.loadedPlatforms.size() == 2);
        APBaseAD.AdPlatform first = ad.getChosenPlatform();
        // Repeated calls return the same pick until the loaded set changes.
        assertTrue(first == ad.getChosenPlatform());
        ad.removePlatform(first);
        // Removing the picked platform forces a new draw, which can only land on the other one.
        assertNotEquals(first.name, ad.getChosenPlatform().name);
    }

    @Test
    public void theDebugBroadcastSetsAndClearsAnAdTypesPlatforms() throws Exception {
        // The broadcast's action is the package name, and its data URI names the ad type as host
        // and the platforms as a comma list.
        debugBroadcast("modify://interstitial?platforms=facebook,admob");
        assertEquals(Arrays.asList("facebook", "admob"), APBaseAD.platformOverrides.get("interstitial"));
        // A second broadcast replaces the list, so only facebook is left to serve.
        debugBroadcast("modify://interstitial?platforms=facebook");
        APInterstitialAD ad = new APInterstitialAD(activity, "interstitial-slot", recorder);
        ad.load();
        await(() -> recorder.calls.contains("success"));
        assertEquals("facebook", ad.getChosenPlatform().name);
        // An empty list removes the ad type's override entirely.
        debugBroadcast("modify://interstitial?platforms=");
        assertTrue(APBaseAD.platformOverrides.get("interstitial") == null);
    }

    /**
     * Broadcast receivers run on the main looper, so it is drained for the change to apply before
     * returning.
     */
    private void debugBroadcast(String data) {
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse(data)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds or replaces a slot in the stored ad config, saving it with the slot name as its MD5
     * string.
     */
    private void putSlot(String slot, String type, JSONObject mediation) throws Exception {
        JSONObject config = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigObject();
        config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots")
                .put(slot, new JSONObject().put("ad_type", type).put("ad_mediation", mediation));
        CoreUtils.saveConfig(app, AdConfig.configName, config, slot);
    }

    /** A native ad on a slot with TT params only, in an assets type that TT never answers. */
    private APNativeAD silentAd(String platform) throws Exception {
        putSlot("silent-slot", "native", new JSONObject().put("tt_native_placementid", "tt-native-2")
                .put("tt_native_weight", 10).put("tt_native_assets_type", 3));
        // The platform passed in is the only one the native type may use.
        APBaseAD.platformOverrides.put("native", Arrays.asList(platform));
        return new APNativeAD(activity, "silent-slot", container, recorder);
    }

    /**
     * Waits until at least one platform has loaded before showing, then drains the main looper so
     * that show's callbacks are recorded.
     */
    private void loadAndShow(APBaseAD ad) throws Exception {
        ad.load();
        await(() -> !ad.loadedPlatforms.isEmpty());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects load to report its failure synchronously as the first recorded call; without one,
     * get throws.
     */
    private String failureOf(APBaseAD ad) {
        recorder.calls.clear();
        ad.load();
        return recorder.calls.get(0).substring("fail:".length());
    }

    /**
     * Waits for each event in turn to be counted at least once under api_1003.
     */
    private void awaitEvents(String... events) throws Exception {
        for (final String event : events) {
            await(() -> server.count("api_1003:" + event) > 0);
        }
    }

    /**
     * Depth-first search for the first view that has a click listener and no X or Skip text
     * beneath it, so ads are clicked on their body rather than on a close control.
     */
    private static View clickable(View view) {
        // A view that holds a close control is passed over, but its children are still searched.
        if (view.hasOnClickListeners() && byText(view, "X") == null && byText(view, "Skip") == null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; contentEquals compares against
     * whatever CharSequence the view holds.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every listener call of every ad type, in order.
     */
    static final class Recorder implements APBannerADListener, APInterstitialADListener, APNativeADListener,
            APSplashADListener, APIncentivizedADListener {
        final List<String> calls = new ArrayList<>();

        public void success(APBaseAD baseAD, String message) {
            calls.add("success");
        }

        /**
         * fail, failed and loadFailed all record fail: plus the message, so failureOf reads the
         * reason in the same way for every ad type.
         */
        public void fail(APBaseAD baseAD, String provider, String message) {
            calls.add("fail:" + message);
        }

        public void failed(APBaseAD baseAD, String provider, String message) {
            calls.add("fail:" + message);
        }

        public void click(APBaseAD baseAD, String provider) {
            calls.add("click");
        }

        /**
         * Splash and incentivized listeners both record clicked, through different signatures.
         */
        public void clicked(APBaseAD baseAD, String provider) {
            calls.add("clicked");
        }

        public void close(APBaseAD baseAD, String provider) {
            calls.add("close");
        }

        public void showFailed(APBaseAD baseAD, String provider, String error) {
            calls.add("showFailed:" + error);
        }

        public void present(APBaseAD baseAD, String provider) {
            calls.add("present");
        }

        public void dismiss(APBaseAD baseAD, String provider) {
            calls.add("dismiss");
        }

        public void videoShowCompleted(APBaseAD baseAD) {
            calls.add("videoCompleted");
        }

        public void videoShowFailed(APBaseAD baseAD, String error) {
            calls.add("videoFailed:" + error);
        }

        public void videoShowCountDown(APBaseAD baseAD, int countDown) {
            calls.add("countDown:" + countDown);
        }

        /**
         * Deeplink and download calls are not recorded, so they never show up in order checks.
         */
        public void gotoDeeplink(APBaseAD baseAD) {
        }

        public void gotoDownload(APBaseAD baseAD) {
        }

        public void loadSuccess() {
            calls.add("loadSuccess");
        }

        public void loadFailed(String err) {
            calls.add("fail:" + err);
        }

        public void showFailed(String err) {
            calls.add("showFailed:" + err);
        }

        public void showComplete() {
            calls.add("showComplete");
        }

        public void showSkip() {
            calls.add("showSkip");
        }

        public void clicked() {
            calls.add("clicked");
        }
    }
}
