/*
 * Parses a download-click response. parse expects a JSON object with an integer "ret" and a "data"
 * object holding "clickid" and "dstlink", and it returns a DownloadBean wrapping those values in a
 * DataBean. A missing field or malformed text makes parse return null rather than a partly filled
 * bean.
 */
package com.ap.android.atom.sdk.ad.api;

import java.io.Serializable;

import org.json.JSONObject;

public final class DownloadBean {

    /**
     * Defaults to -1, so a bean not filled by parse does not count as a success, which requires
     * exactly 0.
     */
    int retCode = -1;
    DataBean data;

    public static DownloadBean parse(final String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject dataJson = json.getJSONObject("data");
            DownloadBean bean = new DownloadBean();
            DataBean data = new DataBean();
            bean.data = data;
            bean.retCode = json.getInt("ret");
            data.clickId = dataJson.getString("clickid");
            data.dstlink = dataJson.getString("dstlink");
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private DataBean getData() {
        return data;
    }

    private boolean isSuccess() {
        return retCode == 0;
    }

    /** 数据体 **/
    public static class DataBean implements Serializable {
        String dstlink;
        String clickId;

        private String getDstlink() {
            return dstlink;
        }

        private String getClickId() {
            return clickId;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "dstlink='" + dstlink + '\'' +
                    ", clickid='" + clickId + '\'' +
                    '}';
        }
    }
}
