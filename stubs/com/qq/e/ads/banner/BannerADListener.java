/* Stand-in for the GDT ad SDK's BannerADListener (stubs/): the events of a BannerView. */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {

    void onNoAD(AdError adError);

    void onADReceiv();

    void onADClosed();

    void onADClicked();

    void onADCloseOverlay();

    void onADExposure();

    void onADLeftApplication();

    void onADOpenOverlay();
}
