/*
 * Lists permission names in a ListView, with each row showing a localized title and explanation
 * that PermissionUtils provides for that permission. When built with showToggleBtn, each row also
 * gets a switch that mirrors whether the permission is currently granted. Switching on requests
 * the permission and logs an allow event. Switching off a mandatory permission is refused with a
 * toast, while other changes go through a confirmation dialog that can log a deny event and open
 * the app settings. Several of these paths reset the switch from the real grant state instead of
 * keeping the position the user left it in.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.PermissionDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionAdapter extends BaseAdapter implements AnalyticsConstants {

    private Activity activity;
    private DialogContextWrapper dialogContextWrapper;
    private LayoutInflater layoutInflater;
    private ArrayList<String> list;
    private boolean showToggleBtn;
    /**
     * These fields are public and are read by the click listeners at click time, so a later
     * setThemeColor also affects dialogs opened afterwards from rows already on screen.
     */
    public int themeBgColor;
    public int themeTextColor;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;
    /**
     * Fetched once at construction; the switch-off check compares against this snapshot.
     */
    private final ArrayList<String> mandatoryPermissions;

    public PermissionAdapter(Activity activity, DialogContextWrapper dialogContextWrapper, ArrayList<String> list, boolean showToggleBtn, int themeBgColor, int themeTextColor, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        this.activity = activity;
        this.dialogContextWrapper = dialogContextWrapper;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(activity);
        this.showToggleBtn = showToggleBtn;
        setThemeColor(themeBgColor, themeTextColor);
        this.mTheme = mTheme;
        this.mPage = mPage;
        mandatoryPermissions = PermissionUtils.getMandatoryPermissions();
    }

    public void setThemeColor(int themeBgColor, int themeTextColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String permission = getItem(position);
        // Rows are recycled without a holder, so child views are looked up on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_permission, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        // The boolean picks which text to fetch: true for the title, false for the message body.
        title.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, PermissionUtils.getPermissionText(permission, true)));
        TextView message = convertView.findViewById(R.id.message);
        message.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, PermissionUtils.getPermissionText(permission, false)));
        final SwitchCompat switchCompat = convertView.findViewById(R.id.switch_compat);
        // The switch is hidden by default and shown only when toggles were requested, with its
        // checked state taken from the current grant.
        switchCompat.setVisibility(View.GONE);
        if (showToggleBtn) {
            switchCompat.setVisibility(View.VISIBLE);
            switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
            switchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time the click listener runs, the switch has already flipped, so an
                    // unchecked state means the user tried to turn it off. For a mandatory
                    // permission that is refused, and the switch snaps back to the actual grant
                    // state.
                    if (!switchCompat.isChecked() && PermissionUtils.isPermissionExist(mandatoryPermissions, permission)) {
                        BaseActivity.toast(activity, R.string.err_disable_mandatory_permission);
                        switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                        return;
                    }

                    // Turning on a permission that is not yet granted starts a request; once the
                    // request UI is dismissed, the switch is re-synced to what isPermissionGranted
                    // reports.
                    if (switchCompat.isChecked() && !PermissionUtils.isPermissionGranted(activity, permission)) {
                        AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.PERMISSION_ALLOW, mPage, TRIGGER.TOGGLE));
                        PermissionUtils.requestPermission(activity, dialogContextWrapper, permission, 1, true, new PermissionUtils.PermissionDismissCallback() {
                            @Override
                            public void onDismiss() {
                                switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                            }
                        }, themeBgColor, themeTextColor);
                    } else {
                        // Reached when switching off a non-mandatory permission, or when switching
                        // on one that is already granted. The first listener only re-syncs the
                        // switch; the second logs the deny event and opens the app settings
                        // screen.
                        PermissionDialog.show(dialogContextWrapper, R.string.msg_are_you_sure, R.string.msg_perm_deny_message, R.string.txt_no, R.string.txt_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.PERMISSION_DENY, mPage, TRIGGER.TOGGLE));
                                IntentUtils.openAppSettings(activity);
                            }
                        }, themeBgColor, themeTextColor);
                    }
                }
            });
        }
        return convertView;
    }
}
