/* Stand-in for the Tick ad SDK's ADManager (stubs/): loads rewarded and full-screen video ads. A config
 * with a non-empty slot loads; none or an empty slot fails. Results arrive on the main looper. */
package com.ap.x.t;

import android.app.Activity;

import com.ap.x.t.wrapper.FullScreenVideoAD;
import com.ap.x.t.wrapper.RewardVideoAD;

public final class ADManager {

    public enum VideoADOrientation {
        HORIZONTAL
    }

    public interface RewardVideoListener {

        void onError(String msg);

        void onLoaded(RewardVideoAD rewardVideoAD);

        void onClicked();

        void onShowed();

        void onSkipped();

        void onCompleted();

        void onClosed();
    }

    public interface FullScreenVideoListener {

        void onError(String msg);

        void onLoaded(FullScreenVideoAD fullScreenVideoAD);

        void onClicked();

        void onShowed();

        void onSkipped();

        void onCompleted();

        void onClosed();
    }

    private ADManager() {
    }

    public static void loadRewardVideoAD(Activity activity, ADConfig config, VideoADOrientation orientation,
                                         RewardVideoListener listener) {
        new VideoAD(config, listener, null).load();
    }

    public static void loadFullScreenVideoAD(Activity activity, ADConfig config, FullScreenVideoListener listener) {
        new VideoAD(config, null, listener).load();
    }
}
