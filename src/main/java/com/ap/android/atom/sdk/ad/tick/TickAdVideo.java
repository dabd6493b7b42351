/*
 * Adapts the com.ap.x.t video ad library to the AdVideo base class, serving either a reward video
 * or a full-screen video from one instance. realCreate parses a JSON string into an ADConfig and
 * the isReward flag. realLoadAd asks ADManager for the matching ad type and forwards its lifecycle
 * events to the AdListener as numeric codes. realShowAd and realDestroy act on whichever ad object
 * that flag selects. Calls must run create, then load, then show, because the activity, listener,
 * config and loaded ad are stored in fields by the earlier steps.
 */
package com.ap.android.atom.sdk.ad.tick;

import android.app.Activity;

import com.ap.android.atom.sdk.core.base.ad.AdVideo;
import com.ap.android.atom.sdk.core.base.listener.AdListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.RewardVideoAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdVideo extends AdVideo {

    private Activity mActivity;
    private AdListener mAdListener;
    private ADConfig mADConfig;

    private RewardVideoAD mRewardVideoAD;
    private FullScreenVideoAD mFullScreenVideoAD;

    /**
     * Defaults to true but is overwritten from "is_reward" in realCreate; it picks which of the
     * two ad fields load, show and destroy work on.
     */
    private boolean isReward = true;

    @Override
    public void initPlugin() {
        LogUtils.i(Utils.TAG, "TickAdVideo -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener listener) throws Exception {
        LogUtils.i(Utils.TAG, "TickAdVideo -> realCreate(info) : " + info);
        mActivity = activity;
        mAdListener = listener;

        // Keys here are snake_case, for example
        // {"ad_group_id":"g","slot_id":"s","width":1080,"height":1920,"is_mobile_network_directly_download":false,"is_reward":true};
        // a missing key or wrong type makes JSONObject throw, and the exception leaves realCreate.
        JSONObject jsonObject = new JSONObject(info);

        String adGroupId = jsonObject.getString("ad_group_id");
        String slotId = jsonObject.getString("slot_id");

        int width = jsonObject.getInt("width");
        int height = jsonObject.getInt("height");

        boolean isMobileNetworkDirectlyDownload = jsonObject.getBoolean("is_mobile_network_directly_download");
        isReward = jsonObject.getBoolean("is_reward");
        // Built once here and reused by every later realLoadAd call.
        mADConfig = TickSDK.getADConfig(adGroupId, slotId, width, height, isMobileNetworkDirectlyDownload);
    }

    @Override
    protected void realLoadAd(Map<String, Object> ext) throws Exception {
        // The reward request fixes the orientation to HORIZONTAL, while the full-screen request
        // takes no orientation argument.
        if (isReward) {
            ADManager.loadRewardVideoAD(mActivity, mADConfig, ADManager.VideoADOrientation.HORIZONTAL,
                    new ADManager.RewardVideoListener() {
                        @Override
                        public void onError(String msg) {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> error : " + msg);
                            // The library's error text is passed on as the callback payload.
                            mAdListener.onCallback(CODE_FAILED, msg);
                        }


                        @Override
                        public void onLoaded(RewardVideoAD rewardVideoAD) {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> load ");
                            // The ad is stored before code 10000 is reported, so a show started
                            // from that callback finds it.
                            mRewardVideoAD = rewardVideoAD;
                            mAdListener.onCallback(10000, null);
                        }

                        @Override
                        public void onClicked() {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> clicked ");
                            mAdListener.onCallback(10005, null);
                        }

                        @Override
                        public void onShowed() {
                            // Only logged; no code reaches the listener for this event.
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> showed ");
                        }

                        @Override
                        public void onSkipped() {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> skipped ");
                            mAdListener.onCallback(10012, null);
                        }

                        @Override
                        public void onCompleted() {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> completed ");
                            mAdListener.onCallback(10007, null);
                        }

                        @Override
                        public void onClosed() {
                            LogUtils.i(Utils.TAG, "TickAdVideo -> RewardVideoAD --> closed ");

                            mAdListener.onCallback(10009, null);
                        }
                    });
        } else {
            ADManager.loadFullScreenVideoAD(mActivity, mADConfig, new ADManager.FullScreenVideoListener() {
                @Override
                public void onError(String msg) {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> error : " + msg);
                    // Reports CODE_FAILED with a null payload, so the error text reaches only the
                    // log.
                    mAdListener.onCallback(CODE_FAILED, null);
                }

                @Override
                public void onLoaded(FullScreenVideoAD fullScreenVideoAD) {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> load ");
                    // Stored before reporting 10000, for the same reason as in the reward branch.
                    mFullScreenVideoAD = fullScreenVideoAD;
                    mAdListener.onCallback(10000, null);
                }

                @Override
                public void onClicked() {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> clicked ");
                    mAdListener.onCallback(10005, null);
                }

                @Override
                public void onShowed() {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> show ");
                }

                @Override
                public void onSkipped() {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> skipped ");
                    mAdListener.onCallback(10012, null);

                }

                @Override
                public void onCompleted() {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> completed ");
                    mAdListener.onCallback(10007, null);
                }

                @Override
                public void onClosed() {
                    LogUtils.i(Utils.TAG, "TickAdVideo -> FullScreenVideoAD --> closed ");
                    mAdListener.onCallback(10009, null);
                }
            });
        }

    }

    @Override
    protected void realShowAd() throws Exception {
        // Precondition: the matching onLoaded callback has already set the ad field for the
        // current mode, since that field stays null until then.
        super.realShowAd();
        if (isReward) {
            mRewardVideoAD.show(mActivity);
        } else {
            mFullScreenVideoAD.show(mActivity);
        }
    }

    @Override
    protected void realDestroy() throws Exception {
        super.realDestroy();
        // Only the ad matching the current isReward is destroyed, and its field is set to null so
        // a repeated destroy skips the call.
        if (isReward) {
            if (mRewardVideoAD != null) {
                mRewardVideoAD.destroy();
            }
            mRewardVideoAD = null;
        } else {
            if (mFullScreenVideoAD != null) {
                mFullScreenVideoAD.destroy();
            }
            mFullScreenVideoAD = null;
        }

    }

    @Override
    protected boolean realIsReady() {
        // Reports ready without checking whether an ad has been loaded.
        return true;
    }
}
