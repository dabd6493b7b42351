/*
 * Fetches one API ad for a slot. load reads AdConfig and posts the slot id and a source tag to the
 * configured native request endpoint. It then parses the response into an APIAD. A valid ad is
 * tracked as a fill, given the loader's listener and slot id, and passed to onAdLoaded. An
 * unparsable or invalid response, or a request error, goes to onAdLoadFailed. The listener field
 * is read only when the result arrives, so it can be set any time before then; if none is set, the
 * result is dropped.
 */
package com.ap.android.atom.sdk.ad.api;

import android.app.Activity;

import com.ap.android.atom.sdk.core.APCore;
import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.LogUtils;
import com.ap.android.atom.sdk.core.utils.VolleyListener;
import com.ap.android.atom.sdk.ad.support.AdConfig;

import java.util.Map;

public final class APIADLoader {

    private static final String TAG = "APIADLoader";

    public String slotId;
    public Activity activity;
    public APIAD.APIADListener listener;

    public APIADLoader(final Activity activity, final String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setListener(final APIAD.APIADListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener that no ad could be loaded.
     */
    private void notifyFailed() {
        // Both notify helpers check for null, so a loader without a listener finishes its request
        // silently.
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    /**
     * Notifies the listener that an ad was loaded.
     */
    private void notifySuccess(final APIAD ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    /**
     * Requests an ad for the slot from the API.
     */
    public void load() {
        LogUtils.i(TAG, "api ad load, slotID:" + slotId);
        // The source joins three parts with dashes. For example, app id 123 and channel 7 give
        // "affiliate-123-7".
        Map<String, Object> params = CoreUtils.buildMap(
                new String[]{"slot", "source"},
                new Object[]{
                        slotId,
                        String.format("%s-%s-%s", "affiliate", APCore.getAppID(), APCore.getChannelID())});
        // AdConfig is loaded before the request so that getNativeRequestApi below has settings to
        // read.
        AdConfig.load(activity);
		CoreUtils.requestAPI(activity, AdConfig.getNativeRequestApi(), true, params,
				new VolleyListener() {
					@Override
					public void success(Object resp) {
						handleResponse((String) resp);
					}

					@Override
                    public void cancel() {
                        // canceled.
                    }

                    @Override
                    public void before() {
                    }

                    @Override
                    public void after() {
                    }

                    private void handleResponse(final String reqResult) {
                        APIAD ad = APIAD.parse(activity, reqResult);
                        // A null result from parse and an ad that fails isValid both count as a
                        // failed load.
                        if (ad != null && ad.isValid()) {
                            // The fill event is tracked only for an ad that passed validation,
                            // before the caller is told about it.
                            ad.track(APIAD.API_TRACK_EVENT.FILL, null);
                            ad.listener = listener;
                            ad.slotId = slotId;

                            notifySuccess(ad);
                        } else {
                            notifyFailed();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        notifyFailed();
                    }
                });
    }
}
