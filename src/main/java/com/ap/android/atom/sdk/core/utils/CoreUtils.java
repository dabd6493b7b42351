/*
 * Exposes static helpers, most of which check for null inputs and then forward to other utility
 * classes for config loading, permissions, API requests, encryption and app information. The rest
 * call Android APIs directly to format numbers, read orientation and fullscreen flags, measure the
 * screen, open URLs and end the process. The only state the methods share is one Random instance,
 * used by getRandom.
 */
package com.ap.android.atom.sdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Request;
import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.track.APTrack;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CoreUtils {

    private static final String TAG = "CoreUtils";

    private static Random random = new Random();

    @Keep
    public static int getRandom(int max) {
        int result = 0;
        try {
            // nextInt(max + 1) makes the bound inclusive, so max 5 gives 0 to 5; a negative max
            // such as -1 makes nextInt(0) throw, and the catch returns 0.
            result = random.nextInt(max + 1);
        } catch (Exception e) {
            result = 0;
            LogUtils.w(TAG, e.toString());
        }
        return result;
    }

    public static void loadConfigFromRemote(Context context, String configKey, ConfigLoadListener listener) {
        ConfigManager.loadRemote(context, configKey, listener);
    }

    /**
     * 判断是否存在这样的类。
     */
    @Keep
    public static boolean isClassExist(String className) {
        try {
            // Class.forName also runs the class's static initializer; a ClassNotFoundException
            // lands in the catch and yields false.
            Class.forName(className);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static APConfig loadConfigFromLocal(Context context, String configKey) {
        return ConfigManager.loadLocal(context, configKey);
    }

    public static void saveConfig(Context context, String configKey, JSONObject object, String key) {
        ConfigManager.saveConfig(context, configKey, object, key);
    }

    public static String[] filterUngrantedPermission(Context context, String... permissions) {
        // Without a context nothing can be checked, so every permission passed in comes back as
        // ungranted.
        if (context == null)
            return permissions;

        return PermissionHandler.filterUngranted(context, permissions);
    }

    @Keep
    public static String getAPI(Context context, String key) {
        return ApiRequester.getAPI(context, key);
    }


    @Keep
    public static void requestPermissions(Context context, String... permissions) {
        // Null or empty permissions and a null context do nothing.
        if (permissions == null || permissions.length == 0) {

        } else if (context == null) {

        } else {
            // A request is only issued from an Activity context; both callbacks have empty bodies,
            // so the grant outcome is not acted on here.
            if (context instanceof Activity) {
                PermissionHandler handler = new PermissionHandler();
                handler.requestPermissionsWithCallback(context, new PermissionHandler.PermissionRequestCallback() {
                    @Override
                    public final void onGranted() {

                    }

                    @Override
                    public final void onDenied() {

                    }
                }, permissions);
            }
        }
    }

    @Keep
    public static boolean isPermissionSlienceDenied(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is false both after the user chose not to be asked
        // again and when the permission was never requested, so both cases return true.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Keep
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null)
            return false;

        return PermissionHandler.hasPermission(context, permission);
    }

    @Keep
    public static void track(Context context, String pagePath, int action, Map<String, Object> properties, long playTime) {
        APTrack.track(context, pagePath, action, properties, playTime);
    }

    public static void requestAPI(Context context, String key, boolean isPost, Map<String, Object> params, VolleyListener<String> volleyListener) {
        ApiRequester.requestAPI(context, key, isPost, params, volleyListener);
    }

    public static Map<String, Object> buildMap(String[] key, Object[] value) {
        return MapBuilder.buildMap(key, value);
    }

    public static <T> void volley(Context context, Request<T> request) {
        VolleyHelper.addRequest(context, request);
    }

    public static String getUA(Context context) {
        return AppUtils.getUserAgent(context);
    }

    public static String getAppName(Context context) {
        return InstalledAppInfo.getAppLabel(context, context.getPackageName());
    }

    public static void setContext(Context context) {
        APCore.setContext(context);
    }

    public static byte[] aesEncrypte(byte[] data, String iv, String key) {
        return AesCipher.encrypt(data, iv, key);
    }

    public static byte[] aesDecrypte(byte[] data, String iv, String key) {
        return AesCipher.decrypt(data, iv, key);
    }

    public static boolean isWIFI(Context context) {
        return DeviceInfo.isWifi(context);
    }

    public static Map<String, Object> jsonToMap(JSONObject object) {
        Map<String, Object> map = null;
        try {
            // Returns null when conversion throws; a null object reaches convertObject, throws
            // there and ends up here as null.
            map = JSONUtils.toMap(object);
        } catch (Exception e) {

        }
        return map;
    }

    @Keep
    public static boolean isAppinstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        } else {
            PackageInfo packageInfo = null;
            // An unknown package throws NameNotFoundException and a null context throws inside the
            // try, so both give false.
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }
            return packageInfo != null;
        }
    }

    @Keep
    public static int getDrawableIdentifier(Context context, String drawableName) {
        if (context == null || drawableName == null) {
            return -1;
        }
        // Null inputs give -1, while a name that is not found gives 0 from getIdentifier.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    @Keep
    public static String limit2Float(float value){
        // The pattern ".00" has no required integer digit, so 0.5 formats as ".50"; the
        // SIMPLIFIED_CHINESE symbols fix the decimal separator as a dot.
        String formatted = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.SIMPLIFIED_CHINESE)).format(value);
        // For ".50" split gives ["", "50"], the empty first part fails the check, and the result
        // becomes "0.50"; 3.14159 returns "3.14" directly.
        if (formatted.split("\\.").length != 1 && !formatted.split("\\.")[0].equals("")) {
            return formatted;
        }
        // 整数部分为空时补上前导 0
        return "0".concat(formatted);
    }

    @Keep
    public static boolean isActivityPortrait(Activity activity) {
        if(activity == null){
            return false;
        }else{
            // Any orientation other than landscape, including undefined, counts as portrait.
            return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Keep
    public static boolean isActivityFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            int flag = activity.getWindow().getAttributes().flags;
            // Only the window's FLAG_FULLSCREEN bit is tested.
            return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
    }

    /**
     * 游戏内杀死整个进程
     */
    @Keep
    public static void exitGame(Context context) {
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
                String appProcessName = context.getPackageName();
                List<Integer> pidList = new ArrayList<>();
                // Only processes named exactly after the package match, so processes whose names
                // add a suffix are not collected.
                for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                    if (appProcess.processName.equals(appProcessName)) {
                        pidList.add(appProcess.pid);
                    }
                }
                // 先销毁当前Activity
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        ((Activity) context).finish();
                    }
                }
                // 杀死所有属于此process的task
                for (int pid : pidList) {
                    // Killing the current process's own pid ends execution here, so System.exit is
                    // reached only if that does not happen or the loop has nothing to kill.
                    android.os.Process.killProcess(pid);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        // Runs even for a null context or after an exception, such as a null process list, so the
        // process still exits.
        System.exit(0);
    }

    @Keep
    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        } else {
            // Without READ_PHONE_STATE the device lookup is skipped and null is returned.
            if (isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                return DeviceInfo.getImei(context);
            } else {
                return null;
            }
        }
    }

    @Keep
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        } else {
            return InstalledAppInfo.getVersionName(context, context.getPackageName());
        }
    }

    @Keep
    public static String buildJson(String[] key, Object[] value) {
        // Mismatched key and value lengths return null before any map is built.
        if (key == null || value == null || key.length != value.length) {
            return null;
        } else {
            return new JSONObject(buildMap(key, value)).toString();
        }
    }

    @Keep
    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        if (context == null || packageName == null || packageName.equals("")) {
            return null;
        } else {
            return InstalledAppInfo.getAppIcon(context, packageName);
        }
    }

    @Keep
    public static String getInstalledAppTitle(Context context, String packageName) {
        if (context == null || packageName == null || packageName.equals("")) {
            return null;
        } else {
            return InstalledAppInfo.getAppLabel(context, packageName);
        }
    }

    @Keep
    public static boolean isAllPermissionsGranted(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        // An empty permission list counts as all granted; the null-context check above comes first
        // because filterUngrantedPermission would otherwise return every permission as ungranted.
        if (permissions.length == 0) {
            return true;
        }
        return filterUngrantedPermission(context, permissions).length == 0;
    }

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the browser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when something can handle the intent avoids an ActivityNotFoundException
        // for URLs with no handler.
        if (IntentHelper.canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Sorting the sides makes the result independent of orientation: 1080x1920 and 1920x1080
        // both give {1080, 1920}.
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        return new int[]{shortSide, longSide};
    }
}
