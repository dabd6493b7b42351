/*
 * Starts the game activity, registers it with the WeChat API and keeps both in static fields so
 * that WeChat results can reach the game's script. Each result method formats a call into the
 * script's cc object and runs it on the GL thread. They all need onCreate to have set instance
 * first.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's activity: holds the WeChat API and hands WeChat's results to the game's script.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static AppActivity instance;
    private static IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any WeChat result can arrive; evalScript reads it without a null check.
        instance = this;
        wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxAPI.registerApp(WX_APP_ID);
    }

    public static IWXAPI getWXAPI() {
        return wxAPI;
    }

    public static void loginResult(int errCode, String code) {
        // JSONObject.quote makes the code a quoted, escaped script literal, so quotes inside it
        // cannot break the call.
        evalScript("cc.wxLoginResult(" + errCode + "," + JSONObject.quote(code) + ")");
    }

    public static void sendResult(int errCode) {
        evalScript("cc.wxShareResult(" + errCode + ")");
    }

    public static void payResult(int errCode) {
        evalScript("cc.wxPayResult(" + errCode + ")");
    }

    private static void evalScript(final String script) {
        // The script engine runs on the GL thread, so the call is posted there rather than run on
        // the caller's thread.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
