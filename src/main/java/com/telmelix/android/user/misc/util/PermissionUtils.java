/*
 * Decides when to show an in-app explanation before asking for runtime permissions, and records
 * the user's answers through SPHelper. Each permission has two flags. The first is keyed by the
 * permission name and defaults to true until the explanation dialog is first answered. The second
 * is keyed by the name plus "_never_ask", also defaults to true, and becomes false once the user
 * continues to the system prompt. requestPermissions combines the grant state with the first flag
 * to decide whether to show the dialog at all. showAppPermissionDialog combines the second flag
 * with the system rationale to choose between the system prompt and app settings.
 */
package com.telmelix.android.user.misc.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.PermissionDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Permission manager with options,misc, etc to handle the permission
 *
 */
public class PermissionUtils implements AppConstants {
    /**
     * Mandatory permissions come first, then optional ones. With the lists below, the result is
     * just ACCESS_FINE_LOCATION.
     */
    public static ArrayList<String> getAllPermissions(final Context context) {
        ArrayList<String> permissions = new ArrayList<>();

        ArrayList<String> mandatoryPermissions = getMandatoryPermissions();
        if (mandatoryPermissions != null && !mandatoryPermissions.isEmpty()) permissions.addAll(mandatoryPermissions);

        ArrayList<String> optionalPermissions = getOptionalPermissions(context);
        if (optionalPermissions != null && !optionalPermissions.isEmpty()) permissions.addAll(optionalPermissions);

        return permissions;
    }

    // Permissions to be added in every request
    public static ArrayList<String> getMandatoryPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        return permissions;
    }

    /**
     * Returns false for a null or empty list or an empty name. Otherwise it looks for an exact,
     * case-sensitive match.
     */
    public static boolean isPermissionExist(final ArrayList<String> permissions, final String requestedPermission) {
        if (permissions == null || permissions.isEmpty() || TextUtils.isEmpty(requestedPermission)) return false;
        for (String permission : permissions) {
            if (permission.equals(requestedPermission)) {
                return true;
            }
        }
        return false;
    }

    // Optional permissions
    public static ArrayList<String> getOptionalPermissions(final Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        return permissions;
    }

    // text for each permission to be shown to the user
    public static int getPermissionText(final String permission, final boolean isTitle) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return isTitle ? R.string.msg_permission_location_title : R.string.msg_permission_location;
            default:
                return R.string.msg_permission_not_found;
        }
    }

    public interface PermissionDismissCallback {
        void onDismiss();
    }

    // requesting permission- simple permission usage
    public static void requestPermission(final Activity activity, DialogContextWrapper contextWrapper, final String permission, final int requestCode, final PermissionDismissCallback callback, final int buttonAllow, final int buttonCancel) {
        requestPermission(activity, contextWrapper, permission, requestCode, false, callback, buttonAllow, buttonCancel);
    }

    /**
     * The title and message come from getPermissionText, so a permission without a case there
     * shows the not-found text.
     */
    public static void requestPermission(final Activity activity, DialogContextWrapper contextWrapper, final String permission, final int requestCode, final boolean forceShow, final PermissionDismissCallback callback, final int buttonAllow, final int buttonCancel) {
        requestPermissions(activity, contextWrapper, new String[]{permission}, getPermissionText(permission, true), getPermissionText(permission, false), requestCode, forceShow, callback, buttonAllow, buttonCancel);
    }

    public static void requestPermissions(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, final int requestTitle, final int requestMessage, final int requestCode, final boolean forceShow, final PermissionDismissCallback callback, final int buttonAllow, final int buttonCancel) {
        if (permissions == null || permissions.length < 1)
            return;
        // The result is true if any permission still has its first-attempt flag at the default
        // true, meaning the dialog has never been answered for it.
        boolean firsAttemptForAnyNotGranted = false;
        for (String permission : permissions) {
            boolean isFirstAttempt = SPHelper.getBoolean(activity, permission, true);
            if (isFirstAttempt) {
                firsAttemptForAnyNotGranted = true;
                break;
            }
        }

        // The grant check runs first, so a fully granted set calls the callback at once and shows
        // no dialog.
        if (isPermissionGranted(activity, permissions)) {
            if (callback != null) callback.onDismiss();
            return;
        }

        // Once every permission's dialog has been answered, the dialog appears again only with
        // forceShow. For example, after the user taps "later" once the flag is false, and the next
        // non-forced call just calls onDismiss.
        if (!firsAttemptForAnyNotGranted && !forceShow) {
            if (callback != null) callback.onDismiss();
            return;
        }
        showAppPermissionDialog(activity, contextWrapper, permissions, requestTitle, requestMessage, requestCode, callback, buttonAllow, buttonCancel);
    }

    public static void showAppPermissionDialog(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, final int requestTitle, final int requestMessage, final int requestCode, final PermissionDismissCallback callback, final int buttonAllow, final int buttonCancel) {
        if (permissions == null || permissions.length < 1) {
            if (callback != null) callback.onDismiss();
            return;
        }

        // A permission triggers the settings route when a system request was already made and
        // Android no longer offers a rationale, which is how a permanent denial shows. The system
        // prompt would not appear in that case, so the dialog offers settings instead. The loop
        // stops at the first such permission.
        boolean gotoSettings = false;
        for (String permission : permissions) {
            gotoSettings = !SPHelper.getBoolean(activity, permission + "_never_ask", true) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (gotoSettings) {
                break;
            }
        }

        final boolean isGotoSetting = gotoSettings;

        // With a null contextWrapper no dialog is shown and the callback is not called.
        if (contextWrapper != null) {
            PermissionDialog.show(contextWrapper, requestTitle, requestMessage, isGotoSetting ? R.string.txt_settings : R.string.txt_continue, R.string.txt_later, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The continue path clears both flags before asking, so the first-attempt flag
                    // is used up and the settings check can apply next time. The outcome reaches
                    // the activity's onRequestPermissionsResult under requestCode.
                    if (isGotoSetting) IntentUtils.openAppSettings(activity, requestCode);
                    else {
                        for (String permission : permissions) {
                            SPHelper.putBoolean(activity, permission + "_never_ask", false);
                            SPHelper.putBoolean(activity, permission, false);
                        }

                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "Later" marks each permission as seen, so later non-forced requests skip the
                    // dialog. The never-ask flag is left as it was, so a dismissal alone never
                    // leads to the settings route.
                    for (String permission : permissions) {
                        SPHelper.putBoolean(activity, permission, false);
                    }

                    if (callback != null) callback.onDismiss();
                }
            }, buttonAllow, buttonCancel);
        }
    }

    // checks if this permission need permission explanation
    public static boolean isShowReqPermission(final Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // checks whether the given permission was granted in a permission request result
    public static boolean isPermissionGranted(final String[] grantPermissions, final int[] grantResults, final String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // called to check is the running android application has all the requested permissions
    public static boolean isPermissionGranted(Context context, final String[] permissions) {
        // A null or empty array reports false, not true.
        if (permissions == null || permissions.length < 1) return false;

        for (final String permission : permissions) {
            if (!isPermissionGranted(context, permission)) return false;
        }
        return true;
    }

    // verifying the status of all the permissions in the request
    public static boolean verifyPermissions(final int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (final int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method only queries: it returns true when Android would show a rationale for any of the
     * APP_PERMISSIONS, and it requests nothing.
     */
    public static boolean requestPermissions(final Activity activity) {
        boolean isPermissionAsk = false;
        for (String permission : APP_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                isPermissionAsk = true;
            }
        }
        return isPermissionAsk;
    }
}
