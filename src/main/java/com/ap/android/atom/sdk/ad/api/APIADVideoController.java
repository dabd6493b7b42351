/*
 * Wraps an API ad's video and its end card in one FrameLayout that the caller places once.
 * attachView builds the view for the current ViewState, creating the NativeVideoHolder or an
 * end-card view only when first needed, and swaps it into the container. It also records the size
 * so that refresh can rebuild at that size. play, pause, mute and unmute act on the video only in
 * the video state and otherwise just log an error. When the holder reports completion through
 * fitListener, the video-complete event is tracked. Unless the play asked for looping, the state
 * then moves to the end card and refresh swaps it in.
 */
package com.ap.android.atom.sdk.ad.api;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ap.android.atom.sdk.ad.api.view.EndCardStyleOneView;
import com.ap.android.atom.sdk.ad.api.view.EndCardStyleTwoView;
import com.ap.android.atom.sdk.ad.api.view.PortraitEndCardView;
import com.ap.android.atom.sdk.ad.api.view.NativeVideoHolder;
import com.ap.android.atom.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.atom.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.atom.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.ad.support.AdConfig;

import java.io.File;

/**
 * Encapsulated [API ad] video view & endcard view here to implement the
 * APNativeVideoController interface in case the given ad is [API AD].
 */
public final class APIADVideoController implements APNativeVideoController {

    private static final String TAG = "APIADVideoController";

    /**
     * View state
     */
    public enum ViewState {
        VIEW_STATE_NONE, // un-set
        VIEW_STATE_VIDEO, // video
        VIEW_STATE_ENDCARD // end-card
    }

    private APIAD ad;
    private String slotId;
    private Activity activity;
    private APIAPNative nativeAd;

    /**
     * Each end-card view is built on first need and reused by later attachView calls; only one of
     * them is shown at a time.
     */
    private EndCardStyleOneView endCardViewA;     // first endcard style | 0
    private EndCardStyleTwoView endCardViewB;     // second endcard style | 1
    private PortraitEndCardView endCardViewC;     // endcard for portrait interstitial ad

    /**
     * Created by the first attachView in the NONE or VIDEO state and reused afterwards. play,
     * pause, mute and unmute dereference it, so they need attachView to have run in that state.
     */
    public NativeVideoHolder videoView;

    /**
     * Unique container view for video view & endcard view
     */
    private FrameLayout container;

    /**
     * Starts at NONE. attachView moves NONE to VIDEO, and a non-repeating completion moves VIDEO
     * to ENDCARD. Nothing in this class moves it back from ENDCARD.
     */
    public ViewState state = ViewState.VIEW_STATE_NONE;
    /**
     * Holds the last size passed to attachView. refresh reuses it, so a refresh before any
     * attachView builds at 0 by 0.
     */
    private int width, height;

    /**
     * Passed to the NativeVideoHolder, so the holder's video events reach this controller first.
     */
    private APNativeFitListener fitListener;

    /**
     * Holds the looping flag from the latest play call. Completion switches to the end card only
     * when it is false.
     */
    private boolean repeated;

    /* Constructor con no permitir que se use el contructor por defecto */
    public APIADVideoController(final APIAPNative nativeAd, APIAD ad, String slotId, Activity activity, final APNativeFitListener listener) {
        this.ad = ad;
        this.activity = activity;
        this.slotId = slotId;
        this.nativeAd = nativeAd;

        // The container is built once here and returned by every attachView, so callers keep a
        // single view while its child is swapped.
        container = new FrameLayout(activity);
        // Wraps the caller's listener, which may be null. It forwards video completion, errors,
        // download progress and video clicks. On completion it also tracks the video-complete
        // event and may switch to the end card. The remaining callbacks are ignored.
        this.fitListener = new APNativeFitListener() {
            public final void onVideoCompleted(APNativeBase ad) {
                if (listener != null) {
                    listener.onVideoCompleted(ad);
                }
                // The cast assumes the callback's ad is an APIAPNative. Any exception here,
                // including a failed cast, is only logged, so the end-card switch below still
                // runs.
                try {
                    ((APIAPNative) ad).getAd().trackVideoComplete();
                } catch (Exception e) {
                    LogUtils.w("APIADVideoController", e.toString());
                }
                // A looping play keeps the video view in place; only a non-repeating play hands
                // over to the end card.
                if (!APIADVideoController.this.repeated) {
                    APIADVideoController.this.state = ViewState.VIEW_STATE_ENDCARD;
                    APIADVideoController.this.refresh();
                }
            }

            public final void onVideoError(APNativeBase ad, String msg) {
                if (listener != null) {
                    listener.onVideoError(ad, msg);
                }
            }

            public final void onDownloadProgress(APNativeBase ad, int secondsLeft) {
                if (listener != null) {
                    listener.onDownloadProgress(ad, secondsLeft);
                }
            }

            public final void onLoaded(APNativeBase ad) {
            }

            public final void onLoadFailed(APNativeBase ad, String msg) {
            }

            public final void onShown(APNativeBase ad) {
            }

            public final void onClicked(APNativeBase ad) {
            }

            public final void onClosed(APNativeBase ad) {
            }

            public final void onVideoStarted(APNativeBase ad) {
            }

            public final void onVideoClicked(APNativeBase nativeBase) {
                if (listener != null) {
                    listener.onVideoClicked(nativeBase);
                }
            }
        };
    }

    /**
     * Rebuilds the container's child for the current state, using the size recorded by the last
     * attachView.
     */
    public final void refresh() {
        attachView(width, height);
    }

    /**
     * You can use this method to skip video playing if needed.
     */
    private void skipVideo() {
        // Only sets the skip flag on the texture view; what happens after that is decided by that
        // view.
        videoView.textureView.setSkipStatus(true);
    }

    /**
     * Encapsulate video view & end-card view.
     * <p/>
     * Be sure to call this method at first, or you can not play ad. For
     * End-card, after video done it will call this method first for you.
     *
     * @return {@link android.widget.FrameLayout}
     */
    public final View attachView(int w, int h) {
        // The size is stored first so that a later refresh, such as the one after completion,
        // rebuilds at the same size.
        this.width = w;
        this.height = h;

        View view = null;

        switch (state) {
            case VIEW_STATE_NONE:
            case VIEW_STATE_VIDEO:
                // NONE falls through to VIDEO, so the first attach promotes the state and play can
                // start.
                state = ViewState.VIEW_STATE_VIDEO;
                if (videoView == null) {
                    videoView = new NativeVideoHolder(activity, nativeAd, ad, fitListener);
                }
                // The holder is reused across attaches, but createView runs on each call with the
                // new size.
                view = videoView.createView(w, h);
                break;
            // Portrait interstitials always get the portrait end card. Otherwise the slot's
            // configured landing-page style decides: 0 picks style one, and any other value, such
            // as 1, picks style two.
            case VIEW_STATE_ENDCARD:

                // 针对不同型号的竖版插屏做不同处理
                if (APIAD.isPortraitInterstitial()) {
                    if (endCardViewC == null) {
                        endCardViewC = new PortraitEndCardView(activity, ad);
                    }
                    // End-card views are given the container itself, while the video holder is
                    // given a width and height.
                    view = endCardViewC.createView(container);
                    break;
                } else {
                    // reload ad config
                    AdConfig.load(activity);
                    // landingpage style | 0: style - 1, 1: style - 2
                    int adStyle = AdConfig.getNativeVideoLandingpageStyle(slotId);
                    if (adStyle == 0) {
                        if (endCardViewA == null) {
                            endCardViewA = new EndCardStyleOneView(activity, ad);
                        }
                        view = endCardViewA.createView(container);
                    } else {
                        if (endCardViewB == null) {
                            endCardViewB = new EndCardStyleTwoView(activity, ad);
                        }
                        view = endCardViewB.createView(container);
                    }
                    break;
                }
        }

        // Clearing before adding leaves at most one child, so moving to the end card removes the
        // video view. If no view was built, the container stays empty.
        container.removeAllViews();
        if (view != null)
            container.addView(view, w, h);

        return container;
    }

    @Override
    public final void play(boolean repeat) {
        // The flag is stored before the state check, so completion handling sees the latest
        // request even when this play call is refused.
        repeated = repeat;
        switch (state) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                // just let ad playing...
                NativeVideoHolder nativeVideoHolder = videoView;
                // The repeat flag is pushed into the holder and read back as isRepeated for the
                // player below.
                nativeVideoHolder.repeated = repeat;

                // 播放视频
                final NativeVideoTextureView nativeVideoTextureView = nativeVideoHolder.textureView;
                // The video plays from the ad's local file path; a null videoFilePath makes new
                // File throw here.
                final Uri uri = Uri.fromFile(new File(nativeVideoHolder.ad.videoFilePath));
                final boolean isRepeated = nativeVideoHolder.repeated;

                LogUtils.i("NativeVideoTextureView", "play: uri: " + uri + ", isRepeated: " + isRepeated);

                // Mark status
                nativeVideoTextureView.paused = false;

                // There are three cases. An existing player on the same uri is kept, with looping
                // updated and a resume if it is not playing. An existing player on another uri is
                // released and rebuilt. A missing player is created.
                if (nativeVideoTextureView.player != null) {
                    // MediaPlayer 已经创建，重用该对象

                    LogUtils.i("NativeVideoTextureView", "already has a mediaplayer here, no need to recreate");
                    if (nativeVideoTextureView.uri.equals(uri)) {
                        LogUtils.i("NativeVideoTextureView", "invoking play method with the same uri...");
                        if (nativeVideoTextureView.player.isPlaying()) {
                            // 还是以 repeat 标志为准
                            nativeVideoTextureView.player.setLooping(isRepeated);
                            LogUtils.i("NativeVideoTextureView", "mediaPlayer is already playing, just ignore this play method invoke");
                        } else {
                            nativeVideoTextureView.player.setLooping(isRepeated);
                            nativeVideoTextureView.resume();
                        }
                    } else {
                        nativeVideoTextureView.uri = uri;
                        LogUtils.i("NativeVideoTextureView", "previous playing uri is not the same as the currently invoked one. destroy and recreate.");
                        nativeVideoTextureView.releasePlayer();
                        nativeVideoTextureView.createPlayer(isRepeated);
                    }
                } else {
                    // 还没有创建过 MediaPlayer
                    nativeVideoTextureView.uri = uri;
                    LogUtils.i("NativeVideoTextureView", "mediaplayer is null, create and play");
                    nativeVideoTextureView.createPlayer(isRepeated);
                }

                // Update member variable status
                nativeVideoTextureView.uri = uri;
                nativeVideoTextureView.repeated = isRepeated;

                // 播放过程监听Timer
                nativeVideoTextureView.startProgressTimer();
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
                break;
            default:
                break;
        }
    }

    @Override
    public final void pause() {
        // pause, mute and unmute use the same state guard as play. In the video state each one
        // needs videoView from attachView.
        switch (state) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                videoView.textureView.pause();
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
                break;
            default:
                break;
        }
    }

    @Override
    public final void mute() {
        switch (state) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                // Dereferences the texture view's player, which must already exist; within this
                // class only play creates it, through createPlayer. Volume runs from 0 to 1 per
                // channel, so unmute's 1, 1 restores full level.
                videoView.textureView.player.setVolume(0, 0);
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
                break;
            default:
                break;
        }
    }

    @Override
    public final void unmute() {
        switch (state) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                videoView.textureView.player.setVolume(1, 1);
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG, "illegal state, you can not play video while you're now in the endcard view.");
                break;
            default:
                break;
        }
    }

    private void showEndCard() {
        // Makes the same switch to the end card that the completion callback makes after a
        // non-repeating play.
        state = ViewState.VIEW_STATE_ENDCARD;
        refresh();
    }
}
