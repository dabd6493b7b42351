/*
 * Reads API endpoints and debug switches from the JSON object held by the parent config. Each
 * getter catches every exception and returns null or false instead, so a missing or mistyped key
 * never throws to callers.
 */
package com.ap.android.atom.sdk.core.utils;

import android.util.Base64;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoreConfig extends APConfig {
	public static final String logTag = "CoreConfig";

	public CoreConfig(JSONObject configObject, String configMD5) {
		super(configObject, configMD5);
	}

	public CoreConfig(APConfig config) {
		this(config.getConfigObject(), config.getConfigMD5());
	}

	public final String getApiHost(String apiName) {
		try {
			// An API entry names a host group in 'host', and that name is looked up in
			// 'core_hosts' as an array of Base64-encoded host strings.
			JSONObject api = getConfigObject().getJSONObject("core_apis").getJSONObject(apiName);
			String hostFlag = api.getString("host");

			JSONArray hosts = getConfigObject().getJSONObject("core_hosts").getJSONArray(hostFlag);
			int total = hosts.length();
			if (total > 0) {
				// Each call picks one host at random. With 3 entries, nextInt(3) gives index 0, 1
				// or 2, so repeated calls can return different hosts.
				String b64host = hosts.getString(new Random().nextInt(total));
				return new String(Base64.decode(b64host, Base64.DEFAULT), "utf-8");
			} else {
				return null;
			}
		} catch (Exception e) {
			LogUtils.w(logTag, e.toString());
			return null;
		}
	}

	public final String getApiRoute(String apiName) {
		try {
			JSONObject api = getConfigObject().getJSONObject("core_apis").getJSONObject(apiName);
			String route = api.getString("route");
			return new String(Base64.decode(route, Base64.DEFAULT), "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	public final boolean isApiProxied(String apiName) {
		try {
			JSONObject api = getConfigObject().getJSONObject("core_apis").getJSONObject(apiName);
			return 1 == api.getInt("proxy");
		} catch (Exception e) {
			return false;
		}
	}

	private boolean isDebugMode() {
		try {
			return 1 == getConfigObject().getInt("debug_mode");
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean isDebugDevice(String device) {
		// A device matches only when debug_mode is 1 and a trimmed list entry equals the id
		// exactly, case included. A missing list gives false.
		if (isDebugMode() && null != device && !device.equals("")) {
			try {
				JSONArray devices = getConfigObject().getJSONArray("debug_devices");
				for (int i = 0; i < devices.length(); i++) {
					String debugDevice = devices.getString(i).trim();
					if (debugDevice.equals(device)) return true;
				}
				return false;
			} catch (Exception e) {}
		}
		return false;
	}

	public final boolean isDebugEnabled() {
		if (isDebugMode()) {
			try {
				// An absent or empty debug_devices list enables debug, and a non-empty list makes
				// this return false. An exception, such as debug_devices not being an array, also
				// counts as enabled.
				if (!getConfigObject().has("debug_devices")) return true;
				JSONArray devices = getConfigObject().getJSONArray("debug_devices");
				if (0 == devices.length()) return true;
			} catch (Exception e) {
				LogUtils.w(logTag, e.toString());
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public final String getAuthApi() {
		try {
			return getConfigObject().getString("core_auth_api");
		} catch (Exception e) {
			return null;
		}
	}

}
