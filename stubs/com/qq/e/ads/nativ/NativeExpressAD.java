/* Stand-in for the GDT ad SDK's NativeExpressAD (stubs/): loadAD(count) builds count
 * NativeExpressADViews titled "Ad <placement id>" (numbered when count > 1) and hands them to
 * onADLoaded; an empty placement id calls onNoAD instead. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The stand-in's ads download no apps, so the policy changes nothing.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * Unlike the SDK, which requests ads over the network, this stub fails only for an empty
     * placement id and otherwise builds count local views.
     */
    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(1, "placement id is empty"));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String title = "Ad " + posId + (count > 1 ? " #" + (i + 1) : "");
                    ads.add(new NativeExpressADView(context, title, adSize, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> adList);

        void onNoAD(AdError adError);

        void onADClicked(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);
    }
}
