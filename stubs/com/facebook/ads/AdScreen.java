/* Stand-in helper for the Audience Network SDK (stubs/): the Dialog an ad is shown on. Its content is a
 * view saying "Ad"; clicking it clicks the ad, dismissing the dialog closes the ad. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class AdScreen {

    private AdScreen() {
    }

    static Dialog open(Context context, View.OnClickListener onClick, DialogInterface.OnShowListener onShow,
                       DialogInterface.OnDismissListener onDismiss) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(onClick);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnShowListener(onShow);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
