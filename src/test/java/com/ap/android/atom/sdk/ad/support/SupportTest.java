/*
 * Robolectric tests for the ad support helpers: encrypted preference storage, image material
 * loading from the test server, the confirm dialog and the count-down timer. Each test waits for
 * AdConfig first. Main-looper idling drives the timer and the image callbacks.
 */
package com.ap.android.atom.sdk.ad.support;

import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnedex.xklx.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private Application app;

    @Before
    public void startDone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await(() -> AdConfig.load(app).isNotEmpty());
    }

    @Test
    public void secureValueIsStoredEncryptedAndReadBack() {
        AdSpStore.putSecureValue(app, "k", "secret value");
        String raw = app.getSharedPreferences(AdSpStore.prefsName, Context.MODE_PRIVATE).getString("k", null);
        // The stored form must not contain the plaintext, while the reader returns it decrypted.
        assertFalse(raw.contains("secret"));
        assertEquals("secret value", AdSpStore.getSecureValue(app, "k", "d"));
        // A missing key yields the given default.
        assertEquals("d", AdSpStore.getSecureValue(app, "absent", "d"));
    }

    @Test
    public void imagesLoadFromTheServerAndAFailedOneIsSkipped() throws Exception {
        final List<List<Bitmap>> loaded = new ArrayList<>();
        String[] urls = {server.url("/img/ad.png"), server.url("/img/missing.png"), server.url("/img/ad.png")};
        // Loading starts at index 0 and collects into an empty list; the missing image is skipped,
        // so the two good URLs leave 2 bitmaps.
        ImageMaterialLoader.loadMaterialsFrom(app, urls, 0, new ArrayList<Bitmap>(), loaded::add);
        await(() -> !loaded.isEmpty());
        assertEquals(2, loaded.get(0).size());
    }

    @Test
    public void confirmDialogFollowsTheHostAndEachButtonDismissesAndCalls() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        ConfirmDialogs.show(activity, "Leave?", v -> clicks.add("ok"), v -> clicks.add("cancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.appic_ad_confirm_dialog_msgView)).getText().toString());
        // The dialog takes the full-screen flag only from its host window, which is not full
        // screen yet.
        assertFalse(isFullScreen(dialog));
        dialog.findViewById(R.id.appic_ad_confirm_dialog_cancelBtn).performClick();
        assertFalse(dialog.isShowing());

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ConfirmDialogs.show(activity, "Leave?", v -> clicks.add("ok"), v -> clicks.add("cancel"));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(isFullScreen(dialog));
        dialog.findViewById(R.id.appic_ad_confirm_dialog_okBtn).performClick();
        assertFalse(dialog.isShowing());
        // Each button dismisses the dialog and calls its own handler, in click order.
        assertEquals("[cancel, ok]", clicks.toString());
    }

    @Test
    public void countDownTicksEachSecondThenFinishesAndStopsWhenCancelled() {
        final List<Long> events = new ArrayList<>();
        class Timer extends AdCountDownTimer {
            Timer() {
                // 2500 ms ticks at 0, 1 and 2 s elapsed with 2500, 1500 and 500 left, then
                // finishes at 2.5 s, recorded as 0.
                super(2500);
            }

            public void onTick(long millisUntilFinished) {
                events.add(millisUntilFinished);
            }

            public void onFinish() {
                events.add(0L);
            }
        }
        new Timer().start();
        // idle runs only the first tick, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        AdCountDownTimer cancelled = new Timer().start();
        // Cancelled before the looper runs, this timer adds no events, so only the first timer's
        // four appear.
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[2500, 1500, 500, 0]", events.toString());
    }

    private static boolean isFullScreen(Dialog dialog) {
        return (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
