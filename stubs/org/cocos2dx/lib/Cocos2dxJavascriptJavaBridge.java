/* Stand-in for the Cocos2d-x engine's JS bridge (stubs/): hands a script to the game. No game script is
 * here, so the script is logged (tag "Cocos2dxJSBridge", message = the script) and 0 is returned. */
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJSBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
