package com.elnedex.xklx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.ap.android.atom.sdk.core.APCore;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsTheSdkAndTheLauncherHoldsTheWeChatApi() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(APCore.isSdkInit());
        assertEquals("YOUR_APSDK_APP_ID", APCore.getAppID());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        assertNotNull(activity);
        assertNotNull(AppActivity.getWXAPI());
    }
}
