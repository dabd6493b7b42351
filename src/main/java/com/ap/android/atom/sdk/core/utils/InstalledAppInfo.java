/*
 * Looks up facts about a package by name through PackageManager: icon, label, version name and
 * code, requested permissions, and install and update times. When a package cannot be read, the
 * lookups return a fallback instead of throwing: null for objects, -1 for the version code and 0
 * for times.
 */
package com.ap.android.atom.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class InstalledAppInfo {
	private static final String logTag = "InstalledAppInfoHandler";

	/**
	 * 根据包名get图标
	 */
	public static Drawable getAppIcon(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();

		try {
			return pm.getApplicationInfo(pkgName, 0).loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.w(logTag, e.toString());
			return null;
		}
	}

	/**
	 * 根据目标软件包名provide获取版本名
	 */
	public static String getVersionName(Context base, String pkgName) {
		try {
			return base.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			return null;
		}
	}

	/**
	 * 根据目标软件包名provide获取app label
	 */
	public static String getAppLabel(Context base, String pkgName) {
		try {
			PackageManager pm = base.getPackageManager();
			ApplicationInfo appInfo = pm.getPackageInfo(pkgName, 0).applicationInfo;
			// loadLabel returns a CharSequence, which is cast here to String; any exception in
			// this block gives null.
			return (String) appInfo.loadLabel(pm);
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			return null;
		}
	}

	/**
	 * 根据包名provide获取版本号
	 */
	public static int getVersionCode(Context base, String pkgName) {
		try {
			return base.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			// -1 stands for a package that could not be read.
			return -1;
		}
	}

	/**
	 * get权限
	 */
	private static String[] getRequestedPermissions(Context base, String pkgName) {
		try {
			// The GET_PERMISSIONS flag is what fills requestedPermissions; without it the field
			// stays null.
			return base.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			return null;
		}
	}

	/**
	 * 根据包名provide获取第一次install的时间
	 */
	@SuppressLint("NewApi")
	private static long getFirstInstallTime(Context base, String pkgName) {
		// firstInstallTime and lastUpdateTime exist only from API level 9 (GINGERBREAD). Older
		// devices get 0, the same value as an unreadable package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				return base.getPackageManager().getPackageInfo(pkgName, 0).firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.w(logTag, e.toString());
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 根据包名provide获取最近一次install／更新的时间
	 */
	@SuppressLint("NewApi")
	private static long getLastUpdateTime(Context base, String pkgName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				return base.getPackageManager().getPackageInfo(pkgName, 0).lastUpdateTime;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.w(logTag, e.toString());
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 判断用户是否install了某个APP
	 */
	private static boolean isInstalled(Context base, String pkgName) {
		// Presence is taken from getVersionName, so any failure there counts as not installed.
		return getVersionName(base, pkgName) != null;
	}
}
