/*
 * Checks that RequestSigner.sign returns the 32-digit lowercase hex MD5 of the request name,
 * Android id, build fingerprint and Unix seconds, joined by underscores. The clock may tick during
 * the call, so every second from the reading before to the reading after is tried.
 */
package com.adsdk.request.sign;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.ap.x.t.others.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signIsHexMd5OfOriginDeviceIdsAndSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the Android id, so the expected text is known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        ContextHolder.context = app; // as the Tick SDK holds it once started
        long before = System.currentTimeMillis() / 1000;
        String sign = RequestSigner.sign("req");
        long after = System.currentTimeMillis() / 1000;
        boolean matched = false;
        for (long t = before; t <= after; t++) {
            String text = "req_android-id-1_" + Build.FINGERPRINT + "_" + t;
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as unsigned, and %032x puts back the
            // leading zeros that the number drops.
            matched |= sign.equals(String.format("%032x", new BigInteger(1, md5)));
        }
        assertTrue(sign, matched);
    }
}
