/*
 * Robolectric tests that drive native and splash ads on the own platform against the shared test
 * server from TestApplication. The tests check the tracking calls the server counts and the
 * listener callbacks, which are recorded as strings. Setup waits for AdConfig, gives the activity
 * a FrameLayout container, and pins the native and splash types to "appicplay"; the pin is cleared
 * after each test. Time moves only through run, which idles the main looper by whole seconds, so
 * video progress, countdowns and the splash timer advance in steps each test picks. load registers
 * every loaded video with ShadowMediaPlayer as 8000 ms long, and the quarter marks and end timings
 * below depend on that length.
 */
package com.ap.android.atom.sdk.ad.api;

import static com.ap.android.atom.sdk.ad.api.APIADVideoController.ViewState.*;
import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.atom.sdk.ad.APBaseAD;
import com.ap.android.atom.sdk.ad.APNativeAD;
import com.ap.android.atom.sdk.ad.APSplashAD;
import com.ap.android.atom.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.atom.sdk.ad.listener.APNativeADListener;
import com.ap.android.atom.sdk.ad.listener.APSplashADListener;
import com.ap.android.atom.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.atom.sdk.ad.support.AdConfig;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APIADTest {

    private Application app;
    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit builds a new test instance for each test, so this recorder starts empty every time and
     * the exact-list assertions compare only that test's calls.
     */
    private final Listener listener = new Listener();

    @Before
    public void startDone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Blocks until a non-empty config is loaded, so ad loads and the config rewrites in
        // putSlot and the loader test have one to read.
        await(() -> AdConfig.load(app).isNotEmpty());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // With only appicplay allowed, getChosenPlatform in load yields an APIAD; for any other
        // platform the cast there would throw.
        APBaseAD.platformOverrides.put("native", Arrays.asList("appicplay"));
        APBaseAD.platformOverrides.put("splash", Arrays.asList("appicplay"));
    }

    @After
    public void clearOverrides() {
        // platformOverrides is reached through the class, so it is static; without clearing, the
        // pin would carry into later tests in the same process.
        APBaseAD.platformOverrides.clear();
    }

    @Test
    public void nativeVideoAdPlaysTracksItsQuartersAndTurnsToItsEndCard() throws Exception {
        APNativeAD ad = new APNativeAD(activity, "native-slot", container, listener);
        APIAD apiAd = load(ad);
        // Exactly one fill report is sent by the load itself, before anything is shown.
        assertEquals(1, server.count("track:fill"));
        assertTrue(new File(apiAd.videoFilePath).length() > 0);
        ad.show();
        // run(0) runs only tasks already due, so showing starts without moving the video clock.
        run(0);
        await(() -> server.count("track:impression") == 1);
        // 8 s of video: 6, 4 and 2 whole seconds left are its 25, 50 and 75% marks.
        for (String mark : new String[]{"video_25", "video_50", "video_75"}) {
            // Each pass adds 2 s: after 2, 4 and 6 s the remaining 6, 4 and 2 s hit the 25, 50 and
            // 75% marks.
            run(2);
            await(() -> server.count("track:" + mark) > 0);
        }
        assertTrue(listener.calls.containsAll(Arrays.asList("countDown:6", "countDown:4", "countDown:2")));
        // At 6 s of 8 the video must not have reported completion yet.
        assertFalse(listener.calls.contains("videoCompleted"));
        // Three more seconds reach 9 s, past the 8 s end, so completion and the end card follow.
        run(3);
        assertTrue(listener.calls.contains("videoCompleted"));
        await(() -> server.count("track:video_complete") == 1);
        View card = card();
        // On the default slot the end card is a LinearLayout that leaves out the ad description.
        assertTrue(card instanceof LinearLayout && find(card, apiAd.getDesc()).isEmpty());
        find(card, "Learn more").get(0).performClick();
        await(() -> server.count("track:click") == 1);
    }

    @Test
    public void theEndCardFollowsTheSlotStyleUnlessTheAdIsPortrait() throws Exception {
        // Both slots get landing style 1, but only the second uses the portrait placement.
        putSlot("style-1-slot", "own-native-video-2");
        putSlot("portrait-slot", "own-portrait-video-1");
        playToEnd("style-1-slot");
        assertTrue(card() instanceof FrameLayout);
        APIAD portrait = playToEnd("portrait-slot");
        assertTrue(card() instanceof LinearLayout);
        // The portrait card ignores style 1: it is a LinearLayout and, unlike the default card,
        // shows the description.
        assertFalse(find(card(), portrait.getDesc()).isEmpty());
    }

    @Test
    public void theControllerPlaysPausesAndLoopsOnlyOnItsVideo() throws Exception {
        APIAD apiAd = load(new APNativeAD(activity, "native-slot", container, listener));
        APIADVideoController controller = new APIADVideoController(new APIAPNative(apiAd), apiAd, "native-slot", activity, null);
        // Before attachView, play changes nothing: the state stays NONE and no video view exists.
        controller.play(false);
        assertEquals(VIEW_STATE_NONE, controller.state);
        assertNull(controller.videoView);

        container.addView(controller.attachView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.play(true);
        // Twenty seconds is more than twice the 8 s video, yet the player is still running in
        // video state, as looping playback requires.
        run(20);
        MediaPlayer player = controller.videoView.textureView.player;
        assertTrue(player.isPlaying());
        assertEquals(VIEW_STATE_VIDEO, controller.state);
        controller.pause();
        assertFalse(player.isPlaying());
        controller.play(false);
        assertTrue(player.isPlaying());
        // The pause and the following play each send exactly one tracking report.
        await(() -> server.count("track:video_pause") == 1 && server.count("track:video_resume") == 1);

        // Once playing with false, the 8 s video ends within these 9 s and the controller switches
        // to the end card.
        run(9);
        assertEquals(VIEW_STATE_ENDCARD, controller.state);
        // Playing again on the end card must neither restart the player nor leave the end card
        // state.
        controller.play(false);
        run(1);
        assertFalse(player.isPlaying());
        assertEquals(VIEW_STATE_ENDCARD, controller.state);
    }

    @Test
    public void theVideoViewReleasesItsPlayerWithItsSurfaceAndResumesOnANewOne() throws Exception {
        APIAD apiAd = load(new APNativeAD(activity, "native-slot", container, listener));
        APIADVideoController controller = new APIADVideoController(new APIAPNative(apiAd), apiAd, "native-slot", activity, null);
        container.addView(controller.attachView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.play(false);
        // The video runs for 2 s, so the pause below holds it at 2000 ms.
        run(2);
        NativeVideoTextureView view = controller.videoView.textureView;
        MediaPlayer player = view.player;
        controller.pause();
        // Destroying the surface releases the player, which ShadowMediaPlayer reports as state
        // END.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        view.resume();
        run(1);
        assertTrue(view.player.isPlaying());
        // resume builds a new player at the saved 2000 ms, and 1 s of playback brings it to 3000.
        assertEquals(3000, view.getCurrentPosition());
    }

    @Test
    public void aVideoThatCannotBeOpenedFailsItsShow() throws Exception {
        APNativeAD ad = new APNativeAD(activity, "native-slot", container, listener);
        APIAD apiAd = load(ad);
        // Opening this file now throws an IOException whose message the failure callback must
        // carry.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.fromFile(new File(apiAd.videoFilePath))),
                new IOException("unreadable"));
        // ASSERT makes any player call in a wrong state fail, so the failure path must not touch
        // the player after the open error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ad.show();
        run(1);
        assertTrue(listener.calls.contains("videoFailed:unreadable"));
    }

    @Test
    public void theLoaderHandsOnAFilledAdAndFailsWithoutAnAdOrANetwork() throws Exception {
        // The first load fills with own-native-video-1, giving the "loaded" entry checked at the
        // end.
        loadApiAd();
        JSONObject config = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigObject();
        // Pointing the native request at api_1003 gives the loader no ad, so the second load
        // reports failure.
        config.getJSONObject("ad_native_config").put("ad_native_reqapi", "api_1003");
        CoreUtils.saveConfig(app, AdConfig.configName, config, "no-ad-api");
        loadApiAd();
        config.getJSONObject("ad_native_config").put("ad_native_reqapi", "api_1001");
        CoreUtils.saveConfig(app, AdConfig.configName, config, "ad-api");
        // Restoring api_1001 but stopping the server makes the third load fail for lack of a
        // network.
        server.stop();
        loadApiAd();
        assertEquals(Arrays.asList("loaded:own-native-video-1", "failed", "failed"), listener.calls);
        // Only the successful load sent a fill report.
        assertEquals(1, server.count("track:fill"));
    }

    @Test
    public void splashApiAdIsPresentedAndDismissedAfterItsShowTime() throws Exception {
        load(new APSplashAD(activity, "splash-slot", container, listener));
        // run(0) lets the splash present itself without advancing time.
        run(0);
        container.getChildAt(0).performClick();
        await(() -> server.count("track:impression") == 1 && server.count("track:click") == 1);
        // At 4 s the splash is still shown: present and click are recorded but no dismiss yet.
        run(4);
        assertEquals(Arrays.asList("present", "clicked"), listener.calls);
        assertEquals(1, container.getChildCount());
        // By 5 s it has been dismissed and removed from the container, so its show time ends
        // between 4 and 5 s.
        run(1);
        assertEquals(Arrays.asList("present", "clicked", "dismiss"), listener.calls);
        assertEquals(0, container.getChildCount());
    }

    /** Loads the ad from the own platform; its video, if any, is registered with the player. */
    private APIAD load(APBaseAD ad) throws Exception {
        ad.load();
        // Waits for at least one platform to finish loading before the chosen one is read.
        await(() -> !ad.loadedPlatforms.isEmpty());
        APIAD apiAd = (APIAD) ad.getChosenPlatform().ad;
        if (apiAd.videoFilePath != null) {
            // MediaInfo gives an 8000 ms duration and no preparation delay, so playback starts as
            // soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(apiAd.videoFilePath))),
                    new ShadowMediaPlayer.MediaInfo(8000, 0));
        }
        return apiAd;
    }

    private APIAD playToEnd(String slot) throws Exception {
        APNativeAD ad = new APNativeAD(activity, slot, container, listener);
        APIAD apiAd = load(ad);
        ad.show();
        // Nine seconds passes the 8 s end, so card() afterwards returns the end card.
        run(9);
        return apiAd;
    }

    private void loadApiAd() throws Exception {
        // The wait below ends on any new entry, so the same helper covers both the loaded and the
        // failed outcome.
        int before = listener.calls.size();
        APIADLoader loader = new APIADLoader(activity, "own-native-video-1");
        loader.setListener(listener);
        loader.load();
        await(() -> listener.calls.size() > before);
    }

    /** A native slot of the own platform alone, with end card style 1. */
    private void putSlot(String slot, String placement) throws Exception {
        JSONObject config = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigObject();
        config.getJSONObject("ad_mediation_config").getJSONObject("ad_slots").put(slot, new JSONObject()
                .put("ad_type", "native").put("ad_mediation", new JSONObject().put("native_placementid", placement)
                        .put("native_weight", 10).put("native_video_landingpage_style", 1)));
        CoreUtils.saveConfig(app, AdConfig.configName, config, slot);
    }

    /** What the video controller's view in the container shows now. */
    private View card() {
        // The container's first child is the controller's view, and its first child is the video
        // or the end card currently shown.
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private static List<View> find(View card, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, and
        // leaves the list empty when none do.
        card.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void run(int seconds) {
        // idleFor runs every main-looper task due within the given seconds; 0 runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * One recorder serves as the native, splash and APIAD listener; both spellings of fail and
     * click map to the same entry, and success, close and the goto callbacks record nothing.
     */
    private static final class Listener implements APNativeADListener, APSplashADListener, APIAD.APIADListener {
        /**
         * Synchronized so callbacks can append while await polls the list from the test.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        public void onAdLoaded(APIAD ad) { calls.add("loaded:" + ad.slotId); }
        public void onAdLoadFailed() { calls.add("failed"); }
        public void success(APBaseAD ad, String message) { }
        public void fail(APBaseAD ad, String provider, String message) { calls.add("fail:" + message); }
        public void failed(APBaseAD ad, String provider, String message) { calls.add("fail:" + message); }
        public void click(APBaseAD ad, String provider) { calls.add("clicked"); }
        public void clicked(APBaseAD ad, String provider) { calls.add("clicked"); }
        public void close(APBaseAD ad, String provider) { }
        public void present(APBaseAD ad, String provider) { calls.add("present"); }
        public void dismiss(APBaseAD ad, String provider) { calls.add("dismiss"); }
        public void videoShowCompleted(APBaseAD ad) { calls.add("videoCompleted"); }
        public void videoShowFailed(APBaseAD ad, String error) { calls.add("videoFailed:" + error); }
        public void videoShowCountDown(APBaseAD ad, int countDown) { calls.add("countDown:" + countDown); }
        public void gotoDeeplink(APBaseAD ad) { }
        public void gotoDownload(APBaseAD ad) { }
    }
}
