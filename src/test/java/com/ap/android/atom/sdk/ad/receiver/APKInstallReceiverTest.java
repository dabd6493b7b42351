/*
 * Checks that a package-added broadcast leads to an api_1005 report only while the stored config
 * has ad_active_wall set to 1. The first broadcast is delivered while the flag is off. The config
 * is then rewritten and a second package is added. Exactly one report must arrive, naming the
 * second package.
 */
package com.ap.android.atom.sdk.ad.receiver;

import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.utils.CoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APKInstallReceiverTest {

    @Test
    public void anAddedPackageIsReportedOnlyWhileTheWallIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> AdConfig.load(app).isNotEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.off")));
        // Idling delivers the first broadcast before the flag is turned on, so it is judged under
        // the old config.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject config = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigObject();
        config.getJSONObject("ad_config").put("ad_active_wall", 1);
        CoreUtils.saveConfig(app, AdConfig.configName, config, "another-md5");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.on")));

        await(() -> server.count("api_1005") > 0);
        Thread.sleep(300); // time for a report of the first package to arrive, had one been sent
        // Only the package added after the switch may be reported.
        assertEquals(1, server.count("api_1005"));
        assertEquals("com.game.on", server.lastBody("api_1005").getString("package"));
    }
}
