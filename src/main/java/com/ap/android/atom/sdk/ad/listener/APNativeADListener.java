package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 原生广告加载监听器
 */
public interface APNativeADListener {

    /**
     * The dispatcher passes its success message here; fail and click receive a provider instead.
     */
    void success(APBaseAD baseAD, String message);

    void fail(APBaseAD baseAD, String provider,String message);

    void click(APBaseAD baseAD, String provider);

    void close(APBaseAD baseAD, String provider);

    void videoShowCompleted(APBaseAD baseAD);

    void videoShowFailed(APBaseAD baseAD,String error);

    void videoShowCountDown(APBaseAD baseAD, int countDown);

    void gotoDeeplink(APBaseAD baseAD);

    void gotoDownload(APBaseAD baseAD);
}
