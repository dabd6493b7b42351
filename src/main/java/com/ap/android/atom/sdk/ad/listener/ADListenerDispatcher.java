/*
 * Forwards ad lifecycle events (load failure, load success, close, show failure, click) to up to
 * five typed listeners. It calls each listener that is non-null and skips the rest. The
 * constructor fills the native, interstitial and splash listeners; banner and incentivized start
 * null and can be set through the public fields. Each notify method checks every relevant listener
 * on its own, so when several are set they all receive the same event, in a fixed order per
 * method. Incentivized callbacks receive no ad or slot.
 */
package com.ap.android.atom.sdk.ad.listener;

import com.ap.android.atom.sdk.ad.APBaseAD;

/**
 * 广告监听代理
 */
public final class ADListenerDispatcher {

    /**
     * These fields are public and nullable, so callers may reassign them directly; every notify
     * method null-checks each one before calling it.
     */
    public APNativeADListener nativeListener;
    public APInterstitialADListener interstitialListener;
    public APSplashADListener splashListener;
    public APBannerADListener bannerListener;
    public APIncentivizedADListener incentivizedListener;


    /**
     * Any argument may be null, and every notify method simply skips a null listener.
     */
    public ADListenerDispatcher(APNativeADListener nativeListener, APInterstitialADListener interstitialListener, APSplashADListener splashListener) {
        this.nativeListener = nativeListener;
        this.interstitialListener = interstitialListener;
        this.splashListener = splashListener;
        this.bannerListener = null;
        this.incentivizedListener = null;
    }

    private void setIncentivizedListener(APIncentivizedADListener incentivizedListener) {
        this.incentivizedListener = incentivizedListener;
    }

    private void setSplashListener(APSplashADListener splashListener) {
        this.splashListener = splashListener;
    }

    private void setNativeListener(APNativeADListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    private void setInterstitialListener(APInterstitialADListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    private void setBannerListener(APBannerADListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    private APNativeADListener getNativeListener() {
        return nativeListener;
    }

    private APInterstitialADListener getInterstitialListener() {
        return interstitialListener;
    }

    private APSplashADListener getSplashListener() {
        return splashListener;
    }

    private APBannerADListener getBannerListener() {
        return bannerListener;
    }

    private APIncentivizedADListener getIncentivizedListener() {
        return incentivizedListener;
    }

    /**
     * 广告加载失败
     */
    public final void notifyFailed(APBaseAD baseAD, String slot, String errorMessage) {
        // Listeners are called in sequence without catching exceptions, so if the native listener
        // throws, the splash, interstitial, banner and incentivized listeners after it are not
        // called.
        if (nativeListener != null) {
            nativeListener.fail(baseAD,slot,errorMessage);
        }

        if (splashListener != null) {
            splashListener.failed(baseAD,slot,errorMessage);
        }

        if (interstitialListener != null) {
            interstitialListener.fail(baseAD,slot,errorMessage);
        }

        if (bannerListener != null) {
            bannerListener.fail(baseAD,slot,errorMessage);
        }

        // The incentivized listener gets only the message; the ad and slot are not passed on.
        if (incentivizedListener != null) {
            incentivizedListener.loadFailed(errorMessage);
        }
    }

    /**
     * 广告加载成功
     */
    public final void notifySuccess(APBaseAD baseAD, String slot) {
        // No splash callback is made on load success, so a splash listener hears only failures,
        // closes and clicks from this class.
        if (nativeListener != null) {
            nativeListener.success(baseAD, slot);
        }

        if (interstitialListener != null) {
            interstitialListener.success(baseAD, slot);
        }

        if (bannerListener != null) {
            bannerListener.success(baseAD, slot);
        }

        if (incentivizedListener != null) {
            incentivizedListener.loadSuccess();
        }
    }


    /**
     * 广告关闭回调
     */
    public final void notifyClosed(APBaseAD baseAD, String slot) {
        // The banner listener is not called on close, and the splash listener receives the close
        // as dismiss.
        if (nativeListener != null) {
            nativeListener.close(baseAD,slot);
        }

        if (interstitialListener != null) {
            interstitialListener.close(baseAD, slot);
        }

        if (splashListener != null) {
            splashListener.dismiss(baseAD,slot);
        }

        // For an incentivized ad a close is reported as showComplete, the same call
        // notifyShowComplete makes.
        if (incentivizedListener != null) {
            incentivizedListener.showComplete();
        }
    }

    /**
     * Notifies only the incentivized listener and ignores the other four.
     */
    private void notifyShowComplete() {
        if (incentivizedListener != null) {
            incentivizedListener.showComplete();
        }
    }

    /**
     * Only the incentivized and interstitial listeners receive show failures; the incentivized one
     * is called first and gets just the message.
     */
    public final void notifyShowFailed(APBaseAD baseAD, String slot, String message) {
        if (incentivizedListener != null) {
            incentivizedListener.showFailed(message);
        }

        if (interstitialListener != null) {
            interstitialListener.showFailed(baseAD,slot,message);
        }
    }

    /**
     * 广告点击回调
     */
    public final void notifyClicked(APBaseAD baseAD, String slot) {
        // Like notifyFailed, this reaches all five listener kinds; the splash listener gets
        // clicked rather than click.
        if (nativeListener != null) {
            nativeListener.click(baseAD,slot);
        }

        if (splashListener != null) {
            splashListener.clicked(baseAD, slot);
        }

        if (interstitialListener != null) {
            interstitialListener.click(baseAD,slot);
        }

        if (bannerListener != null) {
            bannerListener.click(baseAD,slot);
        }

        // The incentivized click callback carries no ad or slot.
        if (incentivizedListener != null) {
            incentivizedListener.clicked();
        }
    }
}
