/*
 * Provides the common base for home theme screens. On creation it reads the catalog id from the
 * intent and loads the catalog. It then opens any screen asked for by a pending notification
 * payload, and only after that calls the subclass's setupActivity. initCatalog reloads the catalog
 * and, when the catalog is found, sets the analytics theme and the home theme id; loadFromStorage
 * also loads the sections order, root category and permissions. Screen launches use theme-aware
 * intents that carry the catalog id, and actions that need login first start the login flow with a
 * request code. Back handling and cleanup depend on whether this is the enterprise app.
 */
package com.telmelix.android.user.ui.theme.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.BroadcastsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MessagesActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderDetailsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderHistoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderItemDetailsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OutboxListActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;

public abstract class BaseHomeThemeActivity extends BaseUpdateActivity {

    protected ArrayList<DBPermissionModel> permissions;
    protected int catalogId;
    protected DBCatalogModel catalog;
    protected DBCategoryModel root_category;
    protected SectionsOrderParser.SectionsOrder sectionsOrder;
    protected int appHomeThemeId;

    /**
     * Set in onCreate and cleared after the first configData, so the home theme analytics event is
     * logged once per activity instance.
     */
    private boolean once;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        once = true;

        // Without the extra the id is 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);

        initCatalog();

        // Runs before notification handling, so it uses the catalog id taken from the intent.
        VideoHelper.getInstance(this).renameVideo(this, catalogId);

        handleNotificationCustomData();

        // Subclasses set up after notification handling, so they see whichever catalog it left
        // loaded.
        setupActivity();
    }

    protected abstract void setupActivity();

    /**
     * Switches to the notification's catalog and opens the screen for its type and id; if that
     * catalog is not stored, the intent's catalog is restored and nothing opens. On success
     * catalogId stays as the notification's catalog. The payload is destroyed on both paths, so it
     * is handled once.
     */
    private void handleNotificationCustomData() {
        NotificationCustomDataModel model = NotificationCustomDataModel.getInstance();
        if (model != null) {

            int id = model.type_id;
            // The intent's id is saved so it can be restored if the notification's catalog is not
            // found.
            int intentCatalogId = catalogId;
            catalogId = model.catalog_id;
            initCatalog();
            if (catalog == null) {
                // The notification's catalog is not stored, so the catalog from the intent stays.
                catalogId = intentCatalogId;
                initCatalog();
                NotificationCustomDataModel.destroy();
                return;
            }

            // A type not listed here opens nothing, but the payload is still destroyed below.
            switch (model.type) {
                case ORDER: {
                    Intent orderDetails = ThemeUtils.getIntent(this, OrderDetailsActivity.class, catalog.theme);
                    orderDetails.putExtra("update_activity", true);
                    orderDetails.putExtra("catalogId", catalogId);
                    orderDetails.putExtra("orderId", id);
                    startActivity(orderDetails);
                    break;
                }
                case ORDER_ITEM: {
                    Intent orderItemDetails = ThemeUtils.getIntent(this, OrderItemDetailsActivity.class, catalog.theme);
                    orderItemDetails.putExtra("update_activity", true);
                    orderItemDetails.putExtra("orderItemId", id);
                    orderItemDetails.putExtra("catalogId", catalogId);
                    startActivity(orderItemDetails);
                    break;
                }
                case MESSAGE_THREAD: {
                    IntentUtils.launchMessageActivity(
                            this,
                            catalog,
                            id,
                            true
                    );
                    break;
                }
                case PRODUCT: {
                    // If the product or category is not stored locally, no screen is opened.
                    DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, id);
                    if (product != null) {
                        IntentUtils.launchProductActivity(
                                this,
                                mTheme,
                                mPage,
                                catalog,
                                product,
                                catalog.theme,
                                true);
                    }
                    break;
                }
                case CATEGORY: {
                    DBCategoryModel category = DatabaseClient.getCategory(mContext, catalogId, id);
                    if (category != null) {
                        Intent categoryIntent = ThemeUtils.getIntent(this, CategoryActivity.class, catalog.theme);
                        categoryIntent.putExtra("update_activity", true);
                        categoryIntent.putExtra("catalogId", catalogId);
                        categoryIntent.putExtra("categoryId", id);
                        startActivity(categoryIntent);
                    }
                    break;
                }
                case BROADCAST:
                    // Broadcasts open only for a logged-in user; otherwise the notification is
                    // dropped without asking for login.
                    if (SettingClient.isUserLoggedIn(mContext)) {
                        Intent broadcastsIntent = ThemeUtils.getIntent(getApplicationContext(), BroadcastsActivity.class, catalog.theme);
                        broadcastsIntent.putExtra("update_activity", true);
                        broadcastsIntent.putExtra("catalogId", catalogId);
                        startActivity(broadcastsIntent);
                    }
                    break;
            }

            NotificationCustomDataModel.destroy();
        }
    }

    @Override
    public void loadFromStorage() {
        // When the catalog is missing, the method returns before the sections order, root category
        // and permissions are loaded, so they keep earlier values (null on the first load) and
        // isValidActivity then reports false.
        initCatalog();

        if (catalog == null) {
            return;
        }

        sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        root_category = DatabaseClient.getCategory(mContext, catalogId, catalog.root_category_id);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
    }

    private void initCatalog() {
        // When no catalog is found, catalog becomes null while mTheme and appHomeThemeId keep
        // their earlier values.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            setTheme(catalog.theme);
            appHomeThemeId = catalog.app_home_theme_id;
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean isValidActivity() {
        // Both the catalog and its root category must have been found in storage.
        return !(catalog == null || root_category == null);
    }

    @Override
    public void configData() {
        super.configData();
        mColorBG = this.catalog.theme_bg_color;
        mColorText = this.catalog.theme_text_color;
        mColorScreen = this.catalog.theme_screen_color;
        mPageTitle = this.catalog.title;

        // Sets the language and country codes from the catalog before any text is looked up for
        // this screen.
        LocalizeStringUtils.setCode(catalog.language_code, catalog.country_code);

        if (once) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                    appHomeThemeId,
                    mTheme,
                    AnalyticsConstants.EVENT.APP_HOME_THEME,
                    mPage,
                    AnalyticsConstants.TRIGGER.SYSTEM));
            once = false;
        }
    }

    @Override
    public void configView() {
        if (AppUtils.isEnterpriseApp(mContext)) {
            // In the enterprise app, back finishes this screen instead of going to the TelmeLix
            // home.
            mFinishOnBack = true;
        }
    }

    @Override
    protected void callApi() {
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // No API tag is accepted here, which matches callApi making no request.
        return false;
    }

    @Override
    public void processor() {
        super.processor();
        isMissingMandatoryPermissions(catalog);
    }

    @Override
    public void updateUI() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login, open the screen that asked for it
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 15:
                    launchActivity(MessagesActivity.class);
                    break;
                case 17:
                    launchActivity(OrderHistoryActivity.class);
                    break;
                case 25:
                    launchActivity(BroadcastsActivity.class);
                    break;
                case 26:
                    launchActivity(OutboxListActivity.class);
                    break;
            }
        }
    }

    /**
     * This overloads the String form and only sets the analytics theme; it does not change the
     * Android style. An empty or null value leaves mTheme unchanged, "2" and "3" map to themes 2
     * and 3, and any other value, such as "5", maps to theme 1.
     */
    protected void setTheme(String theme) {
        if (TextUtils.isEmpty(theme)) return;

        switch (theme) {
            case "2":
                mTheme = AnalyticsConstants.THEME.THEME_2;
                break;
            case "3":
                mTheme = AnalyticsConstants.THEME.THEME_3;
                break;
            default:
                mTheme = AnalyticsConstants.THEME.THEME_1;
        }
    }

    /**
     * For a logged-in user, or request code 11, the screen opens at once. Otherwise the method
     * logs a login event with the AUTH trigger and starts login with the given request code, and
     * onActivityResult opens the matching screen on success for codes 15, 17, 25 and 26.
     */
    protected void checkLoginAndLaunchActivity(Class activity, int result) {
        // Request code 11 needs no login
        if (result == 11) {
            launchActivity(activity);
        } else if (SettingClient.isUserLoggedIn(mContext))
            launchActivity(activity);
        else {
            AnalyticsUtils.logEvent(
                    mContext,
                    new AnalyticsModel(
                            appHomeThemeId,
                            mTheme,
                            AnalyticsConstants.EVENT.LOGIN,
                            mPage,
                            AnalyticsConstants.TRIGGER.AUTH),
                    catalog
            );
            LoginUtils.login(BaseHomeThemeActivity.this, result, catalog.theme);
        }
    }

    protected void launchActivity(Class<?> cls) {
        // The intent carries the current catalogId, which may be the notification's catalog rather
        // than the intent's.
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), cls, catalog.theme);
        intent.putExtra("catalogId", catalogId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only the enterprise app uses normal back handling; otherwise back goes to the TelmeLix
        // home.
        if (AppUtils.isEnterpriseApp(mContext)) {
            super.onBackPressed();
        } else {
            launchTelmeLixHomeActivity(AnalyticsConstants.TRIGGER.ACTION_BACK_HOME);
        }
    }

    /**
     * The home event is logged with the given trigger before navigating, so back presses and other
     * callers can be told apart in analytics.
     */
    protected void launchTelmeLixHomeActivity(AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(mContext,
                new AnalyticsModel(appHomeThemeId, mTheme, AnalyticsConstants.EVENT.TELMELIX_HOME, mPage, trigger),
                catalog
        );
        Intent telmeLixHomeIntent = ThemeUtils.getIntent(mContext, TelmeLixHomeActivity.class);
        // CLEAR_TOP finishes the activities above an existing TelmeLix home in the task instead
        // of stacking a new one on top.
        telmeLixHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(telmeLixHomeIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shared helpers are released only in the enterprise app, where this screen is finished on
        // back.
        if (AppUtils.isEnterpriseApp(mContext)) {
            CountryUtil.onDestroy();
            ImageUtils.freeMemory();
            VideoHelper.onDestroy();
            CurrentLocation.onDestroy();
        }
    }
}
