/*
 * Checks that DownloadBean.parse maps ret, data.clickid and data.dstlink from a JSON answer, and
 * yields null when dstlink is missing even though ret and clickid are present.
 */
package com.ap.android.atom.sdk.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadBeanTest {

    @Test
    public void parseReadsRetClickIdAndLink() {
        DownloadBean bean = DownloadBean.parse("{\"ret\":0,\"data\":{\"clickid\":\"c1\",\"dstlink\":\"http://d/app.apk\"}}");
        assertEquals(0, bean.retCode);
        assertEquals("c1", bean.data.clickId);
        assertEquals("http://d/app.apk", bean.data.dstlink);
    }

    @Test
    public void anAnswerWithoutTheLinkGivesNull() {
        assertNull(DownloadBean.parse("{\"ret\":0,\"data\":{\"clickid\":\"c1\"}}"));
    }
}
