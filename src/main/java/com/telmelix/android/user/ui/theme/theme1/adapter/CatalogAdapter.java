/*
 * Binds catalog records to list rows that show a banner, a title and either a share or a download
 * action, and filters those rows by text. Each row takes its banner from the catalog itself, then
 * from the first banner stored for its root category, then from its logo. Tapping download logs an
 * analytics event, shows a progress dialog and asks the API client to add the catalog. The outcome
 * of that request goes to the callback given at construction.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.CatalogUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogAdapter extends BaseFilterableAdapter<DBCatalogModel> implements AppConstants, AnalyticsConstants {

    private DialogContextWrapper dialogContextWrapper;

    /**
     * Banners keyed by root category id. This may be null, in which case the root category
     * fallback is skipped.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners;

    /**
     * Receives the outcome of the add-catalog request started from a row's download button.
     */
    private APIClientCallBack apiClientCallBack;

    /**
     * Theme and page are copied into every analytics event raised from a row, both for share and
     * for download.
     */
    private THEME mTheme;

    private PAGE mPage;

    public CatalogAdapter(DialogContextWrapper dialogContextWrapper,
                          HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners,
                          APIClientCallBack apiClientCallBack,
                          THEME theme, PAGE page) {
        // The base adapter is started with a new empty list, not with any catalogs.
        super(dialogContextWrapper.context, new ArrayList<>());
        this.dialogContextWrapper = dialogContextWrapper;
        this.mapRootCategoryBanners = mapRootCategoryBanners;
        this.apiClientCallBack = apiClientCallBack;
        this.mTheme = theme;
        this.mPage = page;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DBCatalogModel catalog = getItem(position);
        // A new row is inflated on every call and convertView is ignored, so no visibility or
        // listener left on a recycled row can carry over.
        View view = inflater.inflate(R.layout.layout_catalog, parent, false);

        ImageView ivBanner = view.findViewById(R.id.banner);
        ivBanner.setImageResource(R.drawable.vp_default);

        RelativeLayout sectionTag = view.findViewById(R.id.sectionTag);
        TextView textViewTag = view.findViewById(R.id.title_tag);
        textViewTag.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shared));
        TextView textViewTitle = view.findViewById(R.id.title);
        TextView textViewDownload = view.findViewById(R.id.download);
        ImageView imageViewShare = view.findViewById(R.id.share);

        ivBanner.setImageResource(R.drawable.vp_default);
        // Fall back to the root category banner, then to the catalog logo.
        DBImageModel imageBanner = catalog.hasBanner() ? catalog.banner() : null;
        // Only the first banner in the root category's list is used. A missing or empty list
        // leaves the value null so the logo is tried next.
        if (imageBanner == null && mapRootCategoryBanners != null) {
            ArrayList<DBImageModel> list = mapRootCategoryBanners.get(catalog.root_category_id);
            if (list != null && !list.isEmpty()) {
                imageBanner = list.get(0);
            }
        }

        if (imageBanner == null) {
            imageBanner = catalog.hasLogo() ? catalog.logo() : null;
        }

        // If none of the three sources yields an image, the placeholder drawable set above stays
        // shown.
        if (imageBanner != null) {
            ivBanner.setTag(2);
            ImageUtils.setImageLarge(mContext, ivBanner, imageBanner);
        }

        textViewTitle.setText(catalog.title);

        // All three controls are hidden first, and each branch below turns on only the ones its
        // status needs.
        sectionTag.setVisibility(View.GONE);
        imageViewShare.setVisibility(View.GONE);
        textViewDownload.setVisibility(View.GONE);

        // Shared catalogs keep the tag text set earlier and offer download, while any other status
        // offers sharing instead. The comparison ignores case, so a status of "SHARED" also takes
        // this branch.
        if (catalog.catalog_status.equalsIgnoreCase("shared")) {
            sectionTag.setVisibility(View.VISIBLE);
            textViewDownload.setVisibility(View.VISIBLE);
        } else {
            imageViewShare.setVisibility(View.VISIBLE);

            // The status tag appears only when CatalogUtils asks for it and the user is not
            // flagged as unauthorized for this catalog. Otherwise the tag stays hidden.
            if (CatalogUtils.showStatusTag(catalog) && !AppUtils.isUnAuthorizeUser(mContext, catalog)) {
                sectionTag.setVisibility(View.VISIBLE);
                textViewTag.setText(CatalogUtils.getStatusMessage(mContext, catalog));
            }
        }

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareCatalog(mContext, catalog,
                        new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.MINI_APP));
            }
        });

        textViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the dialog opens and before the request is sent, so
                // it is recorded whatever the request's outcome.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_DOWNLOAD, mPage, TRIGGER.MINI_APP), catalog);
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
                // The request carries the catalog's id and title. Nothing in this listener
                // dismisses the progress dialog.
                APIClient.addCatalog(mContext, apiClientCallBack, catalog.catalog_id, catalog.title);
            }
        });
        return view;
    }

    /**
     * A catalog passes the filter when the query is found in its title, its id or its hash id. The
     * numeric id is turned into text first, so id 42 is checked as "42".
     */
    @Override
    protected boolean isValidQuery(DBCatalogModel catalog, String query) {
        return isStringContains(catalog.title, query)
                || isStringContains(String.valueOf(catalog.id), query)
                || isStringContains(catalog.hash_id, query);
    }
}
