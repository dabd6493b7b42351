package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 横幅广告加载监听器
 */
public interface APBannerADListener {

    /**
     * The dispatcher passes the slot ID here, as it does to fail and click.
     */
    void success(APBaseAD baseAD, String slot);

    void fail(APBaseAD baseAD, String slot, String message);

    void click(APBaseAD baseAD, String slot);
}
