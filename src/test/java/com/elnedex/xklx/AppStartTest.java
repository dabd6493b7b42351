package com.elnedex.xklx;

import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ap.android.atom.sdk.ad.receiver.ADReceiver;
import com.ap.android.atom.sdk.ad.receiver.APKInstallReceiver;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.utils.ConfigLoadListener;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void startDone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await(() -> AdConfig.load(app).isNotEmpty());
    }

    @Test
    public void startFetchesBothConfigsAndStartsTheSdks() {
        assertTrue(APCore.isSdkInit());
        assertEquals("YOUR_APSDK_APP_ID", APCore.getAppID());
        assertEquals("YOUR_TALKINGDATA_APP_ID", TalkingDataGA.getAppId());
        assertEquals(1, server.count("config:CoreConfig"));
        assertEquals(1, server.count("config:AdConfig"));
        assertNotNull(CoreUtils.getAPI(app, "api_1003"));
        assertEquals("admob-app-1", MobileAds.getAppId());
        assertTrue(AudienceNetworkAds.isInitialized(app));
        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.contains(ADReceiver.class));
        assertTrue(receivers.contains(APKInstallReceiver.class));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertNotNull(AppActivity.getWXAPI());
    }

    @Test
    public void aSecondFetchWithTheSameMd5IsUpToDate() throws Exception {
        String md5 = CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigMD5();
        Recorder recorder = fetch(AdConfig.configName);
        assertEquals("up to date", recorder.result);
        assertEquals(md5, CoreUtils.loadConfigFromLocal(app, AdConfig.configName).getConfigMD5());
    }

    @Test
    public void failedFetchesReachTheListenerAndKeepTheStoredConfig() throws Exception {
        assertTrue(fetch("NoSuchConfig").result.startsWith("fail"));
        server.stop();
        assertTrue(fetch(AdConfig.configName).result.startsWith("fail"));
        assertTrue(AdConfig.load(app).isNotEmpty());
        assertEquals("interstitial", AdConfig.getSlotAdType("interstitial-slot"));
    }

    @Test
    public void anApiTheCoreConfigDoesNotNameEndsInError() throws Exception {
        final List<String> errors = new ArrayList<>();
        CoreUtils.requestAPI(app, "api_none", true, null, new VolleyListener<String>() {
            public void before() {
            }

            public void success(String result) {
            }

            public void error(String error) {
                errors.add(error);
            }

            public void cancel() {
            }

            public void after() {
            }
        });
        assertEquals(1, errors.size());
    }

    private Recorder fetch(String type) throws Exception {
        final Recorder recorder = new Recorder();
        CoreUtils.loadConfigFromRemote(app, type, recorder);
        await(() -> recorder.result != null);
        return recorder;
    }

    private static final class Recorder implements ConfigLoadListener {
        String result;

        public void loadConfigSuccess(String response) {
            result = "success";
        }

        public void localConfigUpToDate() {
            result = "up to date";
        }

        public void loadConfigFail(String error) {
            result = "fail: " + error;
        }
    }
}
