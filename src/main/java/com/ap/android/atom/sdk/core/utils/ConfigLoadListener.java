/*
 * Callbacks reporting a config load as succeeded with a response, already current locally, or
 * failed with an error.
 */
package com.ap.android.atom.sdk.core.utils;

/**
 * 获取配置信息回调接口
 */

public interface ConfigLoadListener {

    public void loadConfigSuccess(String response);

    public void localConfigUpToDate();

    public void loadConfigFail(String error);
}
