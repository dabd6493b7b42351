/* Stand-in for the WeChat open SDK's IWXAPI implementation (stubs/): registerApp accepts a non-empty app
 * id; handleIntent turns the response in the intent's extras into the Resp of its command type. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {

    @Override
    public boolean registerApp(String appId) {
        return appId != null && appId.length() > 0;
    }

    /**
     * Unlike the WeChat SDK, this stub never calls onReq; it only builds responses from its own
     * extras keys.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(EXTRA_COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = extras.getString(EXTRA_AUTH_CODE);
                resp = authResp;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.errCode = extras.getInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
