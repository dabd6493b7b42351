package com.elnedex.xklx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** WeChat starts its entry activities with the response; the result reaches the game's script. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    private static final String BRIDGE_TAG = "Cocos2dxJSBridge";

    @Before
    public void startTheGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void loginOkShowsSuccessAndHandsTheCodeToTheGame() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-42";
        Activity activity = start(WXEntryActivity.class, resp);
        assertDelivered(activity, "登录成功", "cc.wxLoginResult(0,\"auth-code-42\")");
    }

    @Test
    public void loginDeniedOrCancelledShowsItsToastAndHandsTheErrorToTheGame() {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertDelivered(start(WXEntryActivity.class, denied), "登录失败", "cc.wxLoginResult(-4,\"\")");

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertDelivered(start(WXEntryActivity.class, cancelled), "用户取消登录", "cc.wxLoginResult(-2,\"\")");
    }

    @Test
    public void shareSentCancelledOrFailedShowsItsToastAndHandsTheErrorToTheGame() {
        assertShare(BaseResp.ErrCode.ERR_OK, "分享成功");
        assertShare(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消分享");
        assertShare(BaseResp.ErrCode.ERR_SENT_FAILED, "分享失败");
    }

    @Test
    public void payPaidFromTheTestsOwnIntentShowsSuccessAndReachesTheGame() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertDelivered(start(WXPayEntryActivity.class, resp), "支付成功", "cc.wxPayResult(0)");
    }

    @Test
    public void payCancelledOrWithoutAnErrorCodeIsNotPaid() {
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertDelivered(start(WXPayEntryActivity.class, cancelled), "取消支付", "cc.wxPayResult(-2)");

        Intent noErrCode = intentFor(WXPayEntryActivity.class, new PayResp());
        noErrCode.removeExtra(IWXAPI.EXTRA_ERR_CODE);
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, noErrCode).setup().get();
        assertDelivered(activity, "支付失败", "cc.wxPayResult(" + BaseResp.ErrCode.ERR_COMM + ")");
    }

    @Test
    public void payResultThroughOnNewIntentReachesTheGame() {
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup();
        assertFalse(controller.get().isFinishing());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        controller.newIntent(intentFor(WXPayEntryActivity.class, resp));
        assertDelivered(controller.get(), "支付成功", "cc.wxPayResult(0)");
    }

    @Test
    public void anIntentWithoutAResponseLeavesTheActivityOpenAndCallsNothing() {
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            Activity activity = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(type.getSimpleName(), activity.isFinishing());
        }
        assertNull(ShadowToast.getLatestToast());
        assertNull(lastScript());
    }

    private void assertShare(int errCode, String toast) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        assertDelivered(start(WXEntryActivity.class, resp), toast, "cc.wxShareResult(" + errCode + ")");
    }

    private static void assertDelivered(Activity activity, String toast, String script) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(script, lastScript());
        assertTrue(activity.isFinishing());
    }

    private static Activity start(Class<? extends Activity> type, BaseResp resp) {
        return Robolectric.buildActivity(type, intentFor(type, resp)).setup().get();
    }

    /** WeChat's intent: the response written into the extras by the stand-in's own toBundle. */
    private static Intent intentFor(Class<? extends Activity> type, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
    }

    /** The last script the game's JS bridge was given, or null when none. */
    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BRIDGE_TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }
}
