/*
 * Plays one ad video from uri into this TextureView through a MediaPlayer, and reports its state
 * to a native-fit listener and to the ad object. The player follows the surface.
 * onSurfaceTextureAvailable builds a Surface and calls createPlayer when the view is not paused.
 * onSurfaceTextureDestroyed saves the position and frees the player, and the next player's
 * onPrepared seeks back to that position. pause and resume set the paused flag and savedPosition,
 * which these callbacks read. A once-a-second Timer thread reports the remaining seconds and fires
 * quartile tracking, and updateVideoTransform fits the video inside the view whenever either size
 * changes.
 */
package com.ap.android.atom.sdk.ad.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ap.android.atom.sdk.ad.api.APIAD;
import com.ap.android.atom.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.atom.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.atom.sdk.core.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NativeVideoTextureView extends TextureView {

    private static final String TAG = "NativeVideoTextureView";
    /**
     * Null whenever no playback is set up; the surface callbacks, the timer thread and
     * pause/resume each check it before use.
     */
    public MediaPlayer player;
    public Uri uri;
    /**
     * Looping flag reused whenever the surface callback or resume rebuilds the player.
     */
    public boolean repeated = false;
    APNativeFitListener listener;
    Surface surface;
    int videoWidth;
    int videoHeight;
    /**
     * Position in milliseconds, saved on pause and on surface destruction, and restored by seekTo
     * in onPrepared and resume.
     */
    int savedPosition = 0;
    private boolean completed = false;
    /**
     * Starts true, so a surface that appears before any resume does not create a player; resume
     * clears it.
     */
    public boolean paused = true;
    private Timer progressTimer;
    /**
     * When true, pause stops playback without notifying nativeAd.
     */
    private boolean skipStatus = false;
    private APIAPNative nativeAd;

    /**
     * Leaves listener and nativeAd null and registers no surface listener, so surface events never
     * create a player on views built this way.
     */
    public NativeVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "illegal constructor, no listener set");
    }

    public NativeVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e(TAG, "illegal constructor, no listener set");
    }

    /**
     * Only this constructor registers the surface listener, so only views built with it have
     * surface events that drive playback.
     */
    public NativeVideoTextureView(Context context, APIAPNative nativeAd, APNativeFitListener listener) {
        super(context);
        this.listener = listener;
        this.nativeAd = nativeAd;
        setSurfaceListener();
    }

    private void setSurfaceListener(){
        LogUtils.i(TAG, "setup...");
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureAvailable: " + width + "," + height);
                // A new Surface is made for each new SurfaceTexture; if resume already built a
                // player without a surface, createPlayer releases that player and starts over
                // against this one.
                surface = new Surface(surfaceTexture);
                if (!paused) {
                    // create only if it is in playing state.
                    createPlayer(repeated);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureSizeChanged: " + width + "," + height);
                // The view size feeds the fit scale, so a resize recomputes the transform; until
                // the video size is known this does nothing.
                updateVideoTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.i(TAG, "onSurfaceTextureDestroyed: ");
                if (player != null) {
                    try {
                        // Saved before release so the next player's onPrepared can seek back to
                        // it.
                        savedPosition = player.getCurrentPosition();
                        LogUtils.i(TAG, "record current position: " + savedPosition);
                        player.pause();
                        player.stop();
                        player.reset();
                        player.release();
                        player = null;
                        // pause the timer
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
                // true lets the TextureView release the SurfaceTexture; a new one comes with the
                // next onSurfaceTextureAvailable.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    /**
     * Start a progress monitor timer.
     * Reports the remaining seconds to the listener once per second.
     */
    public final void startProgressTimer() {
        // Cancelling first keeps at most one timer running, so repeated calls do not stack ticks.
        stopProgressTimer();
        if(progressTimer == null) {
            progressTimer = new Timer();
            // Delay 0 and period 1000 ms: the first report is immediate, then one per second on
            // the Timer's own thread rather than the main thread.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        reportProgress();
                    } catch (IllegalStateException e) {
                        // the main thread released the player during this tick
                        LogUtils.w(TAG, e.toString());
                    }
                }
            }, 0, 1000);
        }
    }

    private void reportProgress(){
        // Read once: the main thread may drop the player while this timer thread runs.
        MediaPlayer player = this.player;
        if(player != null &&
                player.isPlaying() &&
                this.listener != null) {
            // Whole seconds, truncated; while the duration is unknown total is not positive and
            // nothing is reported.
            int currentPos = player.getCurrentPosition() / 1000;
            int total = player.getDuration() / 1000;
            if (total > 0){
                int time = total - currentPos;
                listener.onDownloadProgress(nativeAd, time);
                // Milestones compare remaining seconds: with total 20, (int)(20*0.25)=5 gives 15
                // remaining for the 25% event, 10 remaining for 50% and 5 remaining for 75%.
                if (time == (total - (int)(total * 0.25f))) {
                    APIAD.trackVideo25();
                } else if (time == (total - (int)(total * 0.50f))) {
                    APIAD.trackVideo50();
                } else if (time == (total - (int)(total * 0.75f))) {
                    APIAD.trackVideo75();
                }
            }
        }
    }

    final void stopProgressTimer(){
        if(progressTimer != null) {
            try {
                // A cancelled Timer cannot be scheduled again, so the reference is dropped and
                // startProgressTimer builds a new one.
                progressTimer.cancel();
                progressTimer = null;
            }catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
    }

    public final void createPlayer(boolean isRepeated) {
        //Acquire a MediaPlayer instance
        if (player != null) {
            // Frees the old player and its timer first, so this view holds at most one
            // MediaPlayer.
            releasePlayer();
        }
        player = new MediaPlayer();
        player.setLooping(isRepeated);

        //attach an error listener
        try {
            if (player != null) {
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (listener != null) {
                            listener.onVideoError(nativeAd, what + "," + extra);
                        }
                        // Returning false makes the MediaPlayer also call the completion listener
                        // after an error, so an error while unpaused can report onVideoCompleted.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        // attach a completion listener
        try{
            if (player != null) {
                setCompletionListener();
            }
        } catch (Exception e){
            LogUtils.w(TAG, e.toString());
        }

        // set the MediaPlayer's data source from the uri
        try{
            // The data source must be set before prepareAsync. On IOException the method returns
            // early, so no preparation or progress timer follows.
            player.setDataSource(getContext(), uri);
        } catch (IOException e){
            LogUtils.w(TAG, e.toString());
            if (listener != null) {
                listener.onVideoError(nativeAd, e.getMessage());
            }
            // without a data source the player cannot be prepared
            return;
        }

        // set the Surface for the MediaPlayer and prepare it asynchronously
        player.setSurface(surface);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i(TAG, "onPrepared: ");
                // Starts only if playback is still wanted; a pause during async preparation leaves
                // the prepared player idle until resume.
                if (!mediaPlayer.isPlaying() && !paused) {
                    // Zero means start from the beginning, so the seek is skipped.
                    if (savedPosition != 0) {
                        Log.i(TAG, "onPrepared: seekTo: " + savedPosition);
                        mediaPlayer.seekTo(savedPosition);
                    }
                    mediaPlayer.start();
                }
            }
        });

        setCompletionListener();
        // Preparation runs in the background; the prepared listener above starts playback, not
        // this call.
        player.prepareAsync();
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                // Stored for updateVideoTransform, which needs both the video size and the view
                // size.
                videoWidth = width;
                videoHeight = height;
                updateVideoTransform();
            }
        });

        // Started even before preparation; reportProgress skips ticks until the player is actually
        // playing.
        startProgressTimer();
    }

    /**
     * Needs a non-null player; the listener it installs reads the paused and completed flags at
     * completion time.
     */
    private void setCompletionListener(){
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A completion that arrives while paused is ignored and does not set completed.
                if (listener != null && !paused) {
                    LogUtils.i(TAG, "media play completed.");
                    // notify the listener only on the first completion
                    if (!completed) {
                        // completed is never cleared in this class, so a rebuilt player cannot
                        // report completion a second time.
                        completed = true;
                        if (listener != null) {
                            listener.onVideoCompleted(nativeAd);
                        }
                    }
                }
            }
        });
    }

    private void mute() {
        player.setVolume(0, 0);
    }

    private void unmute() {
        player.setVolume(1, 1);
    }

    private void updateVideoTransform() {
        int width = this.getWidth();
        int height = this.getHeight();
        // Zero sizes mean the view is not laid out or no video size has arrived yet (releasePlayer
        // resets them), and the scales below would divide by zero.
        if (width == 0 ||
                height == 0 ||
                videoWidth == 0 ||
                videoHeight == 0){
            return;
        }

        int movieWidth = videoWidth;
        int movieHeight = videoHeight;
        float scaleX = this.getWidth() / (float) movieWidth;
        float scaleY = this.getHeight() / (float) movieHeight;
        // TextureView stretches the frame to the view. preScale undoes that stretch, preTranslate
        // centres the frame at its own size, and postScale fits it. Example: view 1000x500, video
        // 400x400, scaleX 2.5, scaleY 1.25, so the frame becomes 500x500, centred, with 250-pixel
        // bands left and right.
        Matrix matrix = new Matrix();
        matrix.preTranslate((this.getWidth() - movieWidth) / 2, (this.getHeight() - movieHeight) / 2);
        matrix.preScale(movieWidth / (float) this.getWidth(), movieHeight / (float) this.getHeight());
        // The smaller of the two scales keeps the whole frame inside the view.
        if (scaleX >= scaleY) {
            matrix.postScale(scaleY, scaleY, this.getWidth() / 2, this.getHeight() / 2);
        } else {
            matrix.postScale(scaleX, scaleX, this.getWidth() / 2, this.getHeight() / 2);
        }
        this.setTransform(matrix);
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    private void setErrorListener() {
        try {
            if (player != null) {
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (listener != null) {
                            listener.onVideoError(nativeAd, what + "," + extra);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e){
            LogUtils.w(TAG, e.toString());
        }
    }

    private void resetCompletionListener() {
        try {
            if (player != null) {
                setCompletionListener();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    public int getCurrentPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // Zero when there is no player or the call throws.
        return 0;
    }

    public int getDuration() {
        try {
            if (player != null) {
                return player.getDuration();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // Minus one when there is no player or the call throws.
        return -1;
    }

    public final void releasePlayer() {
        try {
            // Cleared so updateVideoTransform does nothing until the next player reports its size.
            videoWidth = 0;
            videoHeight = 0;
            if (player != null) {
                player.release();
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // Outside the try, so the reference is dropped even if release or the timer stop throws.
        player = null;
    }

    private void play(Uri uri, boolean isRepeated) {
        LogUtils.i(TAG, "play: uri: " + uri + ", isRepeated: " + isRepeated);
        paused = false;
        if (player != null) {
            LogUtils.i(TAG, "already has a mediaplayer here, no need to recreate");
            if (this.uri.equals(uri)) {
                LogUtils.i(TAG, "invoking play method with the same uri...");
                if (player.isPlaying()) {
                    player.setLooping(isRepeated);
                    LogUtils.i(TAG, "mediaPlayer is already playing, just ignore this play method invoke");
                } else {
                    player.setLooping(isRepeated);
                    this.resume();
                }
            } else {
                this.uri = uri;
                LogUtils.i(TAG, "previous playing uri is not the same as the currently invoked one. destroy and recreate.");
                releasePlayer();
                createPlayer(isRepeated);
            }
        } else {
            this.uri = uri;
            LogUtils.i(TAG, "mediaplayer is null, create and play");
            createPlayer(isRepeated);
        }
        this.uri = uri;
        this.repeated = isRepeated;
        startProgressTimer();
    }

    public final void pause() {
        try {
            if (player != null) {
                // Saved so resume, or onPrepared of a rebuilt player, continues from here.
                savedPosition = player.getCurrentPosition();
                player.pause();
                Log.i(TAG, "pause: " + savedPosition);
                // paused only changes when a player exists; without one the flag keeps its value.
                paused = true;
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // nativeAd is dereferenced here regardless of whether a player exists.
        if (!skipStatus) {
            nativeAd.onVideoPaused();
        }
    }

    public final void resume() {
        try {
            if (player != null) {
                // Seeks to the saved position before start, so playback continues where pause or
                // surface destruction left it.
                player.seekTo(savedPosition);
                player.start();
                paused = false;
            } else {
                // Clearing paused before createPlayer lets the new player's onPrepared start it.
                // If no surface exists yet, onSurfaceTextureAvailable later rebuilds the player
                // because paused is now false.
                paused = false;
                createPlayer(repeated);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // nativeAd.onVideoResumed() is called on every resume, including the path that creates a
        // new player.
        nativeAd.onVideoResumed();
    }

    /**
     * Read by pause to decide whether nativeAd.onVideoPaused is called.
     */
    public void setSkipStatus(boolean isSkipped){
        this.skipStatus = isSkipped;
    }
}
