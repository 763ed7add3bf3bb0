/*
 * Shows catalog search results as cards, each with a banner, a title, an optional tag and either
 * an open button or a download button. getView picks the banner from the catalog itself, its root
 * category or its logo. It then checks the catalog against existingCatalogsMap to decide which
 * button and tag appear. The open button starts the catalog's home screen or the unauthorized
 * screen, while the download button asks the server to add the catalog, with the result going to
 * the caller's APIClientCallBack.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.activity.DialogContextWrapper;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCatalogAdapter extends ArrayAdapter<DBCatalogModel> implements AppConstants, AnalyticsConstants {

    private Context mContext;
    /**
     * Progress and no-internet dialogs are shown through this wrapper rather than through the
     * plain context.
     */
    private DialogContextWrapper dialogContextWrapper;
    private ArrayList<DBCatalogModel> catalogs;
    /**
     * Catalogs the user already holds, keyed by catalog.key(); a hit here shows open instead of
     * download unless the stored status is shared. It must be non-null, since getView calls
     * containsKey on it for every row.
     */
    private HashMap<String, DBCatalogModel> existingCatalogsMap;
    /**
     * Fallback banners keyed by root_category_id; may be null, in which case only the catalog's
     * own banner or logo is tried.
     */
    private HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners;
    private APIClientCallBack apiClientCallBack;
    /**
     * When true every row shows the featured tag, overriding any shared or status tag chosen
     * earlier in getView.
     */
    private boolean isFeaturedCatalog = false;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public SearchCatalogAdapter(DialogContextWrapper dialogContextWrapper,
                                ArrayList<DBCatalogModel> catalogs,
                                HashMap<String, DBCatalogModel> existingCatalogsMap,
                                HashMap<Integer, ArrayList<DBImageModel>> mapRootCategoryBanners,
                                APIClientCallBack apiClientCallBack,
                                boolean isFeaturedCatalog,
                                AnalyticsConstants.THEME mTheme,
                                AnalyticsConstants.PAGE mPage) {

        // getCount and getItem read the list that updateData sets, the same one getView reads.
        super(dialogContextWrapper.context, R.layout.layout_catalog, catalogs);

        this.dialogContextWrapper = dialogContextWrapper;
        this.mContext = dialogContextWrapper.context;
        this.mapRootCategoryBanners = mapRootCategoryBanners;
        this.apiClientCallBack = apiClientCallBack;
        this.isFeaturedCatalog = isFeaturedCatalog;
        this.mTheme = mTheme;
        this.mPage = mPage;

        updateData(catalogs, existingCatalogsMap);
    }

    /**
     * Replaces the rows and the ownership map together so statuses match the rows; it does not
     * call notifyDataSetChanged, so the caller does that to redraw.
     */
    public void updateData(ArrayList<DBCatalogModel> catalogs,
                           HashMap<String, DBCatalogModel> existingCatalogsMap) {
        this.catalogs = catalogs;
        this.existingCatalogsMap = existingCatalogsMap;
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    @Override
    public DBCatalogModel getItem(int position) {
        return catalogs.get(position);
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        final DBCatalogModel catalog = catalogs.get(position);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mView = mInflater.inflate(R.layout.layout_catalog, parent, false);

        ImageView banner = (ImageView) mView.findViewById(R.id.banner);
        RelativeLayout sectionTag = (RelativeLayout) mView.findViewById(R.id.sectionTag);
        TextView title_tag = (TextView) mView.findViewById(R.id.title_tag);
        title_tag.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shared));

        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView open = (TextView) mView.findViewById(R.id.open);
        TextView download = (TextView) mView.findViewById(R.id.download);

        open.setText(LocalizeStringUtils.getString(mContext, R.string.txt_open));
        download.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));

        // This default image stays when no banner or logo is found.
        banner.setImageResource(R.drawable.vp_default);

        // Lookup order is the catalog's own banner, then the first banner listed for its root
        // category, then its logo. For example, a catalog without a banner whose root category
        // maps to a list of three images uses the first of those three.
        DBImageModel bannerImage = (catalog.hasBanner()) ? catalog.banner() : null;
        if (bannerImage == null && mapRootCategoryBanners != null) {
            ArrayList<DBImageModel> list = mapRootCategoryBanners.get(catalog.root_category_id);
            if (list != null && !list.isEmpty()) {
                bannerImage = list.get(0);
            }
        }

        if (bannerImage == null) {
            bannerImage = (catalog.hasLogo()) ? catalog.logo() : null;
        }

        if (bannerImage != null) {
            banner.setTag(Integer.valueOf(2));
            ImageUtils.setImageLarge(mContext, banner, bannerImage);
        }

        title.setText(catalog.title);

        // The tag and both buttons start hidden and the branches below reveal only what applies,
        // so a row never shows both open and download.
        sectionTag.setVisibility(View.GONE);
        open.setVisibility(View.GONE);
        download.setVisibility(View.GONE);

        // Catalog already held: a shared copy still offers download with the shared tag, while any
        // other status offers open, with a status tag only if CatalogUtils allows it and the user
        // is authorized for this catalog. Catalog not held: only download shows.
        if (existingCatalogsMap.containsKey(catalog.key())) {
            final DBCatalogModel existingCatalog = existingCatalogsMap.get(catalog.key());
            if (existingCatalog.catalog_status.equalsIgnoreCase("shared")) {
                download.setVisibility(View.VISIBLE);
                title_tag.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shared));
                sectionTag.setVisibility(View.VISIBLE);
            } else {
                open.setVisibility(View.VISIBLE);
                if (CatalogUtils.showStatusTag(existingCatalog) && !AppUtils.isUnAuthorizeUser(mContext, catalog)) {
                    title_tag.setText(CatalogUtils.getStatusMessage(mContext, existingCatalog));
                    sectionTag.setVisibility(View.VISIBLE);
                }
            }
        } else {
            download.setVisibility(View.VISIBLE);
        }

        if (isFeaturedCatalog) {
            title_tag.setText(LocalizeStringUtils.getString(mContext, R.string.txt_featured));
            sectionTag.setVisibility(View.VISIBLE);
        }

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unauthorized users go to the unauthorized screen, with theme and page passed
                // along, and no analytics event is logged for them.
                if (AppUtils.isUnAuthorizeUser(mContext, catalog)) {
                    IntentUtils.launchUnAuthorizedActivity(mContext, catalog, mTheme, mPage);
                } else {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG, mPage, TRIGGER.LIST), catalog);

                    // The catalog id travels as the catalogId extra on the theme's home intent.
                    Intent intent = ThemeUtils.getAppHomeThemeIntent(mContext, catalog);
                    intent.putExtra("catalogId", catalog.catalog_id);
                    mContext.startActivity(intent);
                }
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without internet access no request is sent and only the alert appears.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_DOWNLOAD, mPage, TRIGGER.LIST), catalog);

                    // Nothing here closes the progress dialog; the outcome of addCatalog arrives
                    // at apiClientCallBack.
                    StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
                    APIClient.addCatalog(mContext, apiClientCallBack, catalog.catalog_id, catalog.title);
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });

        // Banner height is half the phone width minus 16, so a width of 1080 gives a banner 524
        // tall, roughly a 2:1 shape.
        banner.getLayoutParams().height = (DeviceUtils.getPhoneWidth(mContext) / 2) - 16;

        return mView;
    }
}
