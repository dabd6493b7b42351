/*
 * Starts optional analytics, attribution and crash-reporting libraries for an Application, using
 * settings from a TrackConfig. initTrack first registers activity lifecycle callbacks that call
 * into Countly on each activity start and stop. It then runs one block per library, in a fixed
 * order. Each block runs only when its tracking_* key in getConfigObject is 1, and all but the
 * Countly block also need CoreUtils.isClassExist to accept the library's entry class. The
 * init*IfEnabled methods repeat those blocks with only the class check, and Firebase setup exists
 * only in that form. getChannelId supplies the manifest channel string to the Umeng, TalkingData
 * and TeaAgent setups.
 */
package com.ap.android.atom.sdk.core.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.ap.android.atom.sdk.core.track.crash.ly.count.android.sdk.Countly;
import com.ap.android.atom.sdk.core.track.crash.ly.count.android.sdk.DeviceId;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.JSONUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public final class TrackInitializer {
    /**
     * Every log line in this class uses this tag, and the message texts also say TrackInvoker, so
     * log filters must use that name rather than the class name.
     */
    private static final String LOG_TAG = "TrackInvoker";

    /**
     * Manifest meta-data name that getChannelId reads; the manifest entry must use this exact
     * spelling, or the channel comes back empty.
     */
    private static final String CHANNEL_ID_KEY = "com.ap.android.atom.android.CHANNEAL_ID";

    /**
     * Unlike the tracking_bug branch in initTrack, this runs with no flag check.
     */
    private static void initCrashIfEnabled(Application instance, TrackConfig trackConfig) {
        LogUtils.i(LOG_TAG, "TrackInvoker -> initCrashIfEnabled()");

        LogUtils.i(LOG_TAG, "enable crash report with params: bugServer: " + trackConfig.getBugServer() + ", bugAppKey: " + trackConfig.getBugAppKey());
        // Passes null as the fourth argument and OPEN_UDID as the device id type; the server and
        // app key go through from TrackConfig without any null or empty check.
        Countly.a().a(instance, trackConfig.getBugServer(), trackConfig.getBugAppKey(), null, DeviceId.Type.OPEN_UDID);

        Countly.a().e();
        Countly.a().d();
        Countly.a().m();
        Countly.a().l();
    }

    /**
     * The lifecycle callbacks are registered before any library block runs, so they stay in place
     * even if a later block throws. The blocks then run as crash, Umeng, TalkingData, AppsFlyer,
     * Adjust, TeaAgent; an exception from one leaves those after it unrun.
     */
    private static void initTrack(Application instance, TrackConfig trackConfig) {
        LogUtils.i(LOG_TAG, "TrackInvoker -> initTrack()");

        // One anonymous callback is added per initTrack call, so calling initTrack twice registers
        // a second one and every start and stop reaches Countly twice.
        instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Countly.a().a(activity) runs only when Countly.a().b() returns true, and any
                // Exception from these calls is logged rather than rethrown, so it does not
                // propagate out of the activity's start.
                try {
                    if (Countly.a().b()) {
                        Countly.a().a(activity);
                    }
                } catch (Exception e) {
                    LogUtils.w(LOG_TAG, e.toString());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Mirrors onActivityStarted: Countly.a().c() runs under the same b() check, and
                // failures are only logged.
                try {
                    if (Countly.a().b()) {
                        Countly.a().c();
                    }
                } catch (Exception e) {
                    LogUtils.w(LOG_TAG, e.toString());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        
        // These are the same steps as initCrashIfEnabled, in the same call order (e, d, m, l
        // after a). Keep the two copies in step if either changes.
        if (JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_bug") == 1) {
            // This log line reuses initCrashIfEnabled's text, so log output cannot tell this
            // inline path from a call to that method.
            LogUtils.i(LOG_TAG, "TrackInvoker -> initCrashIfEnabled()");

            LogUtils.i(LOG_TAG, "enable crash report with params: bugServer: " + trackConfig.getBugServer() + ", bugAppKey: " + trackConfig.getBugAppKey());
            Countly.a().a(instance, trackConfig.getBugServer(), trackConfig.getBugAppKey(), null, DeviceId.Type.OPEN_UDID);

            Countly.a().e();
            Countly.a().d();
            Countly.a().m();
            Countly.a().l();
        }
        
        // Runs only when tracking_um is exactly 1 and isClassExist accepts UMConfigure; any other
        // tracking_um value skips Umeng entirely.
        if ((JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_um") == 1) && CoreUtils.isClassExist("com.umeng.commonsdk.UMConfigure")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initUmengIfEnabled()");
            
            String channelId = getChannelId(instance);
            // getChannelId returns "" rather than null, so UMConfigure.init always receives a
            // non-null channel, which is empty when the manifest has none.
            UMConfigure.init(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_um_id"), channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
            int umScenarioType = JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_um_type");
            // tracking_um_type 0 selects E_UM_NORMAL and 1 selects E_UM_GAME; any other value, for
            // example 2, leaves setScenarioType uncalled.
            if (umScenarioType == 0) {
                MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);
            } else if (umScenarioType == 1) {
                MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_GAME);
            }
        }
        
        if ((JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_td") == 1) && CoreUtils.isClassExist("com.tendcloud.tenddata.TCAgent")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initTalkingDataIfEnabled()");
            
            String channelId = getChannelId(instance);
            // LOG_ON is cleared before TCAgent.init, so the flag is already false when init runs.
            TCAgent.LOG_ON = false;

            TCAgent.init(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_td_id"), channelId);
            TCAgent.setReportUncaughtExceptions(true);
        }
        
        if ((JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_appsflyer") == 1) && CoreUtils.isClassExist("com.appsflyer.AppsFlyerLib")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initAppsFlyerIfEnabled()");
            
            // The dev key comes from tracking_appsflyer_id. The listener only logs the four
            // attribution callbacks and stores nothing, so no other code here sees conversion
            // data.
            AppsFlyerLib.getInstance().init(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_appsflyer_id"), new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onInstallConversionDataLoaded : " + map.toString());
                }

                @Override
                public void onInstallConversionFailure(String s) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onInstallConversionFailure : " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onAppOpenAttribution : " + map.toString());
                }

                @Override
                public void onAttributionFailure(String s) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onAttributionFailure : " + s);
                }
            }, instance);

            AppsFlyerLib.getInstance().startTracking((Application) instance.getApplicationContext());
        }
        
        if ((JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_aj") == 1) && CoreUtils.isClassExist("com.adjust.sdk.Adjust")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initAdJustIfEnabled()");
            
            // Only the app token comes from config. The environment is always production and the
            // log level always verbose, whatever the config holds.
            AdjustConfig config = new AdjustConfig(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_aj_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.VERBOSE);

            Adjust.onCreate(config);
        }
        
        if ((JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_tt") == 1) && CoreUtils.isClassExist("com.ss.android.common.applog.TeaAgent")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initTTIfEnabled()");
            
            String channelId = getChannelId(instance);
            // Integer.parseInt throws NumberFormatException when tracking_tt_app_id is not a plain
            // decimal integer (for example "12a" or an empty string). Nothing here catches it, so
            // it propagates out of initTrack.
            TeaAgent.init(TeaConfigBuilder.create(instance).setAppName(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_tt_name")).setChannel(channelId).setAid(Integer.parseInt(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_tt_app_id"))).createTeaConfig());
            TeaAgent.setDebug(false);
        }
    }

    // Reads the channel id from the manifest meta-data; empty when absent or blank.
    public static String getChannelId(Context context) {
        // Starts as "", so a null context, an unknown package or any caught exception all yield an
        // empty string, never null.
        String channelId = "";

        if (context != null) {
            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package; the
                // catch below logs it and the empty default is returned.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String channel = null;

                // metaData is null when the manifest declares no meta-data. Bundle.getString also
                // returns null for a non-string value: a manifest value of 123 is stored as an
                // integer, so the channel stays empty.
                if (appInfo.metaData != null) {
                    channel = appInfo.metaData.getString(CHANNEL_ID_KEY);
                }

                // Trims for the blank test and again for the stored value: "  gp " becomes "gp",
                // while "   " leaves the result empty.
                if ((channel != null) && !channel.trim().equals("")) {
                    channelId = channel.trim();
                }
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
            }
        }

        return channelId;
    }
    
    /**
     * Only class presence is checked here; tracking_um is not read. The channel and scenario
     * handling match the inline copy in initTrack.
     */
    private static void initUmengIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.umeng.commonsdk.UMConfigure")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initUmengIfEnabled()");
            
            String channelId = getChannelId(instance);
            UMConfigure.init(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_um_id"), channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
            int umScenarioType = JSONUtils.getInt(trackConfig.getConfigObject(), "tracking_um_type");
            if (umScenarioType == 0) {
                MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);
            } else if (umScenarioType == 1) {
                MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_GAME);
            }
        }
    }
    
    /**
     * Same steps as the TalkingData block in initTrack but with no tracking_td check, so a caller
     * turns TalkingData on whenever TCAgent is present.
     */
    private static void initTalkingDataIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.tendcloud.tenddata.TCAgent")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initTalkingDataIfEnabled()");
            
            String channelId = getChannelId(instance);
            TCAgent.LOG_ON = false;

            TCAgent.init(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_td_id"), channelId);
            TCAgent.setReportUncaughtExceptions(true);
        }
    }

    /**
     * Mirrors the AppsFlyer block in initTrack without the tracking_appsflyer check; calling both
     * would run init and startTracking twice.
     */
    private static void initAppsFlyerIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.appsflyer.AppsFlyerLib")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initAppsFlyerIfEnabled()");
            
            AppsFlyerLib.getInstance().init(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_appsflyer_id"), new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onInstallConversionDataLoaded : " + map.toString());
                }

                @Override
                public void onInstallConversionFailure(String s) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onInstallConversionFailure : " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onAppOpenAttribution : " + map.toString());
                }

                @Override
                public void onAttributionFailure(String s) {
                    LogUtils.i(LOG_TAG, "initAppsFlyerIfEnabled -> onAttributionFailure : " + s);
                }
            }, instance);

            AppsFlyerLib.getInstance().startTracking((Application) instance.getApplicationContext());
        }
    }

    /**
     * Same as the inline Adjust block without the tracking_aj check. Its log text spells the name
     * initAdJustIfEnabled, so a log search for this method's exact name misses it.
     */
    private static void initAdjustIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.adjust.sdk.Adjust")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initAdJustIfEnabled()");
            
            AdjustConfig config = new AdjustConfig(instance, JSONUtils.getString(trackConfig.getConfigObject(), "tracking_aj_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(LogLevel.VERBOSE);

            Adjust.onCreate(config);
        }
    }
    
    /**
     * As in the inline TeaAgent block, Integer.parseInt on tracking_tt_app_id throws
     * NumberFormatException for a non-numeric id such as "12a", and nothing here catches it.
     */
    private static void initTeaAgentIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.ss.android.common.applog.TeaAgent")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initTTIfEnabled()");
            
            String channelId = getChannelId(instance);
            TeaAgent.init(TeaConfigBuilder.create(instance).setAppName(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_tt_name")).setChannel(channelId).setAid(Integer.parseInt(JSONUtils.getString(trackConfig.getConfigObject(), "tracking_tt_app_id"))).createTeaConfig());
            TeaAgent.setDebug(false);
        }
    }

    /**
     * The only initializer that reads getFirebaseConfigObject instead of getConfigObject, and
     * neither object is checked for an enabling flag; each builder field takes the string under
     * one key, e.g. GOOGLE_APP_ID feeds setApplicationId.
     */
    private static void initFirebaseIfEnabled(Application instance, TrackConfig trackConfig) {
        if (CoreUtils.isClassExist("com.google.firebase.FirebaseApp")) {
            LogUtils.i(LOG_TAG, "TrackInvoker -> initFireBaseIfEnabled()");
            // initializeApp without a name creates the default FirebaseApp, and Firebase throws
            // IllegalStateException if a default app already exists, so this must run at most once
            // per process.
            FirebaseApp.initializeApp(instance, new FirebaseOptions.Builder()
                    .setApiKey(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "API_KEY"))
                    .setApplicationId(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "GOOGLE_APP_ID"))
                    .setDatabaseUrl(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "DATABASE_URL"))
                    .setProjectId(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "PROJECT_ID"))
                    .setStorageBucket(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "STORAGE_BUCKET"))
                    .setGcmSenderId(JSONUtils.getString(trackConfig.getFirebaseConfigObject(), "GCM_SENDER_ID")).build());
        }
    }
}
