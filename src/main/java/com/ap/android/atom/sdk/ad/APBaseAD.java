/*
 * Runs the mediated load cycle for one ad slot. It resolves the slot ID through a shared cache and
 * the app's manifest meta-data, and reads retry, delay, mediation and timeout settings from
 * AdConfig. On load() it checks the configuration, then asks each configured platform to load
 * through the subclass's loadPlatform. Subclasses report back through onPlatformLoaded and
 * onPlatformLoadFailed. The flags loading, loaded, failed and succeeded, together with
 * pendingPlatforms, decide when the listener hears of success or failure, and a CountDownTimer
 * bounds the request. A whole-round failure can be retried by ReloadHandler, which calls load()
 * again after a delay. show() picks one filled platform by weight and hands it to showAd.
 */
package com.ap.android.atom.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.atom.sdk.ad.listener.ADListenerDispatcher;
import com.ap.android.atom.sdk.ad.support.AdConfig;
import com.ap.android.atom.sdk.ad.support.PlatformSelector;
import com.ap.android.atom.sdk.ad.support.PlatformWeight;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.base.ad.AdManager;
import com.ap.android.atom.sdk.core.base.ad.AdSDK;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.MapUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the format-specific parts: starting a platform load, showing, pause and
 * resume, timeout reaction and teardown. This class keeps the request state and the reporting.
 */
public abstract class APBaseAD implements Serializable {
    /**
     * Reason strings handed to the listener's failure callbacks. For example, load() sends
     * MSG_NO_CONFIG when AdConfig is empty, and the request timer sends MSG_LOAD_TIMEOUT.
     */
    public static final String MSG_NO_CONFIG = "no config found.";
    public static final String MSG_SDK_NOT_INITIATED = "sdk has not been initiated.";
    public static final String MSG_AD_DISABLED = "ad is disable.";
    public static final String MSG_NO_SLOT_CONFIG = "no config for this slotID.";
    public static final String MSG_TYPE_MISMATCH = "ad's type mismatch the slotID";
    public static final String MSG_NO_MEDIATION_CONFIG = "no ad mediation config for this slotID.";
    public static final String MSG_NO_FILL = "no fill.";
    public static final String MSG_PARAMS_INVALID = "parameters invalid.";
    public static final String MSG_LOAD_TIMEOUT = "load timeout.";
    public static final String MSG_RENDER_FAILED = "render failed.";
    public static final String MSG_NO_PLATFORM = "no avaliable ad platform.";
    public static final String MSG_CONFIG_INVALID = "config invalid";
    public static final String MSG_POLICY_DENIED = "current ad load policy(config) do not allow this case.";
    public static final String MSG_LOAD_LIMIT = "ad's load exceeds the limit or querying ad's limit failed.";
    public static final String MSG_NATIVE_RAW_UNSUPPORTED = "do not support native raw type";
    public static final String MSG_NOT_READY = "not ready yet.";
    public static final String MSG_STATIC_NOT_VIDEO = "loaded ad's type is static image but not video";
    private static final String TAG = "APBaseAD";
    /**
     * Message code used with ReloadHandler. load() and the reset methods remove queued messages
     * with this code before acting, so at most one scheduled reload survives them.
     */
    private static final int MSG_RELOAD = 0;
    /**
     * API code under which both platform-level and slot-level events are sent.
     */
    private static final String REPORT_API_CODE = "api_1003";
    /**
     * Set when the listener is told of success or failure. It is only read through getLastLoadTime
     * here.
     */
    protected long lastLoadTime;
    ReloadHandler reloadHandler;
    /**
     * When true, onLoadSuccess stops the request timer. disableTimerCancel turns this off, so the
     * timer runs on and onTimeout still fires after a success.
     */
    protected boolean cancelTimerOnLoad;
    /**
     * When true, a fill that arrives after this cycle already failed is kept in loadedPlatforms
     * but does not trigger onLoadSuccess.
     */
    public boolean fallbackEnabled;
    /**
     * While true, callbacks whose requestId differs from the current one are treated as stale.
     * disableReload makes them go through the normal path.
     */
    protected boolean allowReload = true;
    public boolean loading = false;
    protected boolean shown = false;
    /**
     * Set by the timer only when nothing had filled by the deadline. Nothing in this class resets
     * it.
     */
    public boolean timedOut;
    /**
     * Taken from AdConfig. The timer length is this value times 1000, e.g. 3.5 becomes 3500 ms.
     */
    protected double timeoutSeconds;
    /**
     * Millisecond timestamp of the latest load() call. Each AdPlatform carries the value it was
     * started under, which is how stale callbacks are told apart.
     */
    public long requestId;
    /**
     * Every platform that reported a fill, stale ones included. getChosenPlatform picks from this
     * list, and resetState does not clear it.
     */
    public List<AdPlatform> loadedPlatforms;
    public Activity activity;
    public ADListenerDispatcher listener;
    protected boolean destroyed = false;
    @Keep
    private String chosedAdName;
    private String slotID;
    private Context context;
    private int retryCount;
    private int retryDelaySeconds;
    /**
     * Names still awaited in the current load. When it empties, onPlatformLoadFailed may retry or
     * fail, and checkAllPlatformsDone fires its hook.
     */
    private List<String> pendingPlatforms;
    /**
     * Together with succeeded, this ensures the listener hears at most one outcome per cycle. Only
     * resetState clears the two flags.
     */
    private boolean failed;
    private boolean succeeded;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private String retryCountKey;
    private String retryDelayKey;
    private String mediationKey;
    private String adType;
    /**
     * Set by onLoadSuccess. While true, load() returns at once, so resetState must run before the
     * slot can load again.
     */
    private boolean loaded = false;
    private CountDownTimer requestCountTimer;
    private boolean mediationEnabled;
    /**
     * Cached pick, so repeated show or getChosenPlatform calls use the same platform until
     * removePlatform clears it.
     */
    private AdPlatform chosenPlatform;
    /**
     * Static and shared by every instance. It maps a raw slot ID to its resolved ID.
     */
    private static Map<String, String> slotIdCache = new HashMap<>();
    /**
     * Per-ad-type platform lists. A non-empty entry replaces getDefaultPlatforms for that type.
     */
    public static final Map<String, List<String>> platformOverrides = new HashMap<>();

    /**
     * The lists and the handler are created before the null check, so even an instance built with
     * a null context has them. The bare Handler constructor binds to the calling thread's Looper.
     * Keys and adType are stored before loadConfigs reads them, and activity is set before
     * registerLifecycle uses it.
     */
    public APBaseAD(Context context, String slotID, String adType, String retryCountKey, String retryDelayKey,
                    String mediationKey, ADListenerDispatcher listener) {
        this.cancelTimerOnLoad = true;
        this.reloadHandler = new ReloadHandler();
        this.fallbackEnabled = true;
        this.destroyed = false;
        this.timedOut = false;
        this.failed = false;
        this.succeeded = false;
        this.loadedPlatforms = new ArrayList<>();
        this.pendingPlatforms = new ArrayList<>();
        // With a null context construction stops here: slotID, listener and configs stay unset and
        // no lifecycle callbacks are registered.
        if (context == null) {
            Log.e(TAG, "context MUST NOT be null");
            return;
        }

        try {
            // A failure to set the core context is only logged, and construction goes on.
            APCore.setContext(context.getApplicationContext());
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        this.context = context;
        this.slotID = resolveSlotId(context, slotID);
        this.listener = listener;

        // Only an Activity context enables lifecycle forwarding. An application context leaves
        // activity null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.retryCountKey = retryCountKey;
        this.retryDelayKey = retryDelayKey;
        this.mediationKey = mediationKey;
        this.adType = adType;
        loadConfigs();
        registerLifecycle();
    }

    private void disableFallback() {
        this.fallbackEnabled = false;
    }

    /**
     * Looks in the cache first, then reads the raw ID as a key in the app's manifest meta-data; a
     * non-blank string found there, trimmed, replaces the raw ID. Example: raw "home" with
     * meta-data home=" 123 " resolves to "123". Any exception, such as a null meta-data bundle,
     * falls back to the raw ID. The result is cached even when unchanged, so each raw ID reads the
     * manifest once.
     */
    private static String resolveSlotId(Context context, String slotId) {
        String finalSlotId = slotIdCache.get(slotId);
        if (finalSlotId == null || finalSlotId.trim().equals("")) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String placementId = appInfo.metaData.getString(slotId);
                if (placementId == null || placementId.trim().equals("")) {
                    finalSlotId = slotId;
                } else {
                    finalSlotId = placementId.trim();
                }
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                finalSlotId = slotId;
            }
        }
        slotIdCache.put(slotId, finalSlotId);
        LogUtils.i("appic_map_slotid", slotId + " : " + finalSlotId);

        return finalSlotId;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void disableTimerCancel() {
        this.cancelTimerOnLoad = false;
    }

    public final void disableReload() {
        this.allowReload = false;
    }

    private boolean isLoading() {
        return this.loading;
    }

    /**
     * Each callback compares by identity with the stored activity, so only the host activity's
     * events reach onResume, onPause and teardown. Callbacks are registered only when an activity
     * is present.
     */
    private void registerLifecycle() {
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    onResume();
                }
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    onPause();
                }
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                if (activity == APBaseAD.this.activity) {
                    LogUtils.i(TAG, "the activity that the ad is relied on is destroyed, remove activity lifecycle callback and remove reload_msg from handler's message queue.");
                    // The queued reload is dropped before the subclass releases its resources, so
                    // a later load() cannot run against a torn-down ad. onDestroy then unregisters
                    // these callbacks.
                    reloadHandler.removeMessages(MSG_RELOAD);
                    releaseResources();
                    onDestroy();
                }
            }
        };
        if (this.activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
    }

    /**
     * Goes through the same cache and meta-data resolution as the constructor.
     */
    public final void setSlotID(String slotID) {
        this.slotID = resolveSlotId(context, slotID);
    }

    /**
     * Reads all four settings by the keys given at construction. resetState calls this again,
     * which restores retryCount after notifyLoadFailed or onLoadSuccess has zeroed it.
     */
    private void loadConfigs() {
        AdConfig.load(context);
        retryCount = AdConfig.getPositiveIntOrOne(retryCountKey);
        AdConfig.load(context);
        retryDelaySeconds = AdConfig.getPositiveIntOrTen(retryDelayKey);
        AdConfig.load(context);
        mediationEnabled = AdConfig.isFlagEnabled(mediationKey);
        AdConfig.load(context);
        timeoutSeconds = AdConfig.getRequestTimeout();
    }

    private void setTimeoutSeconds(double timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Example: if platformOverrides maps this adType to ["a"], only "a" is requested. An empty or
     * absent entry uses the subclass defaults.
     */
    private List<String> getPlatformList() {
        if (platformOverrides.get(adType) != null && platformOverrides.get(adType).size() > 0) {
            return platformOverrides.get(adType);
        } else {
            return getDefaultPlatforms();
        }
    }

    public final void load() {
        // This check comes before anything else, so a scheduled reload is not removed when the SDK
        // is not initiated.
        if (!APCore.isSdkInit()) {
            notifyLoadFailed(MSG_SDK_NOT_INITIATED);
            return;
        }

        //取消尚未处理的重新加载消息
        if (reloadHandler != null) {
            // Without this, a scheduled retry could fire and start a second request on top of this
            // one.
            reloadHandler.removeMessages(MSG_RELOAD);
        }

        // The loading and loaded guards make repeated calls harmless. Only resetState clears
        // loaded.
        if (loading) {
            LogUtils.v(TAG, "already in loading,wait...");
            return;
        }

        if (loaded) {
            LogUtils.v(TAG, "already loaded...");
            return;
        }

        // Set before the configuration checks. Each failing check clears it again through
        // notifyLoadFailed.
        this.loading = true;
        if (!(AdConfig.load(context).isNotEmpty())) {//判断广告配置
            notifyLoadFailed(MSG_NO_CONFIG);
            return;
        }

        // Both the global ad switch and this type's mediation flag, read in loadConfigs, must be
        // true.
        if (!(AdConfig.isAdEnabled() && mediationEnabled)) {//判断广告配置是否有效
            notifyLoadFailed(MSG_AD_DISABLED);
            return;
        }

        final String slotType = AdConfig.getSlotAdType(slotID);
        if (slotType == null) {//获取id所对应的广告类型
            notifyLoadFailed(MSG_NO_SLOT_CONFIG);
            return;
        }

        if (!adType.equals(slotType)) {//判断广告类型和配置里的slotID所对应类型是否相同
            notifyLoadFailed(MSG_TYPE_MISMATCH);
            return;
        }

        final Map<String, Object> adMediation = AdConfig.getSlotMediation(slotID);//获取广告id单元
        if (adMediation == null) {
            notifyLoadFailed(MSG_NO_MEDIATION_CONFIG);
            return;
        }
        LogUtils.v(TAG, "load ad, adMediation config is：" + adMediation);

        // The whole list is filled before any platform starts. A failure reported synchronously
        // during the loop therefore cannot empty the list while later platforms are still
        // unrequested.
        pendingPlatforms.clear();
        pendingPlatforms.addAll(getPlatformList());//获取配置广告商类型
        final List<String> platforms = getPlatformList();//获取配置广告商类型
        // A fresh ID lets callbacks from earlier loads be recognised as stale.
        requestId = System.currentTimeMillis();
        for (String platform : platforms) {
            final boolean platformAvaliable = isPlatformAvailable(platform);
            final AdParams adParams = buildAdParams(platform, AdConfig.getMediationConfig(), adMediation);
            LogUtils.v(TAG, "load ad, platform : " + platform + ", adParams：" + adParams + "，platformAvaliable：" + platformAvaliable);
            // A platform is tried only if its SDK is available and its params have an app or slot
            // ID with a positive weight. Otherwise it goes through the normal failure path with
            // weight 0, which counts it out of pendingPlatforms.
            final boolean adValid = platformAvaliable && adParams != null && (adParams.isAvailable());
            if (!adValid) {
                onPlatformLoadFailed(new AdPlatform(0, platform, null, requestId, adParams), MSG_NO_PLATFORM);
            } else {
                loadPlatform(platform, adParams);
                reportPlatformEvent(platform, adParams.getSlotId(), ADEvent.AD_EVENT_REQUEST);
            }
        }

        // Started after every platform has been dispatched. A timer that is still running is kept,
        // not restarted.
        startRequestTimer();
    }

    /**
     * Request events for banner and video slots are dropped. So is every event for the platform
     * named exactly as the always-available one; a suffixed name like that name plus "_native"
     * still reports. Otherwise it sends the slot, placement ID, event value, platform and the
     * current time in milliseconds as a string. Errors are only logged.
     */
    public final void reportPlatformEvent(String platform, String placementID, ADEvent event) {//上报广告商事件监听
        if ((adType.equals(ADType.AD_TYPE_BANNER.value) || adType.equals(ADType.AD_TYPE_VIDEO.value)) && event == ADEvent.AD_EVENT_REQUEST) {
            LogUtils.i(TAG, "ignore banner&video ad's request ad event.");
            return;
        }

        if (platform.equals("appicplay")) {
            LogUtils.i(TAG, "ignore all api ad's events");
            return;
        }
        LogUtils.i("reportEvent", "[reportIndividualPlatformEvent] adType: " + adType + ", platform: " + platform + ", event: " + event + ", placementID: " + placementID);
        CoreUtils.requestAPI(APCore.getContext(), REPORT_API_CODE, true, CoreUtils.buildMap(new String[]{"slot", "placement_id", "event", "platform", "ct"},
                new Object[]{getSlotID(), placementID, event.getValue(), platform, System.currentTimeMillis() + ""}), new VolleyListener() {
            public final void before() {
            }

            public final void success(Object result) {
            }

            public final void error(String error) {
                LogUtils.i("reportEvent", "[reportEvent] ad event report failed, " + error);
            }

            public final void cancel() {

            }

            public final void after() {

            }
        });
    }

    /**
     * Same API code as platform events, but the payload is slot-level, with no platform or
     * placement. Results are ignored apart from logging errors.
     */
    public final void reportSlotEvent(ADEventForSlot event) {//广告位事件上报
        LogUtils.i("reportEvent", "[reportSlotEvent] adType: " + adType + ", event: " + event + ", slot: " + getSlotID());
        CoreUtils.requestAPI(APCore.getContext(), REPORT_API_CODE, true, CoreUtils.buildMap(new String[]{"slot", "event", "ct"},
                new Object[]{getSlotID(), event.getValue(), System.currentTimeMillis() + ""}), new VolleyListener() {
            public final void before() {
            }

            public final void success(Object result) {
            }

            public final void error(String error) {
                LogUtils.i("reportEvent", "[reportSlotEvent] ad event report failed, " + error);
            }

            public final void cancel() {
            }

            public final void after() {
            }
        });
    }

    /**
     * Rebuilds the params from the current configuration on each call. Any exception yields null,
     * and so does a platform whose key names are all blank.
     */
    public final AdParams getAdParams(String platform) {//获取adParams
        //当平台不支持时返回空
        try {
            AdConfig.load(context);
            Map<String, Object> adMediation = AdConfig.getSlotMediation(slotID);
            return buildAdParams(platform, AdConfig.getMediationConfig(), adMediation);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Key names come from getPlacementConfig. Placement ID, weight and assets type are read from
     * the slot's mediation map, and the app ID from the global mediation config. It returns null
     * only when the app ID, placement and weight keys are all blank; the assets key is not
     * checked.
     */
    private static AdParams buildAdParams(String platform, Map<String, Object> mediationCfg, Map<String, Object> adMediation) {
        PlacementConfig cfg = getPlacementConfig(platform);
        if ((cfg.getAppIdKey() == null || cfg.getAppIdKey().trim().equals(""))
                &&
                (cfg.getPlacementKey() == null || cfg.getPlacementKey().trim().equals(""))
                &&
                (cfg.getWeightKey() == null || cfg.getWeightKey().trim().equals(""))) {
            return null;
        }
        String placementID = MapUtils.getString(adMediation, cfg.getPlacementKey());
        int weight = MapUtils.getInt(adMediation, cfg.getWeightKey());
        String appID = MapUtils.getString(mediationCfg, cfg.getAppIdKey());
        int assetsType = MapUtils.getInt(adMediation, cfg.getAssetsKey());
        return new AdParams(appID, placementID, weight, assetsType);
    }

    /**
     * Uses the text before the first underscore, so "x_native" asks about SDK "x". The
     * always-available name returns true without consulting an SDK. Other names ask AdManager's
     * SDK, passing the current activity, which may be null.
     */
    private boolean isPlatformAvailable(String platform) {
        try {
            platform = platform.split("_")[0].trim();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        switch (platform) {
            case "appicplay":
                return true;
            default:
                return AdManager.getInstance().getAdSDK(platform).isSDKAvaliable(activity);

        }
    }

    /**
     * The SDK is found by the prefix before the first underscore. Its default keys are replaced by
     * the native keys when the full name contains "native", then by the video keys when it
     * contains "video". A name with both therefore gets video placement and weight keys but keeps
     * the native assets key.
     */
    private static PlacementConfig getPlacementConfig(String platform) {
        String sdkName;
        try {
            sdkName = platform.split("_")[0];
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            sdkName = platform;
        }
        PlacementConfig cfg = null;
        switch (sdkName) {
            case "appicplay":
                // This platform gets placement and weight keys only. It has no app ID key and an
                // empty assets key.
                cfg = PlacementConfig.of("native_placementid", "native_weight");
                break;
            default:
                AdSDK adSDK = AdManager.getInstance().getAdSDK(sdkName);
                String placementKey = adSDK.getPlacementKey();
                String weightKey = adSDK.getPlacementWeightKey();
                String assetsKey = "";

                if (platform.contains("native")) {
                    //返回原生广告placement key
                    placementKey = adSDK.getNativePlacmentKey();
                    weightKey = adSDK.getNativePlacementWeightKey();
                    assetsKey = adSDK.getNativeAssetsTypePlacementKey();
                }
                if (platform.contains("video")) {
                    //返回视频placement key
                    placementKey = adSDK.getVideoPlacementKey();
                    weightKey = adSDK.getVideoPlacementWeightKey();
                }

                String appIdKey = adSDK.getAppIDKey();
                cfg = PlacementConfig.of(appIdKey, placementKey, weightKey, assetsKey);
                break;
        }
        return cfg;
    }

    private void startRequestTimer() {
        if (requestCountTimer != null) {
            return;
        }

        LogUtils.v(TAG, "start ad request count timer...");
        // The one-second ticks do nothing; only onFinish matters. onTimeout always runs at the
        // deadline, but failure is reported only if nothing filled. Even one stale fill in
        // loadedPlatforms suppresses the timeout failure.
        requestCountTimer = new CountDownTimer((long) (timeoutSeconds * 1000), 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                LogUtils.i(TAG, "doStuffAfterTimeoutTriggered...");
                // A finished timer no longer runs, so the next load may start its own.
                requestCountTimer = null;
                onTimeout();
                if (loadedPlatforms == null || loadedPlatforms.size() == 0) {
                    notifyLoadFailed(MSG_LOAD_TIMEOUT);
                    timedOut = true;
                }
            }
        }.start();
    }

    private boolean isTimedOut() {
        return this.timedOut;
    }

    /**
     * The field is nulled so that startRequestTimer will build a new timer on the next load.
     */
    private void cancelRequestTimer() {
        LogUtils.v(TAG, "cancel ad request count timer..");
        if (this.requestCountTimer != null) {
            try {
                this.requestCountTimer.cancel();
                this.requestCountTimer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs a finished load and a chosen platform. The slot impression event is sent only on the
     * first show of this instance, since shown is never reset here.
     */
    public void show() {
        if (!loaded || getChosenPlatform() == null) {
            LogUtils.v(TAG, "ad is not ready, please wait...");
            return;
        }
        if (destroyed) {
            return;
        }

        showAd();

        if (!shown) {
            reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
        }
        shown = true;
    }

    private long getRequestId() {
        return this.requestId;
    }

    private boolean isShown() {
        return this.shown;
    }

    /**
     * Reports at most one outcome per cycle. The timer is cancelled before the listener is told,
     * so a timeout cannot follow. Zeroing retryCount makes isRetryExhausted true afterwards.
     */
    public final void notifyLoadFailed(String reason) {
        if (failed || succeeded) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        failed = true;
        cancelRequestTimer();
        loading = false;
        retryCount = 0;
        if (listener != null) {
            listener.notifyFailed(this, slotID, reason);
        }
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Only callbacks for the current request, or any callback once reloads are disabled, shrink
     * pendingPlatforms. When the last pending name is removed, the reason from that last platform
     * is what retryOrFail receives. checkAllPlatformsDone runs in both branches.
     */
    public final void onPlatformLoadFailed(AdPlatform platform, String reason) {
        // 请求ID不一致时，说明是超时后仍在进行的旧请求的回调
        if ((platform.requestId != requestId) && allowReload) {
            LogUtils.v(TAG, "ad platform: " + platform.name + " load failed, but not match requestID, might be an ongoing load after timeout triggered");
        } else {
            LogUtils.v(TAG, "ad platform: " + platform.name + " load failed：" + reason);
            pendingPlatforms.remove(platform.name);
            if (pendingPlatforms.size() == 0) { //加载失败时广告商列表全混，尝试重新加载或者通知加载失败
                retryOrFail(reason);
            }
        }
        checkAllPlatformsDone();
    }

    /**
     * The fill event is reported even for stale callbacks. Stale fills are stored for later
     * picking but do not touch pendingPlatforms or the outcome. Example: the timer fails the load
     * at 5 s and a current fill arrives at 6 s. With fallback on, the fill is only kept; with it
     * off, that fill still triggers onLoadSuccess.
     */
    public final void onPlatformLoaded(AdPlatform platform) {
        reportPlatformEvent(platform.name, platform.adParams.getSlotId(), ADEvent.AD_EVENT_FILL);
        if ((platform.requestId != requestId) && allowReload) {
            LogUtils.v(TAG, "ad platform: " + platform.name + " load success, but not match requestID, might be an ongoing load after timeout triggered");
            loadedPlatforms.add(platform);
        } else {
            LogUtils.v(TAG, "ad platform: " + platform.name + " load success");
            loadedPlatforms.add(platform);
            pendingPlatforms.remove(platform.name);
            if (succeeded || (failed && fallbackEnabled)) {
                //do nothing
            } else {
                succeeded = true;
                onLoadSuccess();
            }
        }
        checkAllPlatformsDone();
    }

    /**
     * The hook runs whenever nothing is pending, whether the last platform filled or failed, and
     * it can run more than once per cycle.
     */
    private void checkAllPlatformsDone() {
        if (pendingPlatforms.size() == 0) {
            onAllPlatformsFailed();
        }
    }

    /**
     * Lets a subclass announce success to the listener again, without changing any load state.
     */
    public void notifyAdReady() {
        listener.notifySuccess(this, getSlotID());
    }

    /**
     * Sends the platform-level click event and the slot-level click event before telling the
     * listener.
     */
    public void onPlatformClicked(AdPlatform platform) {
        reportPlatformEvent(platform.name, platform.adParams.getSlotId(), ADEvent.AD_EVENT_CLICK);
        reportSlotEvent(ADEventForSlot.AD_EVENT_CLICK);

        listener.notifyClicked(this, getSlotID());
    }

    public final void notifyShowFailed(String reason) {
        listener.notifyShowFailed(this, getSlotID(), reason);
    }

    /**
     * Builds the weight array in loadedPlatforms order, and PlatformSelector returns a platform
     * name. The first entry with that name is cached. So if a stale and a current fill share a
     * name, the earlier entry wins. It returns null when nothing filled or no entry matches the
     * name.
     */
    public final AdPlatform getChosenPlatform() {
        if (chosenPlatform != null) {
            return chosenPlatform;
        }
        if (loadedPlatforms == null || loadedPlatforms.size() == 0) {
            return null;
        }
        PlatformWeight[] platformWeights = new PlatformWeight[loadedPlatforms.size()];
        for (int i = 0; i < platformWeights.length; i++) {
            platformWeights[i] = new PlatformWeight(loadedPlatforms.get(i).getName(), loadedPlatforms.get(i).getWeight());
        }
        String choosedPlatform = PlatformSelector.pickByWeight(platformWeights);
        for (AdPlatform p : loadedPlatforms) {
            if (p.getName().equals(choosedPlatform)) {
                chosenPlatform = p;
                LogUtils.v(TAG, "picked ad platform from loaded list is: " + choosedPlatform);
                chosedAdName = p.getName();
                return p;
            }
        }
        return null;
    }

    /**
     * Clearing the cache makes the next getChosenPlatform pick again among the remaining fills.
     */
    public final void removePlatform(AdPlatform platform) {
        loadedPlatforms.remove(platform);
        chosenPlatform = null;
    }

    /**
     * Example with retryCount 2: the first round with every platform failing brings it to 1 and
     * schedules a reload after retryDelaySeconds, e.g. 10 s as 10000 ms; the second brings it to 0
     * and reports failure. With a count of 1 there is no retry. Clearing loading lets the
     * scheduled load() pass its guard.
     */
    private void retryOrFail(String error) {
        this.loading = false;
        retryCount--;
        if (retryCount <= 0) {
            notifyLoadFailed(error);
            return;
        }
        LogUtils.i(TAG, "load retry, left retry count:" + retryCount);
        if (reloadHandler != null) {
            reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, this.retryDelaySeconds * 1000);
        }
    }

    /**
     * Also true after a success, because onLoadSuccess zeroes the counter.
     */
    protected final boolean isRetryExhausted() {
        return retryCount <= 0;
    }

    /**
     * Clears the outcome flags and rereads the configs, then replaces any queued reload with one
     * after the configured delay.
     */
    protected void resetAndReloadDelayed() {
        resetState();
        if (reloadHandler != null) {
            reloadHandler.removeMessages(MSG_RELOAD);
            reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, this.retryDelaySeconds * 1000);
        }
        LogUtils.i(TAG, "reset state and send reload msg with delay: " + retryDelaySeconds * 1000);
    }

    /**
     * Same as resetAndReloadDelayed, but the caller gives the delay in seconds.
     */
    protected final void resetAndReloadAfter(int delaySeconds) {
        resetState();
        if (reloadHandler != null) {
            reloadHandler.removeMessages(MSG_RELOAD);
            reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, delaySeconds * 1000);
        }
        LogUtils.i(TAG, "reset state and send reload msg with delay: " + delaySeconds * 1000);
    }

    /**
     * Still goes through the handler, so load() runs later as a message on the handler's thread,
     * not inside this call.
     */
    public final void resetAndReloadNow() {
        resetState();
        if (reloadHandler != null) {
            reloadHandler.removeMessages(MSG_RELOAD);
            reloadHandler.sendEmptyMessage(MSG_RELOAD);
        }
        LogUtils.i(TAG, "reset state and send reload msg without delay.");
    }

    /**
     * Leaves loadedPlatforms, chosenPlatform and shown as they are. pendingPlatforms is refilled
     * by the next load().
     */
    private void resetState() {
        failed = false;
        succeeded = false;
        loaded = false;
        loadConfigs();
    }

    private List<AdPlatform> getLoadedPlatforms() {
        return loadedPlatforms;
    }

    /**
     * Zeroing retryCount means a later whole-round failure reports failure instead of retrying.
     * The slot fill event is sent after the listener is told.
     */
    private void onLoadSuccess() {
        if (cancelTimerOnLoad) {
            cancelRequestTimer();
        }
        retryCount = 0;
        loading = false;
        loaded = true;
        LogUtils.v(TAG, "ad load success, loaded platform now is：" + loadedPlatforms);
        if (this.listener != null) {
            this.listener.notifySuccess(this, getSlotID());
        }
        lastLoadTime = System.currentTimeMillis();
        reportSlotEvent(ADEventForSlot.AD_EVENT_FILL);
    }

    private Activity getActivity() {
        return this.activity;
    }

    public String getSlotID() {
        return this.slotID;
    }

    private ADListenerDispatcher getListener() {
        return this.listener;
    }

    /**
     * Nulling the handler makes later retry and reset calls skip scheduling. Exceptions during
     * teardown are ignored.
     */
    public void onDestroy() {
        destroyed = true;
        cancelRequestTimer();
        try {
            if (reloadHandler != null) {
                reloadHandler.removeMessages(MSG_RELOAD);
                reloadHandler = null;
            }
            if (this.activity != null) {
                this.activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            }
        } catch (Exception e) {
        }
    }

    private long getLastLoadTime() {
        return this.lastLoadTime;
    }

    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Called when the host activity is destroyed, before onDestroy.
     */
    protected abstract void releaseResources();

    protected abstract void onTimeoutCheck();

    /**
     * Called by show() once the load has finished and a platform has been chosen.
     */
    protected abstract void showAd();

    /**
     * Default hook for an empty pending list; it does nothing unless a subclass overrides it.
     */
    protected void onAllPlatformsFailed() {
    }

    /**
     * Runs at every timer deadline, whether or not anything filled.
     */
    protected abstract void onTimeout();

    /**
     * The subclass reports back through onPlatformLoaded or onPlatformLoadFailed, with an
     * AdPlatform carrying the current requestId. Without a report the name stays pending, and only
     * the timer ends the request.
     */
    protected abstract void loadPlatform(String platform, AdParams adParams);

    protected abstract void initPlatforms();

    /**
     * Used by getPlatformList when platformOverrides has no non-empty entry for this ad type.
     */
    protected abstract List<String> getDefaultPlatforms();

    /**
     * Handles messages on the Looper of the thread that built the ad. A reload message calls
     * load() again.
     */
    public final class ReloadHandler extends Handler {
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_RELOAD) {
                LogUtils.i(TAG, "handle reload msg.");
                load();
            }
        }
    }

    /**
     * Carries an app ID, a slot ID, a weight and an assets type. buildAdParams fills them from the
     * configuration maps.
     */
    public static final class AdParams {
        public String appId;
        public String slotId;
        public int weight;
        public int assetsType;

        public AdParams(String appId, String slotId, int weight, int assetsType) {
            this.appId = appId;
            this.slotId = slotId;
            this.weight = weight;
            this.assetsType = assetsType;
        }

        private String getAppId() {
            return appId;
        }

        private String getSlotId() {
            return slotId;
        }

        private int getWeight() {
            return weight;
        }

        /**
         * True when either ID is non-empty and the weight is positive. Example: appId "", slotId
         * "p1", weight 0 gives false, so load() fails that platform at once.
         */
        private boolean isAvailable() {
            return (appId != null && !appId.equals("") || slotId != null && !slotId.equals("")) && weight > 0;
        }

        private int getAssetsType() {
            return assetsType;
        }

        @Override
        public final String toString() {
            return "ADParams{" +
                    "appID='" + appId + '\'' +
                    ", slotID='" + slotId + '\'' +
                    ", weight=" + weight +
                    ", assetsType='" + assetsType + '\'' +
                    '}';
        }
    }

    /**
     * Holds config key names, not values. buildAdParams uses them to look values up in the
     * mediation maps.
     */
    public static final class PlacementConfig {
        String appIdKey;
        String assetsKey;
        String placementKey;
        String weightKey;

        public PlacementConfig(String appIdKey, String placementKey, String weightKey, String assetsKey) {
            this.appIdKey = appIdKey;
            this.placementKey = placementKey;
            this.weightKey = weightKey;
            this.assetsKey = assetsKey;
        }

        /**
         * Used for the always-available platform: no app ID key and an empty assets key.
         */
        private static PlacementConfig of(String placementKey, String weightKey) {
            return new PlacementConfig(null, placementKey, weightKey, "");
        }

        private static PlacementConfig of(String appIdKey, String placementKey, String weightKey, String assetsKey) {
            return new PlacementConfig(appIdKey, placementKey, weightKey, assetsKey);
        }

        private String getAppIdKey() {
            return appIdKey;
        }

        private String getPlacementKey() {
            return placementKey;
        }

        private String getWeightKey() {
            return weightKey;
        }

        private String getAssetsKey() {
            return assetsKey;
        }
    }

    /**
     * The weight feeds getChosenPlatform. The requestId is compared with the owner's current one
     * to spot stale callbacks.
     */
    public static final class AdPlatform {
        int weight;
        public String name;
        public Object ad;
        long requestId;
        public AdParams adParams;

        public AdPlatform(int weight, String name, Object ad, long requestId, AdParams adParams) {
            this.weight = weight;
            this.name = name;
            this.ad = ad;
            this.requestId = requestId;
            this.adParams = adParams;
        }

        private int getWeight() {
            return this.weight;
        }

        private String getName() {
            return this.name;
        }

        private Object getAd() {
            return this.ad;
        }

        private long getRequestId() {
            return this.requestId;
        }

        private AdParams getAdParams() {
            return this.adParams;
        }

        public final String toString() {
            return "ADPlatform{" +
                    "weight=" + this.weight +
                    ", name='" + this.name + '\'' +
                    ", ad=" + this.ad +
                    ", requestID=" + this.requestId +
                    ", adParams=" + this.adParams +
                    '}';
        }
    }

    /**
     * load() compares value with the slot type from config, and reportPlatformEvent compares it
     * with the banner and video values to drop request events.
     */
    public enum ADType {
        AD_TYPE_BANNER("banner"),
        AD_TYPE_INTERSTITIAL("interstitial"),
        AD_TYPE_SPLASH("splash"),
        AD_TYPE_NATIVE("native"),
        AD_TYPE_VIDEO("incentivized");

        public String value;

        ADType(String value) {
            this.value = value;
        }

        private String getValue() {
            return value;
        }
    }

    /**
     * value is sent as the "event" field in slot-level reports.
     */
    public enum ADEventForSlot {
        AD_EVENT_REQUEST("slot_request"),
        AD_EVENT_FILL("slot_fill"),
        AD_EVENT_IMPRESSION("slot_impression"),
        AD_EVENT_CLICK("slot_click"),
        AD_EVENT_VIDEO_START("slot_video_start"),
        AD_EVENT_VIDEO_SKIP("slot_video_skip"),
        AD_EVENT_VIDEO_COMPLETE("slot_video_complete");

        String value;

        ADEventForSlot(String value) {
            this.value = value;
        }

        private String getValue() {
            return value;
        }
    }

    /**
     * value is sent as the "event" field in platform-level reports, together with the platform
     * name and placement ID.
     */
    public enum ADEvent {
        AD_EVENT_REQUEST("request"),
        AD_EVENT_FILL("fill"),
        AD_EVENT_IMPRESSION("impression"),
        AD_EVENT_CLICK("click"),
        AD_EVENT_VIDEO_START("video_start"),
        AD_EVENT_VIDEO_SKIP("video_skip"),
        AD_EVENT_VIDEO_COMPLETE("video_complete");

        String value;

        ADEvent(String value) {
            this.value = value;
        }

        private String getValue() {
            return value;
        }
    }
}
