/*
 * Receives WeChat payment results: onCreate and onNewIntent both pass the intent to AppActivity's
 * shared IWXAPI, which calls back onResp. Each result shows a toast, is forwarded to
 * AppActivity.payResult and closes the activity, with cancel (-2) and success (0) told apart.
 */
package com.elnedex.xklx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler  {

    public static IWXAPI wechatAPI; //微信提供的API接口
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppActivity.getWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent when a running instance is handed
        // another result.
        setIntent(intent);
        AppActivity.getWXAPI().handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {
        Log.d("wsnbb", "onReq " + req.getType());

    }
    @Override
    public void onResp(BaseResp resp) {
        Log.d("wsnbb", "onPayFinish, errCode = " + resp.errCode);

        switch(resp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消支付", Toast.LENGTH_LONG).show();
                AppActivity.payResult(resp.errCode);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
                AppActivity.payResult(resp.errCode);
                finish();
                break;
            // Any code other than -2 or 0, for example -3, is reported as a failure.
            default:
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
                AppActivity.payResult(resp.errCode);
                finish();
                break;
        }
    }
}
