/*
 * Receives WeChat login and share responses. The activity is launched with the SDK's intent and
 * hands it to AppActivity's shared IWXAPI, which calls back onReq or onResp on this handler.
 * onResp shows a toast for known result codes, forwards the outcome to AppActivity's static
 * callbacks, then closes itself. Requests from WeChat are not acted on.
 */
package com.elnedex.xklx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent decodes the launching intent and dispatches it to this handler's onReq or
        // onResp.
        AppActivity.getWXAPI().handleIntent(getIntent(), this);
    }

    /**
     * Left empty, so requests sent by WeChat to the app have no effect.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        // Chooses by response kind; kinds other than auth and share are ignored.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // A SENDAUTH response is a SendAuth.Resp, which carries the authorization code
                // passed on below.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                switch (authResp.errCode){

                    /** 用户拒绝授权
                     * retcode = -4
                     */
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                        break;

                    /** 用户取消授权
                     * retcode = -2
                     */
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Toast.makeText(this, "用户取消登录", Toast.LENGTH_LONG).show();
                        break;

                    /** 授权成功 Ok
                     * retcode = 0   ;code = authResp.code;
                     */
                    case BaseResp.ErrCode.ERR_OK:
                        Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
                        break;

                    // Other codes show no toast but still reach loginResult below.
                    default:
                        break;
                }
                // Runs for every auth outcome, so AppActivity gets the error code (for example -4,
                // -2 or 0) and the authorization code whether or not a toast was shown.
                AppActivity.loginResult(resp.errCode,authResp.code);
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp) resp;
                switch (sendResp.errCode){

                    /** 发送取消
                     * retcode = -2
                     */
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Toast.makeText(this, "用户取消分享", Toast.LENGTH_LONG).show();
                        break;

                    /** 发送失败
                     * retcode = -3
                     */
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();

                        break;

                    /** 发送成功
                     * retcode = 0
                     */
                    case BaseResp.ErrCode.ERR_OK:
                        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();

                        break;

                    default:
                        break;
                }
                // As with login, every share outcome is reported, here with only the error code.
                AppActivity.sendResult(resp.errCode);
                finish();
                break;
            default:
                break;
        }

    }
}
