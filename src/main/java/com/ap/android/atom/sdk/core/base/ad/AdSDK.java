/*
 * Describes one ad platform's SDK to the mediation layer. init wraps the subclass's realInit so
 * that any exception is logged as a warning and never reaches the caller. Every config key getter
 * appends a fixed suffix to getKeyPrefix, so a prefix of tt yields keys such as tt_appid,
 * tt_weight and tt_native_placementid.
 */
package com.ap.android.atom.sdk.core.base.ad;

import android.content.Context;

import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.util.Map;

/**
 * One ad platform's SDK: its start and the config keys of its placements, all named after its
 * key prefix.
 */
public abstract class AdSDK {
    private static final String TAG = "AdSDK";

    /**
     * Final, so every platform start goes through the same log line and catch; the caller cannot
     * tell a failed start from a good one.
     */
    public final void init(Map<String, Object> params) {
        LogUtils.i(TAG, getKeyPrefix() + " sdk init: " + params);
        try {
            realInit(params);
        } catch (Exception e) {
            LogUtils.w(TAG, getKeyPrefix() + " sdk init failed", e);
        }
    }

    public abstract void realInit(Map<String, Object> params) throws Exception;

    public abstract boolean isSDKAvaliable(Context context);

    /**
     * Must stay stable for an SDK, since every key name below is built from it.
     */
    protected abstract String getKeyPrefix();

    public String getAppIDKey() {
        return getKeyPrefix() + "_appid";
    }

    public String getPlacementKey() {
        return getKeyPrefix() + "_placementid";
    }

    public String getPlacementWeightKey() {
        return getKeyPrefix() + "_weight";
    }

    public String getNativePlacmentKey() {
        return getKeyPrefix() + "_native_placementid";
    }

    public String getNativePlacementWeightKey() {
        return getKeyPrefix() + "_native_weight";
    }

    public String getNativeAssetsTypePlacementKey() {
        return getKeyPrefix() + "_native_assets_type";
    }

    public String getVideoPlacementKey() {
        return getKeyPrefix() + "_video_placementid";
    }

    public String getVideoPlacementWeightKey() {
        return getKeyPrefix() + "_video_weight";
    }
}
