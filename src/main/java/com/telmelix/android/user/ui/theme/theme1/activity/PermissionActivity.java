package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.PermissionUtils;
import com.telmelix.android.user.ui.theme.theme1.adapter.PermissionAdapter;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Lists the permissions the app explains (PermissionUtils: mandatory, then optional).
 * <p>
 * Started with "permission_check_activity" it asks for them: Allow requests the ones not yet
 * granted, and the screen closes once the request returns when "is_finish_on_req_permission" is
 * set. Its result is RESULT_OK when every mandatory permission is granted (optional ones may be
 * refused), RESULT_CANCELED otherwise or when the user goes back. "permission_type" 1 lists only
 * the mandatory permissions. Started without the flag (from Settings) each row has a switch to
 * grant or revoke that permission.
 */
public class PermissionActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "PermissionActivity";

    private boolean isPermissionCheck;
    private boolean isFinishOnReqPermission;
    private int permissionType;

    private ArrayList<String> permissions = new ArrayList<>();

    private TextView tvTitle;
    private TextView tvMessage;
    private ListView lvPermissions;
    private TextView tvContinue;

    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean check = intent != null && intent.getBooleanExtra("permission_check_activity", false);
        setupActivity(LOG_CLASS, R.layout.activity_permission, theme,
                check ? AnalyticsConstants.PAGE.PERMISSION_INFO : AnalyticsConstants.PAGE.PERMISSION_MANAGE);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();
        isPermissionCheck = intent.getBooleanExtra("permission_check_activity", false);
        isFinishOnReqPermission = intent.getBooleanExtra("is_finish_on_req_permission", false);
        permissionType = intent.getIntExtra("permission_type", 0);
    }

    @Override
    public void loadFromStorage() {
        permissions.clear();
        ArrayList<String> list = permissionType == 1 ? PermissionUtils.getMandatoryPermissions() : PermissionUtils.getAllPermissions(mContext);
        if (list != null) {
            for (String permission : list) {
                // A permission listed both as mandatory and optional is shown once.
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_permission);
    }

    @Override
    public void findView() {
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        lvPermissions = findViewById(R.id.list_view);
        tvContinue = findViewById(R.id.btn_continue);
    }

    @Override
    public void configView() {
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.msg_permission_screen_title));
        tvMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_permission_screen_info));

        // Rebuilt on every resume, so switches show what was granted or revoked meanwhile (e.g.
        // in the system settings).
        adapter = new PermissionAdapter(this, dialogContextWrapper, permissions, !isPermissionCheck,
                getThemeBGColor(), getThemeTextColor(), mTheme, mPage);
        lvPermissions.setAdapter(adapter);

        if (isPermissionCheck) {
            tvContinue.setVisibility(View.VISIBLE);
            ViewUtils.setThemeProperty(tvContinue, LocalizeStringUtils.getString(mContext, R.string.txt_allow),
                    getThemeBGColor(), getThemeTextColor(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestMissingPermissions();
                        }
                    });
        } else {
            tvContinue.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        adapter.notifyDataSetChanged();
    }

    private void requestMissingPermissions() {
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PERMISSION_ALLOW, mPage, AnalyticsConstants.TRIGGER.BUTTON));

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.isPermissionGranted(mContext, permission)) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            finishWithResult();
            return;
        }

        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }

        if (isPermissionCheck && isFinishOnReqPermission) {
            finishWithResult();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void finishWithResult() {
        setResult(isMandatoryGranted() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * True when there is no mandatory permission or all of them are granted.
     */
    private boolean isMandatoryGranted() {
        ArrayList<String> mandatory = PermissionUtils.getMandatoryPermissions();
        if (mandatory == null || mandatory.isEmpty()) {
            return true;
        }
        return PermissionUtils.isPermissionGranted(mContext, mandatory.toArray(new String[0]));
    }
}
