/* Stand-in for the Tick ad SDK's RewardVideoAD (stubs/): a loaded rewarded video. */
package com.ap.x.t.wrapper;

import android.app.Activity;

public interface RewardVideoAD {

    void show(Activity activity);

    void destroy();
}
