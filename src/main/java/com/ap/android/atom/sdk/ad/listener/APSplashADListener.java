/*
 * Splash ad callbacks; the dispatcher maps a close to dismiss, a click to clicked and a load
 * failure to failed.
 */
package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 开屏广告加载监听器
 */
public interface APSplashADListener {

    void present(APBaseAD baseAD, String slot);

    void dismiss(APBaseAD baseAD,String slot);

    void clicked(APBaseAD baseAD,String slot);

    void failed(APBaseAD baseAD, String slot,String message);
}
