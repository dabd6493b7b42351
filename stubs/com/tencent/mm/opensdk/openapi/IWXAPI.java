/* Stand-in for the WeChat open SDK's IWXAPI (stubs/): the app's handle on WeChat. The EXTRA_* keys are the
 * stand-in's own names for a response in an intent's extras (written by BaseResp.toBundle). */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    String EXTRA_COMMAND_TYPE = "wx_standin_command_type";
    String EXTRA_ERR_CODE = "wx_standin_err_code";
    String EXTRA_AUTH_CODE = "wx_standin_auth_code";

    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
