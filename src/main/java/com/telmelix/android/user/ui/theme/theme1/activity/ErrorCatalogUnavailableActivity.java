/*
 * Shows an error screen for a catalog that can't be displayed, with the catalog's title and logo,
 * an unavailable message and whichever contact details the catalog stores. The catalog id from the
 * launching intent is looked up in SQLite, and every later step uses that one loaded catalog. Its
 * theme colours set the screen colours, its email, phone and calling hours decide which contact
 * rows appear, and its logo fills the image view. readIntent must run before loadFromStorage,
 * since the lookup uses the id it stores. isValidActivity reports false when no catalog matches
 * that id, because configData, configView, setListener and updateUI all dereference the catalog.
 * Tapping the email or phone row logs an analytics event and then opens the matching mail or call
 * intent.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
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

public class ErrorCatalogUnavailableActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "ErrorCatalogUnavailableActivity";

    /**
     * Read from the "catalogId" extra and set to 0 when the extra is absent; it is the only key
     * loadFromStorage uses for the SQLite lookup.
     */
    private int catalogId;
    /**
     * Null until loadFromStorage runs, and still null if no catalog matches the id;
     * isValidActivity tests exactly this field.
     */
    private DBCatalogModel catalog;

    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvErrorMsg;

    /**
     * Wraps the email, phone and calling-hours rows; configView shows it only when at least one of
     * the three values is non-empty.
     */
    private LinearLayout llSectionContact;
    private LinearLayout llSectionEmail;
    private TextView tvEmail;
    private LinearLayout llSectionPhone;
    private TextView tvPhone;
    private LinearLayout llSectionCallingHours;
    private TextView tvCallingHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_catalog_unavailable, theme,
                AnalyticsConstants.PAGE.ERROR_UNAVAILABLE, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 1. READ DATA FROM INTENT || datFromIntent
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void readIntent() {
        Intent intent = getIntent();

        this.catalogId = intent.getIntExtra("catalogId", 0);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 2. LOAD DATA FROM STORAGE || loadFromSQLite
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 3. CHECK ACTIVITY VALIDITY || checlValidity
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isValidActivity() {
        return (this.catalog != null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 4. CONFIGURE DATA || configData
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configData() {
        // Colours come straight from the catalog with no per-category override; the title bar gets
        // the localized unavailable message, while the catalog's own title goes into tvTitle.
        mFinishOnBack = true;
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.msg_catalog_unavailable);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 5. FIND VIEW || findView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void findView() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        tvTitle = (TextView) findViewById(R.id.title);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);
        llSectionContact = (LinearLayout) findViewById(R.id.sectionContact);
        llSectionEmail = (LinearLayout) findViewById(R.id.sectionEmail);
        tvEmail = (TextView) findViewById(R.id.email);
        llSectionPhone = (LinearLayout) findViewById(R.id.sectionPhone);
        tvPhone = (TextView) findViewById(R.id.phone);
        llSectionCallingHours = (LinearLayout) findViewById(R.id.sectionCallingHours);
        tvCallingHours = (TextView) findViewById(R.id.callingHours);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 6. CONFIGURE VIEW || configView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configView() {
        // Logo height is half the screen width; a 1080-pixel-wide phone gives a 540-pixel-tall
        // logo, and the width is left as the layout sets it.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;

        tvTitle.setText(catalog.title);

        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_catalog_unavailable));

        // The whole contact block is hidden first and any non-empty field switches it back on.
        // With only a phone number stored, the block shows, the phone row stays, and the email and
        // calling-hours rows are removed.
        llSectionContact.setVisibility(View.GONE);
        if (!StringUtils.isEmptyString(catalog.email)) {
            tvEmail.setText(catalog.email);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // Hiding the email row also removes its click target, so the mail listener attached in
            // setListener can only fire when an address exists.
            llSectionEmail.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyString(catalog.phone)) {
            tvPhone.setText(catalog.phone);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // The same rule applies to the phone row: it is gone when no number is stored, so its
            // call listener can't be reached.
            llSectionPhone.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyString(catalog.calling_hours)) {
            tvCallingHours.setText(catalog.calling_hours);
            llSectionContact.setVisibility(View.VISIBLE);
        } else {
            // Calling hours are display-only; setListener attaches no handler to this row.
            llSectionCallingHours.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 7. SET LISTENERS || setListener
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setListener() {
        // The event is logged before the mail intent is launched, and the catalog is passed with
        // it; the catalog title goes to launchMailIntent as the argument after the address.
        llSectionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage,
                        AnalyticsConstants.TRIGGER.BUTTON), catalog);
                IntentUtils.launchMailIntent(mContext, catalog.email,
                        catalog.title);
            }
        });
        // Same order as the email row: log CONTACT_PHONE with the catalog, then hand the stored
        // number to the call intent.
        llSectionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage,
                        AnalyticsConstants.TRIGGER.BUTTON), catalog);
                IntentUtils.launchCallIntent(mContext, catalog.phone);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 8. UPDATE UI || updateUI
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void updateUI() {
        // The logo model comes from the catalog loaded in loadFromStorage and is drawn into the
        // ivLogo view that configView sized.
        DBImageModel logo = this.catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, logo);
    }
}
