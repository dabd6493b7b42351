/*
 * Sends conversion reports for API ads. reportConversion puts an event's action id and a click id
 * into a link template and sends the result as a UrlRequest through CoreUtils.volley. Success and
 * failure are only logged: nothing is retried or passed back to the caller. The
 * API_CONVERSION_EVENT enum holds the action id sent for download start, download finish and
 * install.
 */
package com.ap.android.atom.sdk.ad.api;

import android.content.Context;

import com.ap.android.atom.sdk.ad.support.UrlRequest;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;

public final class ConversionHandler {

    private static final String TAG = "ConversionHandler";

    /**
     * API Conversion events.
     */
    public enum API_CONVERSION_EVENT {
        // start to download.
        DOWNLOAD_START(5),
        // finish download.
        DOWNLOAD_COMPLETE(7),
        // installed.
        INSTALL_COMPLETE(6);

        // control for API
        int actionId;

        /**
         * The declaration order differs from the numeric order: start is 5, complete is 7 and
         * install is 6.
         */
        API_CONVERSION_EVENT(int actionId) {
            this.actionId = actionId;
        }

        private int getActionId() {
            return actionId;
        }
    }

    /**
     * Fills the action id and click id into the conversion link and reports it.
     */
    private static void reportConversion(final Context ctx, final String landingpageUrl, final String clickId,
                                         final API_CONVERSION_EVENT event) {
        LogUtils.i(TAG, "report conversion event:" + event);
        // A null or empty link skips the request and only logs that it was skipped.
        if (landingpageUrl != null && !landingpageUrl.equals("")) {
            String mCampainUrl = landingpageUrl;
            // For DOWNLOAD_COMPLETE, a template of act=__ACTION_ID__&cid=__CLICK_ID__ with click
            // id abc becomes act=7&cid=abc. replaceAll treats its first argument as a regex, but
            // this placeholder contains no special characters, so it matches literally.
            mCampainUrl = mCampainUrl.replaceAll("__ACTION_ID__", String.valueOf(event.getActionId()));
            mCampainUrl = mCampainUrl.replace("__CLICK_ID__", clickId);
            CoreUtils.volley(ctx, new UrlRequest(mCampainUrl,
                    new VolleyListener() {
                        @Override
                        public void success(Object resp) {
                            LogUtils.i(TAG, "conversion report success:" + event);
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void before() {

                        }

                        @Override
                        public void after() {

                        }

                        @Override
                        public void error(String msg) {
                            LogUtils.i(TAG, "conversion report failed:" + msg);
                        }
                    }));
        } else {
            LogUtils.i(TAG, "conversion link is empty, skip...");
        }
    }
}
