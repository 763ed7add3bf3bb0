/*
 * Shows that a build has expired for one stored catalog, using that catalog's colours, title, logo
 * and contact details. readIntent takes catalogId, loadFromStorage fetches the matching catalog
 * from the database, and isValidActivity reports whether a catalog was found. configData,
 * configView, setListener and updateUI then read catalog fields without a null check, so they
 * depend on a catalog having been loaded. The email and phone rows log an analytics event that
 * carries the catalog, then launch the mail or dialer intent.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ErrorBuildExpireActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorBuildExpireActivity";
    private ImageView ivLogo;
    private TextView tvErrorMsg;
    private TextView tvEmail;
    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvCallingHours;
    private LinearLayout llSectionContact;
    private LinearLayout llSectionEmail;
    private LinearLayout llSectionPhone;
    private LinearLayout llSectionCallingHours;

    /**
     * Stays null if no database row matches catalogId, which makes isValidActivity return false.
     */
    private DBCatalogModel catalog;
    private int catalogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_build_expire, theme,
                AnalyticsConstants.PAGE.ERROR_EXPIRE, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    @Override
    public void readIntent() {
        // A missing extra gives 0, which is passed unchanged to getCatalog.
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
        mFinishOnBack = true;

        // The theme colours come from the catalog record instead of being fixed for this screen.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        // The page title is a localized string, while the catalog title is shown in the tvTitle
        // view.
        mPageTitle = LocalizeStringUtils.getString(mContext,R.string.txt_build_expired);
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
    }

    @Override
    public void configView() {
        // Half the device width, as on the app-update screen; for example, a width of 720 gives a
        // logo height of 360.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext,R.string.err_build_expire));

        // The contact section starts hidden, and each non-empty field shows it again. It therefore
        // appears only when at least one of email, phone or calling hours is set. For example, if
        // only phone is set, the section shows with the email and calling-hours rows gone.
        llSectionContact.setVisibility(View.GONE);

        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // An empty value hides only its own row; the section's visibility is left to the other
            // fields.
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
    }

    /**
     * Only the email and phone rows get click handlers; calling hours is for display only.
     */
    @Override
    public void setListener() {
        // The listener is attached even when the row was hidden in configView.
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                // The mail intent is addressed to the catalog email, and the catalog title is also
                // passed to it.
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
    }

    @Override
    public void updateUI() {
        // The logo comes from the catalog and is loaded into ivLogo after configView has set its
        // height.
        DBImageModel logo = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, logo);
    }
}
