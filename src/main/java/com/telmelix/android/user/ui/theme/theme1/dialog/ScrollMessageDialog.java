/*
 * Builds a titled dialog from a string resource plus free text, with one dismiss button in the
 * screen's theme colours, using the AppAlertDialogs helpers. It is kept under its own key, so a
 * second call replaces the dialog already open.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

/**
 * Shows a long text (e.g. a category description) in a scrolling box with one closing button.
 */
public class ScrollMessageDialog {

    private static final String KEY = "ScrollMessageDialog";

    private ScrollMessageDialog() {
    }

    public static void show(final DialogContextWrapper wrapper, final int titleRes, final String message, final int buttonRes) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = wrapper.context;
                // Index 0 is the background and 1 the text colour; a screen that is not a
                // BaseActivity gets the app default colours.
                int[] colors = AppAlertDialogs.getThemeColors(wrapper);
                Dialog dialog = AppAlertDialogs.createDialog(context, R.layout.dialog_scroll_message);
                ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(context, titleRes));
                ((TextView) dialog.findViewById(R.id.message)).setText(message == null ? "" : message);
                // With no listener, a click only closes the dialog under KEY; an empty button text
                // hides the button.
                AppAlertDialogs.setButton(wrapper, KEY, (TextView) dialog.findViewById(R.id.btn_dismiss), LocalizeStringUtils.getString(context, buttonRes),
                        colors[0], colors[1], null, true);
                AppAlertDialogs.show(wrapper, KEY, dialog);
            }
        });
    }
}
