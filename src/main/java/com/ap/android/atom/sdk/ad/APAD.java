/*
 * Ad module entry point. init tears down any earlier instance, initializes AdManager and keeps one
 * APAD in a static field. The private constructor passes to APFuncModule, whose overridden hooks
 * register two broadcast receivers, start some mediation SDKs right away and the rest later, using
 * app IDs read from the stored AdConfig. Config is saved under the type name "AdConfig", the same
 * name getModuleConfigType reports, and a default splash config can be seeded there before any has
 * been fetched. A static flag with a getter and setter defaults to true.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.atom.sdk.ad.receiver.ADReceiver;
import com.ap.android.atom.sdk.ad.receiver.APKInstallReceiver;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.APFuncModule;
import com.ap.android.atom.sdk.core.base.ad.AdManager;
import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class APAD extends APFuncModule {
    private static final String TAG = "APAD";

    /**
     * Process-wide flag, true until setIsMobileNetworkDirectlyDownload changes it; shared by every
     * caller because it is static.
     */
    private static boolean isMobileNetworkDirectlyDownload = true;

    /**
     * Current module instance; only init assigns it, replacing and destroying any previous one.
     */
    private static APAD instance;

    /**
     * Default ad config saved locally when no config exists yet,
     * so a splash ad can be shown for the given slot.
     */
    public static final String DEFAULT_AD_CONFIG = "{\"ad\":1,\"ad_config\":{\"ad_banner\":0,\"ad_banner_refresh_interval\":45,\"ad_splash\":1,\"ad_splash_wait_time\":3,\"ad_splash_show_time\":5,\"ad_interstitial\":1,\"ad_incentivized\":0,\"ad_request_timeout\":45,\"ad_retry_interval\":5,\"ad_retry_count\":3},\"ad_native_config\":{\"ad_native_reqapi\":\"api_1001\",\"ad_native_lpwv\":\"wv_1001\",\"ad_native_valid_landing_url_scheme\":[\"http\",\"https\",\"about\"]},\"ad_mediation_config\":{\"ad_slots\":{\"<slotID>\":{\"ad_type\":\"splash\",\"ad_mediation\":{\"native_placementid\":\"<slotID>\",\"native_weight\":10,\"splash_orientation\":0}}}}}";


    /**
     * Needs APCore's app ID and channel ID to be set first, otherwise it logs an error and returns
     * without touching stored config; the context is only used to load and save AdConfig.
     */
    public static void useDefaultConfigForSplashIfNoConfigExist(Context context, String slotID) {
        AdConfig adConfig = AdConfig.load(context);
        if (APCore.getAppID() == null || APCore.getChannelID() == null) {
            Log.e(APAD.TAG, "must do init first before useing this method");
            return;
        }
        // Seeds the default only when the stored config is empty, so a config that was already
        // fetched or seeded is never overwritten here.
        if (!adConfig.isNotEmpty()) {
            JSONObject config = null;
            try {
                // replace swaps every "<slotID>" placeholder, which appears twice, so slotID "s1"
                // becomes both the ad_slots key and native_placementid; a null slotID makes
                // String.replace throw NullPointerException.
                config = new JSONObject(DEFAULT_AD_CONFIG.replace("<slotID>", slotID));
            } catch (JSONException e) {
            }
            CoreUtils.saveConfig(context, "AdConfig", config, "default_ad_config_for_splash");
        }
    }

    @Keep
    public static boolean hasSDKEverInitedSuccess(Context context) {
        // True exactly when a non-empty AdConfig is stored, whether it was fetched or seeded by
        // useDefaultConfigForSplashIfNoConfigExist.
        AdConfig adConfig = AdConfig.load(context);
        if (adConfig.isNotEmpty()) return true;
        else return false;
    }

    public static boolean getIsMobileNetworkDirectlyDownload() {
        return isMobileNetworkDirectlyDownload;
    }

    public static void setIsMobileNetworkDirectlyDownload(boolean isMobileNetworkDirectlyDownload) {
        APAD.isMobileNetworkDirectlyDownload = isMobileNetworkDirectlyDownload;
    }

    /**
     * Synchronized so two concurrent calls cannot both build an instance; a repeated call destroys
     * the old instance before AdManager is initialized again.
     */
    @Keep
    public synchronized static void init(Context context) {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
        AdManager.init(context);
        instance = new APAD(context);
    }

    private static void registerAppInstallReceiver(Context context) {
        LogUtils.i(TAG, "registerAppInstallReceiver");
        // Each call creates and registers a new receiver object.
        APKInstallReceiver apkInstallReceiver = new APKInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this data scheme the filter
        // would not match them.
        intentFilter.addDataScheme("package");
        // Registered on the application context, so the registration is not tied to any single
        // activity.
        context.getApplicationContext().registerReceiver(apkInstallReceiver, intentFilter);
    }

    private static void registerDebugReceiver(Context context) {
        LogUtils.i(TAG, "registerDebugReceiver.");
        ADReceiver adReceiver = new ADReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Matches only intents whose action equals this app's package name and whose data URI uses
        // the "modify" scheme.
        intentFilter.addAction(context.getPackageName());
        intentFilter.addDataScheme("modify");
        context.getApplicationContext().registerReceiver(adReceiver, intentFilter);
    }

    private static void initAdManager(Context context) {
        AdManager.init(context);
    }

    /**
     * Does nothing but log when no config is stored. For vivo, xiaomi, oppo and admob, each SDK
     * starts only if it reports itself available and the mediation config holds a non-null app ID
     * under that SDK's key; facebook needs availability only and receives a null map.
     */
    private static void initThirdPartySdk(){
        LogUtils.v(APAD.TAG, "third party sdk init...");
        AdConfig config = AdConfig.load(APCore.getContext());
        if (config.isNotEmpty()) {
            // vivo, xiaomi, oppo and baidu start only in the isPub case; admob and facebook below
            // start in either case.
            if (APCore.isPub()) {
                //vivo
                AdSDK vivoAdSDK = AdManager.getInstance().getAdSDK("vivo");
                AdConfig.load(APCore.getContext());
                // Each mediation lookup is preceded by a fresh AdConfig.load, and the app ID is
                // read through the static getMediationString.
                String vivoAppID = AdConfig.getMediationString(vivoAdSDK.getAppIDKey());
                if (vivoAdSDK.isSDKAvaliable(APCore.getContext()) && vivoAppID != null) {
                    vivoAdSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{vivoAppID}));
                }

                //xiaomi
                AdSDK xiaomiAdSDK = AdManager.getInstance().getAdSDK("xiaomi");
                AdConfig.load(APCore.getContext());
                String xiaomiAppID = AdConfig.getMediationString(xiaomiAdSDK.getAppIDKey());
                if (xiaomiAdSDK.isSDKAvaliable(APCore.getContext()) && xiaomiAppID != null) {
                    xiaomiAdSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{xiaomiAppID}));
                }

                //oppo
                AdSDK oppoAdSDK = AdManager.getInstance().getAdSDK("oppo");
                AdConfig.load(APCore.getContext());
                String oppoAppID = AdConfig.getMediationString(oppoAdSDK.getAppIDKey());
                if (oppoAdSDK.isSDKAvaliable(APCore.getContext()) && oppoAppID != null) {
                    oppoAdSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{oppoAppID}));
                }

                //baidu
                initBaiduSdk();
            }

            //admob
            AdSDK admobAdSDK = AdManager.getInstance().getAdSDK("admob");
            AdConfig.load(APCore.getContext());
            String admobAppID = AdConfig.getMediationString(admobAdSDK.getAppIDKey());
            if (admobAdSDK.isSDKAvaliable(APCore.getContext()) && admobAppID != null) {
                admobAdSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{admobAppID}));
            }

            //facebook
            AdSDK facebookAdSDK = AdManager.getInstance().getAdSDK("facebook");
            if (facebookAdSDK.isSDKAvaliable(APCore.getContext())) {
                facebookAdSDK.init(null);
            }
        } else {
            LogUtils.v(APAD.TAG, "ad config no exist, skip init third party sdk.");
        }
    }

    /**
     * Same availability check and null-argument init as the facebook branch of initThirdPartySdk.
     */
    private static void initFacebookSdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("facebook");
        if (adSDK.isSDKAvaliable(APCore.getContext())) {
            adSDK.init(null);
        }
    }

    private static void initBaiduSdk() {
        LogUtils.i(TAG, " init baidu duoku ad sdk...");
        AdSDK adSDK = AdManager.getInstance().getAdSDK("baidu");
        if (adSDK.isSDKAvaliable(APCore.getContext())) {
            // An Application context is passed as "application" with isApp true; any other context
            // causes APCore's current activity to be passed as "activity" with isApp false.
            if (APCore.getContext() instanceof Application) {
                LogUtils.i(TAG, "baidu duoku sdk exist, do application init...");
                adSDK.init(CoreUtils.buildMap(new String[]{"application", "isApp"},
                        new Object[]{APCore.getContext(), true}));
            } else {
                LogUtils.i(TAG, "baidu duoku sdk exist, do activity init...");
                adSDK.init(CoreUtils.buildMap(new String[]{"activity", "isApp"},
                        new Object[]{APCore.getActivity(), false}));
            }

        }
    }

    /**
     * Same pattern as the other per-network helpers: start only when available and a non-null app
     * ID is found under the SDK's key.
     */
    private static void init4399Sdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("4399");
        AdConfig.load(APCore.getContext());
        String ad4399AppID = AdConfig.getMediationString(adSDK.getAppIDKey());
        if (adSDK.isSDKAvaliable(APCore.getContext()) && ad4399AppID != null) {
            adSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{ad4399AppID}));
        }
    }

    private static void initAdmobSdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("admob");
        AdConfig.load(APCore.getContext());
        String admobAppID = AdConfig.getMediationString(adSDK.getAppIDKey());
        if (adSDK.isSDKAvaliable(APCore.getContext()) && admobAppID != null) {
            adSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{admobAppID}));
        }
    }

    private static void initXiaomiSdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("xiaomi");
        AdConfig.load(APCore.getContext());
        String appID = AdConfig.getMediationString(adSDK.getAppIDKey());
        if (adSDK.isSDKAvaliable(APCore.getContext()) && appID != null) {
            adSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{appID}));
        }
    }

    private static void initVivoSdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("vivo");
        AdConfig.load(APCore.getContext());
        String appID = AdConfig.getMediationString(adSDK.getAppIDKey());
        if (adSDK.isSDKAvaliable(APCore.getContext()) && appID != null) {
            adSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{appID}));
        }
    }

    private static void initOppoSdk() {
        AdSDK adSDK = AdManager.getInstance().getAdSDK("oppo");
        AdConfig.load(APCore.getContext());
        String oppoAppID = AdConfig.getMediationString(adSDK.getAppIDKey());
        if (adSDK.isSDKAvaliable(APCore.getContext()) && oppoAppID != null) {
            adSDK.init(CoreUtils.buildMap(new String[]{"appID"}, new Object[]{oppoAppID}));
        }
    }

    /**
     * Private, so instances are only created through init.
     */
    private APAD(Context context) {
        super(context, "", "", false);
    }

    @Override
    protected void stuffInConstructor() {
        // Both receivers are registered on APCore's context rather than the context handed to the
        // constructor.
        registerAppInstallReceiver(APCore.getContext());
        registerDebugReceiver(APCore.getContext());

        // 4399 and baidu are started here, before config is fetched; 4399 still needs its app ID
        // to be present in whatever AdConfig is already stored.
        if (APCore.isPub()) {
            initBaiduSdk();
            init4399Sdk();
        }
    }

    @Override
    protected void stuffAfterConfigFetched() {
        // All other mediation SDKs wait for this hook, since their app IDs come from the stored
        // config.
        initThirdPartySdk();
    }

    @Override
    protected void activityOnResume(Activity activity) {

    }

    @Override
    protected void activityOnPause(Activity activity) {

    }

    /**
     * Matches the "AdConfig" type name that useDefaultConfigForSplashIfNoConfigExist saves under.
     */
    @Override
    public String getModuleConfigType() {
        return "AdConfig";
    }
}
