/*
 * Shows a fixed error screen saying the server can't be reached, with a Retry button that starts
 * the app again from SplashActivity. It needs no intent data and no stored records, so the read
 * and load steps are empty and the screen always reports itself valid. Only views, localized text
 * and one click listener are set up. Retry logs a SERVER_RETRY analytics event and then launches
 * the splash intent through startActivityWithFinishAffinity.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class ErrorServerUnreachableActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorServerUnreachableActivity";

    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private Button bRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_server_unreachable, theme,
                AnalyticsConstants.PAGE.ERROR_UNREACHABLE, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 1. READ DATA FROM INTENT || datFromIntent
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void readIntent() {

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 2. LOAD DATA FROM STORAGE || loadFromSQLite
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadFromStorage() {

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 3. CHECK ACTIVITY VALIDITY || checlValidity
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isValidActivity() {
        // Nothing is read or loaded, so nothing can be missing, and the screen is always treated
        // as valid.
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 4. CONFIGURE DATA || configData
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configData() {
        // Back finishes this screen. Unlike the catalog error screen, no theme colours or page
        // title are set here, because no catalog is involved.
        mFinishOnBack = true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 5. FIND VIEW || findView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void findView() {
        // The lookups below are the screen's only views: the logo, the error message and the Retry
        // button.
        ivLogo = (ImageView) findViewById(R.id.logo);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);
        bRetry = (Button) findViewById(R.id.retry);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 6. CONFIGURE VIEW || configView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configView() {
        // Same sizing as the catalog error screen: logo height is half the screen width, so a
        // 720-pixel-wide phone gives a 360-pixel-tall logo.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        // Both the message and the button label go through LocalizeStringUtils, the same helper
        // the other screens use for their text.
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_server_unreachable));
        bRetry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_retry));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 7. SET LISTENERS || setListener
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setListener() {
        // Retry is the only interactive view on this screen.
        bRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before navigation and carries no catalog, since none is
                // loaded on this screen.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SERVER_RETRY, mPage,
                        AnalyticsConstants.TRIGGER.BUTTON));
                // Retrying means starting again at SplashActivity. The intent is built by
                // ThemeUtils and launched with the base helper startActivityWithFinishAffinity
                // instead of plain startActivity.
                Intent intent = ThemeUtils.getIntent(mContext, SplashActivity.class);
                startActivityWithFinishAffinity(intent);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 8. UPDATE UI || updateUI
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void updateUI() {

    }
}
