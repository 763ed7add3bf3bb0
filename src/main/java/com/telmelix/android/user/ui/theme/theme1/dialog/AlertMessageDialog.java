/*
 * Wraps AppAlertDialogs.showAlertMessageDialog with fixed localized title, message and OK text for
 * the no-connection message, so callers pass only the screen's wrapper.
 */
package com.telmelix.android.user.ui.theme.theme1.dialog;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;

/**
 * Ready-made one-button messages.
 */
public class AlertMessageDialog {

    /**
     * Private, so the class is used only through its static helper.
     */
    private AlertMessageDialog() {
    }

    /**
     * Tells the user the action needs a network connection.
     */
    public static void showNoInternet(DialogContextWrapper wrapper) {
        // Both checks come first because the strings are looked up in wrapper.context before the
        // dialog call.
        if (wrapper == null || wrapper.context == null) {
            return;
        }
        AppAlertDialogs.showAlertMessageDialog(wrapper,
                LocalizeStringUtils.getString(wrapper.context, R.string.txt_no_internet),
                LocalizeStringUtils.getString(wrapper.context, R.string.err_no_internet),
                LocalizeStringUtils.getString(wrapper.context, R.string.txt_ok), "", null, null);
    }
}
