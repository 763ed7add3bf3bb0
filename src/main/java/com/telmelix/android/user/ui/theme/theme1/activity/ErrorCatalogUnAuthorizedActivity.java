/*
 * Shows that the user is not authorized for a stored catalog, with the catalog's branding, its
 * contact rows and a sign-out row. Like the build-expired screen, it loads the catalog by the
 * catalogId extra and relies on isValidActivity to report whether one was found. A has_back extra
 * decides both the setupActivity call and the back behaviour. Sign-out first checks for internet,
 * then shows a progress dialog and calls the logout API. onApiClientSuccess handles the
 * AUTH_LOGOUT reply by clearing session settings and stored data, signing out of Firebase and
 * restarting from the splash screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class ErrorCatalogUnAuthorizedActivity extends BaseTheme1Activity {
    private static final String LOG_CLASS = "ErrorCatalogUnavailableActivity";
    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private TextView tvTitle;
    private TextView tvEmail;
    private TextView tvPhone;
    private TextView tvCallingHours;
    private LinearLayout llSectionContact;
    private LinearLayout llSectionEmail;
    private LinearLayout llSectionPhone;
    private LinearLayout llSectionCallingHours;
    private LinearLayout llSectionSignOut;

    private TextView tvSignOut;

    /**
     * Set in onCreate before setupActivity, because it decides which setupActivity overload is
     * used and later the value of mFinishOnBack.
     */
    private boolean hasBack;
    private DBCatalogModel catalog;
    private int catalogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so a caller that omits the extra gets the NO_BACK_BUTTON tag.
        hasBack = getIntent().getBooleanExtra("has_back", false);
        if (hasBack)
            setupActivity(LOG_CLASS, R.layout.activity_error_catalog_unauthorized, theme,
                    AnalyticsConstants.PAGE.ERROR_UNAUTHORIZED);
        else
            setupActivity(LOG_CLASS, R.layout.activity_error_catalog_unauthorized, theme,
                    AnalyticsConstants.PAGE.ERROR_UNAUTHORIZED, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        // The inverse of has_back: true when no back button is shown, false when one is.
        mFinishOnBack = !hasBack;

        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext,R.string.msg_catalog_unavailable);
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        tvErrorMsg = findViewById(R.id.error_msg);

        llSectionContact = findViewById(R.id.sectionContact);

        llSectionEmail = findViewById(R.id.sectionEmail);
        tvEmail = findViewById(R.id.email);

        llSectionPhone = findViewById(R.id.sectionPhone);
        tvPhone = findViewById(R.id.phone);

        llSectionCallingHours = findViewById(R.id.sectionCallingHours);
        tvCallingHours = findViewById(R.id.callingHours);

        llSectionSignOut = findViewById(R.id.sectionSignOut);
        tvSignOut = findViewById(R.id.signOut);
    }

    @Override
    public void configView() {
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext,R.string.err_catalog_unauthorized));

        // The contact section starts hidden and reappears when any of email, phone or calling
        // hours is non-empty; each empty field hides only its own row.
        llSectionContact.setVisibility(View.GONE);

        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionEmail.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionPhone.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            llSectionCallingHours.setVisibility(View.GONE);
        }

        // Unlike the contact rows, the sign-out row is shown for every catalog.
        llSectionSignOut.setVisibility(View.VISIBLE);
        // The sign-out label uses the ALL_CAPS text type of the localized string helper.
        tvSignOut.setText(LocalizeStringUtils.getString(mContext,R.string.txt_sign_out, LocalizeStringUtils.TextType.ALL_CAPS));
    }

    @Override
    public void setListener() {
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                IntentUtils.launchMailIntent(mContext, catalog.email, catalog.title);
            }
        });

        llSectionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });

        llSectionSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet, only the no-internet alert is shown and no logout request is
                // sent.
                if (WifiUtils.isInternetAccess(mContext)) {
                    StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext,R.string.msg_signing_out));
                    // The reply is handled in onApiClientSuccess under APITag.AUTH_LOGOUT, which
                    // hides the progress dialog.
                    APIClient.authLogout(mContext, apiClientCallBack);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        DBImageModel logo = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, logo);
    }

    // region: API RESPOND

    @Override
    public void onApiClientSuccess(String msg, APITag apiTag) {
        // Only the logout reply is handled here; every other tag goes to the base class.
        if (apiTag == APITag.AUTH_LOGOUT) {
            // Logout counts as successful only when the message equals "api_client_success"
            // exactly. Any other message shows a generic error toast and leaves the session in
            // place. The progress dialog is hidden in both cases.
            if ("api_client_success".equals(msg)) {
                logout();
            } else {
                toast(R.string.err_something_went_wrong);
            }
            StatusProgressDialog.hide(dialogContextWrapper);
        } else {
            super.onApiClientSuccess(msg, apiTag);
        }
    }

    // endregion: API

    private void logout() {
        AnalyticsUtils.logEvent(mContext,
                new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.LOGOUT, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
        // The current user id is read here before setUserId resets it to 0 below, so this call
        // must stay ahead of the reset.
        APIThread.getInstance().quitAllDownloadingBlock(SettingHelper.getUserId(mContext));
        // An authorised flag of true is recorded for this catalogId before the session values are
        // cleared.
        SettingClient.setAuthorisedUser(mContext, catalogId, true);
        // Force to download enterprise
        SettingClient.setForceUpdateEnterprise(mContext,true);

        // These reset the session: the API token becomes empty, the user id and login session
        // become 0, and the first-time setting is stored as the string "false".
        SettingHelper.setTokenApi(mContext, "");
        SettingHelper.setUserId(mContext, 0);
        SettingHelper.setFirstTime(mContext, "false");
        SettingHelper.setLoginSession(mContext, 0);

        // For an enterprise app whose catalog is not a private project, only user info is removed
        // and the catalog data is kept. In every other case, the whole database and the image data
        // are cleared.
        if (AppUtils.isEnterpriseApp(mContext) && !AppUtils.isPrivateProject(catalog)) {
            DatabaseClient.cleanUserInfo(mContext);
        } else {
            DatabaseClient.cleanDatabase(mContext);
            ImageUtils.clearData(mContext);
        }

        // Signs out of Firebase and sets the continueWithoutLogin preference back to false.
        FirebaseAuth.getInstance().signOut();
        SPHelper.putBoolean(mContext, "continueWithoutLogin", false);

        // Runs last, so the splash screen starts after the settings, database and Firebase session
        // have all been cleared.
        startActivityWithFinishAffinity(ThemeUtils.getIntent(mContext, SplashActivity.class));
    }
}
