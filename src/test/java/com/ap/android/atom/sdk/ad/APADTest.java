/*
 * Checks when APAD writes a default splash config. With a served config already stored, nothing
 * changes. After the stored preferences are cleared, it writes only while an app id is set, and it
 * marks the SDK as inited. The app id is swapped out through reflection and put back before the
 * last step.
 */
package com.ap.android.atom.sdk.ad;

import static com.elnedex.xklx.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.SharedPrefsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class APADTest {

    @Test
    public void defaultSplashConfigIsSavedOnlyAfterInitAndNeverOverAConfig() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Waits for the served ad config, so the first call has a config to leave alone.
        await(() -> AdConfig.load(app).isNotEmpty());
        String servedMd5 = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigMD5();

        APAD.useDefaultConfigForSplashIfNoConfigExist(app, "default-splash");
        AdConfig.load(app);
        assertNull(AdConfig.getSlotAdType("default-splash"));
        // The served MD5 staying the same shows the stored config was not replaced.
        assertEquals(servedMd5, CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigMD5());

        // Clearing the SDK's preference file returns the app to a never-inited state, as the next
        // assertion checks.
        app.getSharedPreferences(SharedPrefsHandler.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(APAD.hasSDKEverInitedSuccess(app));
        Field appID = APCore.class.getDeclaredField("appID");
        appID.setAccessible(true);
        Object id = appID.get(null);
        appID.set(null, null);
        // With the app id cleared, the call must write nothing and leave the flag off.
        APAD.useDefaultConfigForSplashIfNoConfigExist(app, "default-splash");
        assertFalse(APAD.hasSDKEverInitedSuccess(app));

        appID.set(null, id);
        APAD.useDefaultConfigForSplashIfNoConfigExist(app, "default-splash");
        assertTrue(APAD.hasSDKEverInitedSuccess(app));
        AdConfig.load(app);
        // The default config gives the slot the splash ad type.
        assertEquals("splash", AdConfig.getSlotAdType("default-splash"));
    }
}
