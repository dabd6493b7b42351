/*
 * Shows a modal confirmation dialog with a message and OK and Cancel buttons. The theme, layout
 * and view ids are looked up by resource name through IdentifierGetter. The theme depends on
 * whether the activity is full screen.
 */
package com.ap.android.atom.sdk.ad.support;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ap.android.atom.sdk.core.utils.CoreUtils;
import com.ap.android.atom.sdk.core.utils.IdentifierGetter;
import com.ap.android.atom.sdk.core.utils.LogUtils;

/**
 * Confirmation dialog with OK and cancel buttons.
 */

public final class ConfirmDialogs {
    public ConfirmDialogs() {
    }

    private static final String logTag = "DialogUtils";

    /**
     * Either button dismisses the dialog and then calls its listener, which may be null. A failure
     * to dismiss is only logged, so the listener still runs. The dialog cannot be cancelled, so
     * the buttons are the only way to close it. If show itself throws, the cancel listener is
     * called with a null view, so cancel listeners must accept a null argument.
     */
    public static void show(Activity activity, String message, View.OnClickListener okClickListener, final View.OnClickListener cancelClickListener) {

        boolean isFullScreen = CoreUtils.isActivityFullScreen(activity);

        // The full-screen theme is chosen when the activity hides the status bar, so the dialog
        // keeps the activity's look.
        int dialogThemeResId = IdentifierGetter.getStyleIdentifier(activity, isFullScreen ? "appic_ad_confirmDialog_fullScreen" : "appic_ad_confirmDialog_withBar");

        final Dialog dialog = new Dialog(activity, dialogThemeResId);
        LayoutInflater inflater = activity.getLayoutInflater();


        View dialogViewLayout = inflater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_ad_confirm_dialog"), null, false);
        TextView msgView = dialogViewLayout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_msgView"));
        View cancelBtn = dialogViewLayout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_cancelBtn"));
        View okBtn = dialogViewLayout.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_okBtn"));


        // bind click
        msgView.setText(message);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    LogUtils.w(logTag, ex.toString());
                }

                if (cancelClickListener != null) {
                    cancelClickListener.onClick(view);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    LogUtils.w(logTag, ex.toString());
                }

                if (okClickListener != null) {
                    okClickListener.onClick(view);
                }
            }
        });

        // Back-key and outside-touch dismissal are turned off, so each listener call comes from a
        // button press or from a failed show.
        dialog.setCancelable(false);
        dialog.setContentView(dialogViewLayout);
        try {
            dialog.show();
        } catch (Exception ex) {
            LogUtils.w(logTag, ex.toString());
            if (cancelClickListener != null) {
                cancelClickListener.onClick(null);
            }
        }
    }
}
