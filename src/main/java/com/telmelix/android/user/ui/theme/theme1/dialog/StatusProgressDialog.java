package com.telmelix.android.user.ui.theme.theme1.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

/**
 * A spinner with a status line. A screen has at most one: show while it is open only changes its
 * text (so a long task can report its progress), and hide closes it. Safe to call from any thread
 * and when nothing is shown.
 */
public class StatusProgressDialog {

    private static final String KEY = "StatusProgressDialog";

    private StatusProgressDialog() {
    }

    public static void show(DialogContextWrapper wrapper, int messageRes) {
        if (wrapper == null || wrapper.context == null) {
            return;
        }
        show(wrapper, LocalizeStringUtils.getString(wrapper.context, messageRes));
    }

    public static void show(final DialogContextWrapper wrapper, final String message) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = wrapper.getDialog(KEY);
                if (dialog == null || !dialog.isShowing()) {
                    dialog = AppAlertDialogs.createDialog(wrapper.context, R.layout.dialog_status_progress);
                    ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppAlertDialogs.getThemeColors(wrapper)[0]));
                    AppAlertDialogs.show(wrapper, KEY, dialog);
                }
                ((TextView) dialog.findViewById(R.id.message)).setText(message);
            }
        });
    }

    public static void hide(final DialogContextWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        wrapper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wrapper.dismissDialog(KEY);
            }
        });
    }
}
