/*
 * Shows the settings screen for one stored catalog: its banner, last sync time, disk usage, count
 * of unsent form responses, and buttons to sync, share, clear local media or remove it. The
 * base-class hooks share state: readIntent supplies the catalog id, loadFromStorage loads the
 * catalog and pending-form count with it, and configData, configView and updateUI read what was
 * loaded. Sync, form submission and removal go to APIClient or FormUtils with this activity as the
 * callback. onApiClientSuccess then restarts or closes the screen depending on the tag and status.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BannerAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;

public class CatalogSettingsActivity extends BaseTheme1Activity implements APIClientCallBack, ViewPager.OnPageChangeListener {

    private static final String LOG_CLASS = "CatalogSettingsActivity";

    /**
     * Inside the anonymous click listeners `this` is the listener, so this field keeps a reference
     * to the activity to pass as the API callback.
     */
    private APIClientCallBack apiClientCallBack = this;
    private DBCatalogModel catalog;
    /**
     * outboxCount is the number of pending form responses for this catalog, and drives whether the
     * outbox row is shown.
     */
    private int catalogId, outboxCount;
    /**
     * When set by the launching intent, back navigation opens the catalog instead of simply
     * closing this screen.
     */
    private boolean onBackLaunchCatalog;
    /**
     * Rebuilt from scratch by populateBanners on each updateUI, so it only ever holds the current
     * catalog's pages.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    private ViewPager vpBanners;
    private LinearLayout llPagerDots, llOutbox;
    /**
     * Only allocated when there is more than one page; onPageSelected indexes it under the same
     * count check.
     */
    private ImageView[] ivDots;
    private TextView tvTitle, tvDiskSpace, tvLastSync, tvGenralInfoLabel, tvDiskSpaceLabel, tvLastSyncLabel,
            tvSyncLabel, tvShareLabel, tvClearDataLabel, tvOutboxLabel, tvOutboxCount;
    private ImageView ivSync, ivShare, ivClearData;
    private Button bRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_catalog_settings, theme, AnalyticsConstants.PAGE.CATALOG_SETTINGS);
    }

    @Override
    public void readIntent() {
        // A missing extra yields id 0, which loadFromStorage still looks up; if that finds no
        // catalog the screen is reported invalid.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        onBackLaunchCatalog = getIntent().getBooleanExtra("onBackLaunchCatalog", false);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        ArrayList<DBFormResponseModel> formResponseModels = DatabaseClient.getPendingFormResponses(mContext, catalogId);
        // A null result from the database is treated the same as an empty list, giving a count of
        // zero.
        outboxCount = formResponseModels == null ? 0 : formResponseModels.size();
    }

    @Override
    public boolean isValidActivity() {
        // configData, updateUI, the listeners and onBackPressed all dereference catalog, so they
        // depend on it being non-null as this check reports.
        if (catalog == null) {
            return false;
        }
        return true;
    }

    @Override
    public void configData() {
        // The catalog's theme colours and title are copied into the base-class fields;
        // populateBanners later passes mPageTitle, mColorBG and mColorText to the banner model.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = catalog.title;
    }

    @Override
    public void findView() {
        vpBanners = (ViewPager) findViewById(R.id.banners);
        llPagerDots = (LinearLayout) findViewById(R.id.pagerDots);

        tvTitle = (TextView) findViewById(R.id.title);
        tvGenralInfoLabel = (TextView) findViewById(R.id.genral_info_label);

        tvLastSyncLabel = (TextView) findViewById(R.id.last_sync_label);
        tvLastSync = (TextView) findViewById(R.id.lastSync);

        tvDiskSpaceLabel = (TextView) findViewById(R.id.disk_space_label);
        tvDiskSpace = (TextView) findViewById(R.id.disk_space);

        tvSyncLabel = (TextView) findViewById(R.id.sync_label);
        ivSync = (ImageView) findViewById(R.id.sync);

        tvShareLabel = (TextView) findViewById(R.id.share_label);
        ivShare = (ImageView) findViewById(R.id.share);

        tvClearDataLabel = (TextView) findViewById(R.id.clear_data_label);
        ivClearData = (ImageView) findViewById(R.id.clear_data);

        llOutbox = (LinearLayout) findViewById(R.id.layout_outbox);
        tvOutboxLabel = (TextView) findViewById(R.id.outbox_label);
        tvOutboxCount = (TextView) findViewById(R.id.outbox_count);

        bRemove = (Button) findViewById(R.id.remove);
    }

    @Override
    public void configView() {
        tvGenralInfoLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_general_information));
        tvDiskSpaceLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_disk_space));
        tvLastSyncLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_last_sync));
        tvSyncLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_sync));
        tvShareLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_share));
        tvClearDataLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_clear_data));

        // The outbox row is hidden entirely when nothing is pending, so its label and count are
        // only filled when they will be seen.
        if (outboxCount > 0) {
            llOutbox.setVisibility(View.VISIBLE);
            tvOutboxLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_outbox));
            tvOutboxCount.setText(String.valueOf(outboxCount));
        } else {
            llOutbox.setVisibility(View.GONE);
        }

        bRemove.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));

        // Enterprise builds hide the remove button, so a catalog there can only be synced, shared
        // or cleared from this screen.
        if (AppUtils.isEnterpriseApp(mContext)) {
            bRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync is only attempted with internet access; otherwise a no-internet dialog is
                // shown and nothing is sent.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SYNC, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                    toast(R.string.txt_updating_your_app);

                    // The title and last-updated timestamp travel with the sync request in this
                    // bundle, alongside the catalog id.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", catalog.title);
                    bundle.putString("updated_at", catalog.updated_at);

                    APIClient.syncCatalog(mContext, apiClientCallBack, catalogId, bundle);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SHARE, mPage, AnalyticsConstants.TRIGGER.BUTTON));
            }
        });

        ivClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

        bRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCatalog();
            }
        });

        tvOutboxCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiUtils.isInternetAccess(mContext)) {
                    // Disabling the count stops repeat taps from starting another submission; the
                    // form-response callback restarts the screen when it is visible.
                    tvOutboxCount.setEnabled(false);
                    toast(R.string.msg_sending_data);
                    FormUtils.submitAllPendingForms(mContext, catalogId, apiClientCallBack);
                } else {
                    toast(R.string.err_no_internet);
                }
            }
        });
    }

    private void clearData() {

        // The last listener runs on the positive answer, so local data is only cleared after the
        // user confirms with yes.
        showAlertDialog(R.string.msg_are_you_sure, R.string.msg_clear_data, R.string.txt_no, R.string.txt_yes, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_CLEAR, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                // Both cached images and videos for this catalog are deleted, then updateUI
                // recomputes the disk-space text and rebuilds the banners.
                ImageUtils.clearData(mContext, catalogId);
                VideoHelper.clearData(mContext, catalogId);
                updateUI();

            }
        });
    }

    @Override
    public void updateUI() {
        tvTitle.setText(catalog.title);
        tvLastSync.setText(catalog.last_synced_at);
        // Disk space is recalculated from ImageUtils for this catalog each time, so it reflects
        // any clearing just done.
        tvDiskSpace.setText(ImageUtils.getSizeInFormat(mContext, catalogId));

        populateBanners();
    }

    @Override
    public void onApiClientSuccess(String status, APITag apiTag) {
        switch (apiTag) {
            case CATALOG_SYNC:
                // Only a "ready" status restarts the screen to show fresh data, and only while it
                // is visible; any other status is ignored here.
                if ("ready".equals(status) && isActivityVisible()) {
                    restartActivity();
                }
                break;

            case REMOVE_CATALOG:
                // The progress dialog is hidden either way, and the screen closed only on success.
                // This check ignores case, unlike the form response check.
                if ("api_client_success".equalsIgnoreCase(status)) {
                    StatusProgressDialog.hide(dialogContextWrapper);
                    finish();
                } else {
                    StatusProgressDialog.hide(dialogContextWrapper);
                    toast(R.string.err_something_went_wrong);
                }
                break;

            case CATALOG_FORM_RESPONSE:
                // Any status other than the exact success string shows an error, but the screen is
                // still restarted when visible so the outbox count is reloaded either way.
                if (!"api_client_success".equals(status)) {
                    toast(R.string.err_something_went_wrong);
                }
                if (isActivityVisible()) {
                    restartActivity();
                }
                break;
        }
    }

    private void removeCatalog() {
        showAlertDialog(R.string.txt_remove, R.string.msg_are_you_sure, R.string.txt_no, R.string.txt_yes, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_REMOVE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                // The progress dialog shown here stays up until the REMOVE_CATALOG callback hides
                // it.
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing);
                // Local images are cleared before the server request, so they are already gone
                // even if removal then fails.
                ImageUtils.clearData(mContext, catalogId);
                // The catalog title is sent with the id in the removal request.
                APIClient.removeCatalog(mContext, apiClientCallBack, catalogId, catalog.title);
            }
        });
    }

    private void populateBanners() {
        // Clearing first keeps repeated updateUI calls from stacking duplicate pages.
        bannersForUI.clear();
        // A banner takes priority over the logo; at most one of the two is added.
        if (catalog.hasBanner()) {
            bannersForUI.add(catalog.banner());
        } else if (catalog.hasLogo()) {
            bannersForUI.add(catalog.logo());
        }

        // With neither a banner nor a logo, a default banner for this catalog id is used so the
        // pager is not empty.
        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(catalogId));
        }

        if (getPageCount() > 0) {
            UIBannersModel uiBanners = new UIBannersModel(mContext, bannersForUI, catalogId, mPageTitle, mColorBG, mColorText);
            BannerAdapter bannerAdapter = new BannerAdapter(uiBanners, mTheme, mPage);
            // A new adapter is built on each call and the pager is reset to the first page, with
            // this activity receiving page changes for the dots.
            vpBanners.setAdapter(bannerAdapter);
            vpBanners.setCurrentItem(0);
            vpBanners.setOnPageChangeListener(this);

            setUiPageViewController();
        }
    }

    private int getPageCount() {
        return bannersForUI == null ? 0 : bannersForUI.size();
    }

    private void setUiPageViewController() {
        int dotsCount = getPageCount();

        // A single page gets no dots; removeAllViews lets a rebuild replace the old dots instead
        // of appending to them.
        if (dotsCount > 1) {
            llPagerDots.removeAllViews();

            ivDots = new ImageView[dotsCount];

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < dotsCount; i++) {
                // Passing the parent with attach set to false applies the row's layout params
                // without adding the view yet; addView then attaches it.
                ivDots[i] = (ImageView) layoutInflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }
            // The first dot is marked selected to match setCurrentItem(0) in populateBanners.
            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int dotsCount = getPageCount();

        // With three pages, selecting position 2 resets dots 0 to 2 to the unselected shape, then
        // marks dot 2 selected.
        if (dotsCount > 1) {
            for (int i = 0; i < dotsCount; i++) {
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
            }

            setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // The catalog is launched with the back-home trigger in place of the default back
        // behaviour.
        if (onBackLaunchCatalog) {
            IntentUtils.launchCatalog(this, catalog, AnalyticsConstants.EVENT.CATALOG, mTheme, mPage, AnalyticsConstants.TRIGGER.ACTION_BACK_HOME, true);
        } else {
            super.onBackPressed();
        }
    }
}
