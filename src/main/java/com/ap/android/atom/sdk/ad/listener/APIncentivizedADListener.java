package com.ap.android.atom.sdk.ad.listener;

/**
 * 激励视频广告加载监听器
 */
public interface APIncentivizedADListener {

    /**
     * 广告加载成功
     */
    void loadSuccess();

    /**
     * 广告加载失败
     * @param err 错误信息
     */
    void loadFailed(String err);

    /**
     * 广告展示失败
     * @param err 错误信息
     */
    void showFailed(String err);

    /**
     * 激励视频广告完整展示回调
     */
    void showComplete();

    /**
     * 跳过回调
     */
    void showSkip();

    /**
     * 用户点击了激励视频广告
     */
    void clicked();
}
