package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 横幅广告加载监听器
 */
public interface APBannerADListener {

    /**
     * The dispatcher passes its success message here, not a provider name.
     */
    void success(APBaseAD baseAD, String message);

    void fail(APBaseAD baseAD, String provider, String message);

    void click(APBaseAD baseAD, String provider);
}
