/*
 * Robolectric tests for CoreUtils and CustomStringRequest against the shared test server and, for
 * POST bodies, a local echo server. Requests complete on Volley, so each helper waits until its
 * Listener receives a result string prefixed "success" or "error". Further tests cover
 * permissions, package info, screen size, number formatting, JSON building and opening a browser.
 */
package com.ap.android.atom.sdk.core.utils;

import static com.elnedex.xklx.TestApplication.await;
import static com.elnedex.xklx.TestApplication.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.ap.android.atom.sdk.ad.support.AdConfig;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    private Application app;

    @Before
    public void startDone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        await(() -> AdConfig.load(app).isNotEmpty());
    }

    @Test
    public void requestApiSendsEncryptedParamsAndOnlyCode200Succeeds() throws Exception {
        String ok = request("api_1003", "event", "show");
        assertTrue(ok, ok.startsWith("success"));
        // The server counts "api_1003:show" only after decoding the encrypted event value.
        assertEquals(1, server.count("api_1003:show"));
        String noFill = request("api_1001", "slot", "nofill-slot");
        // A 204 no-fill answer counts as an error, and its code appears in the message.
        assertTrue(noFill, noFill.startsWith("error") && noFill.contains("204"));
    }

    @Test
    public void trackReachesTheTrackApi() throws Exception {
        // Page, a number, a property map and a duration; the test then checks that page and the
        // level property reach api_track.
        CoreUtils.track(app, "main/menu", 3, Collections.<String, Object>singletonMap("level", 2), 1500L);
        await(() -> server.count("api_track") == 1);
        JSONObject body = server.lastBody("api_track");
        assertEquals("main/menu", body.getString("page"));
        assertEquals(2, body.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void customStringRequestDeliversThePlainAnswerOrTheError() throws Exception {
        assertTrue(get("/landing?slot=s1").startsWith("success <html>"));
        assertTrue(get("/nothing").startsWith("error"));
    }

    @Test
    public void customStringRequestPostsItsBodyWithAJsonContentType() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        echo.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = exchange.getRequestBody().read()) != -1; ) {
                body.write(b);
            }
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        echo.start();
        try {
            // The echo returns the posted bytes, so a matching answer proves the body was sent
            // intact.
            assertEquals("success {\"level\":2}", send(Request.Method.POST, "http://127.0.0.1:" + echo.getAddress().getPort() + "/",
                    "{\"level\":2}", "application/json; charset=utf-8"));
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void permissionsAreCheckedAndOnlyMissingOnesRequested() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        // Without READ_PHONE_STATE the IMEI is null.
        assertNull(CoreUtils.getIMEI(app));
        shadowOf(app).grantPermissions(phone);
        assertTrue(CoreUtils.isPermissionGranted(app, phone));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        assertEquals("imei-1", CoreUtils.getIMEI(app));
        // Only the permission not yet granted is returned.
        assertArrayEquals(new String[]{location}, CoreUtils.filterUngrantedPermission(app, phone, location));

        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CoreUtils.requestPermissions(activity, phone, location);
        // The activity is asked only for the missing location permission.
        assertArrayEquals(new String[]{location}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void appInfoComesFromThePackageAndAnUnknownPackageGivesNothing() {
        assertEquals("xklx", CoreUtils.getAppName(app));
        assertEquals("1.0", CoreUtils.getAppVersionName(app));
        assertTrue(CoreUtils.isAppinstalled(app, app.getPackageName()));
        assertFalse(CoreUtils.isAppinstalled(app, "no.such.app"));
        assertNull(CoreUtils.getInstalledAppTitle(app, "no.such.app"));
    }

    @Test
    public void screenSizeIsShortSideFirstInLandscape() {
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
        // A 470x320 dp landscape screen at mdpi gives 320 first, then 470.
        assertArrayEquals(new int[]{320, 470}, CoreUtils.getScreenSize(app));
    }

    @Test
    public void limit2FloatAndBuildJson() {
        assertEquals("3.14", CoreUtils.limit2Float(3.14159f));
        // Two decimals are always kept, so 0.5 becomes "0.50".
        assertEquals("0.50", CoreUtils.limit2Float(0.5f));
        assertEquals("{\"a\":1}", CoreUtils.buildJson(new String[]{"a"}, new Object[]{1}));
        // Keys and values of different lengths give null.
        assertNull(CoreUtils.buildJson(new String[]{"a", "b"}, new Object[]{1}));
    }

    @Test
    public void openUrlInBrowserStartsTheBrowserOnlyWhenOneResolves() {
        Uri page = Uri.parse("http://example.com/page");
        CoreUtils.openUrlInBrowser(app, page.toString());
        // With no activity resolving the URL, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "com.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        CoreUtils.openUrlInBrowser(app, page.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(page, started.getData());
        // The start comes from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private String request(String api, String key, String value) throws Exception {
        Listener listener = new Listener();
        // The flag true asks requestAPI to encrypt the parameters, which the api_1003 count in the
        // test depends on.
        CoreUtils.requestAPI(app, api, true, CoreUtils.buildMap(new String[]{key}, new Object[]{value}), listener);
        await(() -> listener.result != null);
        return listener.result;
    }

    private String get(String path) throws Exception {
        return send(Request.Method.GET, server.url(path), null, null);
    }

    private String send(int method, String url, String body, String contentType) throws Exception {
        Listener listener = new Listener();
        CoreUtils.volley(app, new CustomStringRequest(method, url, body, contentType, null, listener));
        await(() -> listener.result != null);
        return listener.result;
    }

    private static final class Listener implements VolleyListener<String> {
        /**
         * Volatile so the result written by the callback is visible to await's polling.
         */
        volatile String result;

        public void before() {
        }

        public void success(String response) {
            result = "success " + response;
        }

        public void error(String error) {
            result = "error " + error;
        }

        public void cancel() {
        }

        public void after() {
        }
    }
}
