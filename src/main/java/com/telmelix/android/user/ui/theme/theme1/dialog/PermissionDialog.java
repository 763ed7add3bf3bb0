/*
 * Builds a two-button themed dialog from string resources for permission prompts, reusing the
 * AppAlertDialogs layout, button wiring and keyed storage. Every dialog it shows shares one key in
 * the DialogContextWrapper, so a new call replaces one already open, and a button closes the
 * dialog only if its listener did not put a new one under that key.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

/**
 * Explains a permission before it is asked for, or confirms turning one off.
 */
public class PermissionDialog {

    /**
     * Key under which the wrapper keeps this dialog; it differs from the DialogType names used by
     * AppAlertDialogs, so a permission prompt does not replace an alert.
     */
    private static final String KEY = "PermissionDialog";

    private PermissionDialog() {
    }

    /**
     * The first button has the given colours, the second has them swapped. Each button runs its
     * listener (if any) and then closes the dialog.
     */
    public static void show(final DialogContextWrapper wrapper, final int titleRes, final int messageRes, final int positiveRes, final int negativeRes,
                            final View.OnClickListener positiveListener, final View.OnClickListener negativeListener,
                            final int bgColor, final int textColor) {
        // A null wrapper shows nothing; the context is read only inside the posted task, on the
        // main thread.
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = wrapper.context;
                Dialog dialog = AppAlertDialogs.createDialog(context, R.layout.dialog_alert);
                ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(context, titleRes));
                ((TextView) dialog.findViewById(R.id.message)).setText(LocalizeStringUtils.getString(context, messageRes));
                AppAlertDialogs.setButton(wrapper, KEY, (TextView) dialog.findViewById(R.id.btn_positive), LocalizeStringUtils.getString(context, positiveRes),
                        bgColor, textColor, positiveListener, true);
                AppAlertDialogs.setButton(wrapper, KEY, (TextView) dialog.findViewById(R.id.btn_negative), LocalizeStringUtils.getString(context, negativeRes),
                        textColor, bgColor, negativeListener, true);
                AppAlertDialogs.show(wrapper, KEY, dialog);
            }
        });
    }
}
