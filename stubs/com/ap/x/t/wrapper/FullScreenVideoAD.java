/* Stand-in for the Tick ad SDK's FullScreenVideoAD (stubs/): a loaded full-screen video. */
package com.ap.x.t.wrapper;

import android.app.Activity;

public interface FullScreenVideoAD {

    void show(Activity activity);

    void destroy();
}
