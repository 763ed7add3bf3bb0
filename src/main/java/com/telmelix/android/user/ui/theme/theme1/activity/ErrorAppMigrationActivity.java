/*
 * Shows a screen telling the user that a catalog's app has been replaced, with a button that opens
 * the store listing for the new app. The catalog id comes from the intent and the catalog is
 * loaded from the local database. The screen is valid only when that catalog exists and has a
 * non-empty migration_app_id. Theme colours and the title are taken from the loaded catalog, and
 * the logo is loaded in updateUI.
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
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;

public class ErrorAppMigrationActivity extends BaseTheme1Activity {
    private static final String LOG_CLASS = "ErrorAppMigrationActivity";
    private int catalogId;
    private DBCatalogModel catalog;
    private ImageView ivLogo;
    private TextView tvTitle, tvErrorMsg;
    private Button bGetNewApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_error_app_migration, theme, AnalyticsConstants.PAGE.ERROR_MIGRATION, BaseActivity.TAG.NO_BACK_BUTTON);
    }

    @Override
    public void readIntent() {
        // A missing extra gives id 0, which is passed unchanged to the database lookup.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // True only when the catalog was found and migration_app_id is neither null nor empty. The
        // non-short-circuit | still evaluates its right side, but that side checks for null
        // itself.
        return !(catalog == null | (catalog != null && (catalog.migration_app_id == null || StringUtils.isEmptyString(catalog.migration_app_id))));
    }

    @Override
    public void configData() {
        mFinishOnBack = true;
        // The colours come from the catalog record, not from intent extras, and configData relies
        // on isValidActivity having confirmed the catalog is non-null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_migration);
    }

    @Override
    public void findView() {
        ivLogo = findViewById(R.id.logo);
        tvTitle = findViewById(R.id.title);
        tvErrorMsg = findViewById(R.id.error_msg);
        bGetNewApp = findViewById(R.id.getNewApp);
    }

    @Override
    public void configView() {
        // The logo's height is set to half the device width before the image is loaded in
        // updateUI.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneWidth(mContext) / 2;
        tvTitle.setText(catalog.title);
        tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_app_migration));
        bGetNewApp.setText(LocalizeStringUtils.getString(mContext, R.string.txt_get_new_app));
        bGetNewApp.setBackgroundColor(getThemeBGColor());
        bGetNewApp.setTextColor(getThemeTextColor());
    }

    @Override
    public void setListener() {
        bGetNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged with the catalog before leaving. The store intent uses the
                // migration_app_id that isValidActivity required to be non-empty.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MIGRATION_APP, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                startActivityWithFinishAffinity(IntentUtils.getPlayStoreIntent(mContext, catalog.migration_app_id));
            }
        });
    }

    @Override
    public void updateUI() {
        // The logo comes from the catalog's image model and is set through
        // ImageUtils.setImageLarge.
        DBImageModel logo = catalog.logo();
        ImageUtils.setImageLarge(mContext, ivLogo, logo);
    }
}
