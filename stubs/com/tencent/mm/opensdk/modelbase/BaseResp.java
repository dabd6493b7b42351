/* Stand-in for the WeChat open SDK's BaseResp (stubs/): a response from WeChat, with its error code.
 * toBundle writes it into intent extras under the stand-in's keys (IWXAPI.EXTRA_*), which is what
 * IWXAPI.handleIntent reads back, so a test can build WeChat's answer without knowing the keys. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(IWXAPI.EXTRA_COMMAND_TYPE, getType());
        bundle.putInt(IWXAPI.EXTRA_ERR_CODE, errCode);
    }
}
