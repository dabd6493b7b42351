/* Stand-in for the Cocos2d-x engine's Cocos2dxActivity (stubs/): the game's base activity. There is no GL
 * thread here, so runOnGLThread runs the runnable on the UI thread. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // runOnUiThread runs the runnable at once when called on the UI thread, while the engine
        // always queues it to the GL thread.
        runOnUiThread(runnable);
    }
}
