/*
 * Shows a full-screen notice that the app must be updated, with one button that logs an analytics
 * event and opens the Play Store intent for this app's own package name. It reads no extras and
 * loads no stored data, so the usual setup hooks are mostly empty and isValidActivity always
 * returns true. setupActivity is called with the NO_BACK_BUTTON tag.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ErrorAppUpdateActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorAppUpdateActivity";
    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private Button bUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_app_update, theme,
                AnalyticsConstants.PAGE.ERROR_UPDATE, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    @Override
    public void configData() {
        // Fixed to true here, whereas the unauthorized screen derives this flag from its has_back
        // extra.
        mFinishOnBack = true;
    }

    @Override
    public void readIntent() {
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvErrorMsg = findViewById(R.id.error_msg);
        bUpdate = findViewById(R.id.update);
    }

    @Override
    public void configView() {
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext,R.string.err_app_update));

        // The logo's height is half the device width; for example, a reported width of 1080 gives
        // a logo height of 540.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;

        bUpdate.setText(LocalizeStringUtils.getString(mContext,R.string.txt_update));
    }

    @Override
    public void setListener() {
        bUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.APP_UPDATE,mPage, AnalyticsConstants.TRIGGER.BUTTON));

                // The package name is read when the button is clicked and passed to IntentUtils to
                // build the Play Store intent.
                String packageName = AppUtils.getPackageName(mContext);
                startActivityWithFinishAffinity(IntentUtils.getPlayStoreIntent(mContext,packageName));
            }
        });
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public boolean isValidActivity() {
        // There is no stored data to check, so the screen is always valid.
        return true;
    }

}
