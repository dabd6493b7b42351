package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 原生广告加载监听器
 */
public interface APNativeADListener {

    /**
     * The dispatcher passes the slot ID here, as it does to fail and click.
     */
    void success(APBaseAD baseAD, String slot);

    void fail(APBaseAD baseAD, String slot,String message);

    void click(APBaseAD baseAD, String slot);

    void close(APBaseAD baseAD, String slot);

    void videoShowCompleted(APBaseAD baseAD);

    void videoShowFailed(APBaseAD baseAD,String error);

    void videoShowCountDown(APBaseAD baseAD, int countDown);

    void gotoDeeplink(APBaseAD baseAD);

    void gotoDownload(APBaseAD baseAD);
}
