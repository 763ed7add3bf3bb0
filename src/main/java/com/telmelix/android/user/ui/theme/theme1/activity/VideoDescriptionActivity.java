/*
 * Shows one catalog video: a header with its title, description and a download/play state row,
 * above a list of the products and categories linked to that video. loadFromStorage reads the
 * catalog, video, products and categories from the local database using the two ids in the intent.
 * isValidActivity rejects the screen when the catalog or video is missing, and configData,
 * configView and the click handlers rely on that check. updateUI rebuilds the list field in the
 * order set by the catalog's section settings, then notifies the list adapter. The
 * VideoFileListener callbacks from VideoHelper each redraw the state row from video.state.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoDescriptionActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "VideoDescriptionActivity";

    private LinearLayout llHeader, llVideoState;
    private TextView tvTitle, tvDescription, tvVideoStateTitle;
    private ImageView ivVideoStateIcon;
    private ListView lv;

    private int catalogId, videoId;
    private DBCatalogModel catalog;
    private DBVideoModel video;
    /**
     * Both lists start empty and are replaced by the database results in loadFromStorage;
     * addProducts and addCategories also tolerate null.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    /**
     * Rows shown below the header, mixing products and categories; populateProductsAndCategories
     * clears and refills it in place, and the item click handler scans it to collect product ids.
     */
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video_description, theme, AnalyticsConstants.PAGE.VIDEO_DETAIL);
    }

    @Override
    public void readIntent() {
        // Missing extras default to 0, and that value goes to the database lookups unchanged.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);

        // Returning here leaves video null as well, so isValidActivity reports the screen invalid.
        if (catalog == null) {
            return;
        }

        // Built from the catalog's order and hidden-section strings; a null result makes
        // populateProductsAndCategories fall back to products before categories.
        sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        video = DatabaseClient.getVideo(mContext, catalogId, videoId);
        products = DatabaseClient.getVideoProducts(mContext, catalogId, videoId);
        categories = DatabaseClient.getVideoCategories(mContext, catalogId, videoId);

        // reCheck takes a list, so the single video is wrapped in one, with this activity passed
        // as the listener.
        if (video != null) {
            ArrayList<DBVideoModel> list = new ArrayList<>();
            list.add(video);
            VideoHelper.getInstance(mContext).reCheck(list, catalogId, this);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Both lookups must have succeeded, because configData, configView and the click handlers
        // dereference catalog and video without checks.
        if (catalog == null || video == null) {
            return false;
        }

        return true;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = video.title;
    }

    @Override
    public void findView() {
        // The header is inflated once and reused, so repeated findView calls keep the same view
        // that configView attaches to the list.
        if (llHeader == null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.theme1_layout_video_desc_header, null, false);
        }
        tvTitle = llHeader.findViewById(R.id.title);

        llVideoState = llHeader.findViewById(R.id.video_state_layout);
        ivVideoStateIcon = llHeader.findViewById(R.id.video_state_icon);
        tvVideoStateTitle = llHeader.findViewById(R.id.video_state_title);

        tvDescription = llHeader.findViewById(R.id.description);
        lv = findViewById(R.id.list_view);
    }

    @Override
    public void configView() {
        // For a video that is already downloading or queued, this activity is handed to
        // VideoHelper as listener again, so the callbacks below can redraw the state row.
        if (video != null && video.state != null) {
            if (video.state == VideoHelper.VideoState.DOWNLOADING
                    || video.state == VideoHelper.VideoState.ADDED_IN_QUEUE) {
                VideoHelper.getInstance(mContext).getVideoFile(video, catalogId, this);
            }
        }

        //Title
        ViewUtils.setText(tvTitle, video.title);

        updateVideoIcon();

        //Description
        ViewUtils.setText(tvDescription, video.description);

        // Removing the header first stops it from being added twice when configView runs more than
        // once; removing a header that isn't attached has no effect.
        lv.removeHeaderView(llHeader);
        lv.addHeaderView(llHeader);

        setAdapter(lv, list);
    }

    private void setAdapter(ListView lv, ArrayList<? extends ExpandableGridModel> models) {
        // The adapter is created only on the first call; later refreshes go through notifyAdapter
        // instead.
        if (lv.getAdapter() == null) {
            lv.setAdapter(new ModelAdapter(mContext, catalog, models, getThemeBGColor(), getThemeTextColor(), mTheme, mPage));
        }
    }

    @Override
    public void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header added with addHeaderView carries no data, so tapping it yields null and
                // is ignored.
                Object object = parent.getItemAtPosition(position);

                if (object == null || !(object instanceof ExpandableGridModel)) {
                    return;
                }

                ExpandableGridModel m = (ExpandableGridModel) object;

                if (m instanceof DBProductModel) {
                    DBProductModel model = (DBProductModel) m;
                    ArrayList<Integer> productIds = new ArrayList<>();

                    // Collects the ids of every product row in display order and skips categories;
                    // for example, rows [product 5, category, product 9] give [5, 9], which is
                    // passed along with the tapped product.
                    if (!list.isEmpty()) {
                        int size = list.size();

                        for (int i = 0; i < size; i++) {
                            ExpandableGridModel m1 = list.get(i);

                            if (m1 instanceof DBProductModel) {
                                productIds.add(((DBProductModel) m1).id);
                            }
                        }
                    }
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), model);

                    IntentUtils.launchProductActivity(VideoDescriptionActivity.this, mTheme, mPage ,catalog, model, catalog.theme, productIds);
                } else if (m instanceof DBCategoryModel) {
                    DBCategoryModel categoryModel = (DBCategoryModel) m;

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.GRID), categoryModel);

                    // Opens the category screen for the catalog's theme, passing the same catalog
                    // id and the tapped category id.
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("categoryId", categoryModel.id);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        llVideoState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the state at tap time: DOWNLOAD starts a fetch with this activity as
                // listener, PLAY opens the player, the two in-progress states only show a message,
                // and any other state does nothing.
                switch (video.state) {
                    case DOWNLOAD:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.BUTTON), video);
                        VideoHelper.getInstance(mContext).getVideoFile(video, catalogId, VideoDescriptionActivity.this);
                        break;
                    case PLAY:
                        IntentUtils.launchVideoPlay(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.BUTTON, video);
                        break;
                    case DOWNLOADING:
                        toast(com.telmelix.android.user.R.string.msg_downloading);
                        break;
                    case ADDED_IN_QUEUE:
                        toast(com.telmelix.android.user.R.string.msg_downloading_queue);
                        break;
                }
            }
        });
    }

    /**
     * Posted to the UI thread because VideoHelper callbacks also call it; video.state is read when
     * the runnable runs, so the row shows the latest state, and the text-colour tint that onStop
     * clears is applied again.
     */
    private void updateVideoIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setThemeColor(llVideoState, getThemeBGColor(), getThemeTextColor());

                VideoHelper h = VideoHelper.getInstance(mContext);
                h.setImage(video.state, ivVideoStateIcon);

                ivVideoStateIcon.setColorFilter(getThemeTextColor());
                tvVideoStateTitle.setTextColor(getThemeTextColor());
                h.setText(video.state, tvVideoStateTitle);
            }
        });
    }

    @Override
    public void updateUI() {
        populateProductsAndCategories();
    }

    private void populateProductsAndCategories() {
        list.clear();

        // With no section order, products come first and categories follow.
        if (sectionsOrder == null) {
            addProducts();
            addCategories();
        } else {
            // Otherwise sections are appended in the listed order. A name listed twice appends its
            // items twice, names other than PRODUCTS and CATEGORIES add nothing, and a null
            // ordersCategory leaves the list empty.
            if (sectionsOrder.ordersCategory != null) {
                for (SectionsOrderParser.SectionsData obj : sectionsOrder.ordersCategory) {
                    SectionsOrderParser.SECTION_ORDER_CATEGORY sectionOrderCategory = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(obj.order);

                    switch (sectionOrderCategory) {
                        case PRODUCTS:
                            addProducts();
                            break;
                        case CATEGORIES:
                            addCategories();
                            break;
                    }
                }
            }
        }

        notifyAdapter(lv);
    }

    private void addProducts() {
        // A null or empty source adds nothing, and null entries are skipped.
        if (products == null || products.isEmpty()) {
            return;
        }

        for (DBProductModel m : products) {
            if (m != null) {
                list.add(m);
            }
        }
    }

    private void addCategories() {
        // Same rules as addProducts: a null or empty source adds nothing, and null entries are
        // skipped.
        if (categories == null || categories.isEmpty()) {
            return;
        }

        for (DBCategoryModel m : categories) {
            if (m != null) {
                list.add(m);
            }
        }
    }

    private void notifyAdapter(ListView lv) {
        // With a header attached, ListView wraps the adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach the ModelAdapter; before setAdapter has run there is nothing to
        // notify.
        ListAdapter object = lv.getAdapter();
        if (object instanceof HeaderViewListAdapter)
            object = ((HeaderViewListAdapter) object).getWrappedAdapter();

        if (object == null) {
            return;
        }

        if (!(object instanceof ModelAdapter)) {
            return;
        }

        ((ModelAdapter) object).notifyDataSetChanged();

        // Scrolls back to the top after a refresh, but only once the list has laid out rows.
        if (lv.getChildCount() > 0) {
            lv.setSelection(0);
        }
    }

    /**
     * All four callbacks only redraw the state row; the downloaded file and the failure message
     * are not used here.
     */
    @Override
    public void onSuccess(File file) {
        updateVideoIcon();
    }

    @Override
    public void onFail(String msg) {
        updateVideoIcon();
    }

    @Override
    public void onDownloading() {
        updateVideoIcon();
    }

    @Override
    public void onAddedInQueue() {
        updateVideoIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears the tint while stopped; updateVideoIcon sets it again on the next redraw.
        if (ivVideoStateIcon != null) {
            ivVideoStateIcon.setColorFilter(null);
        }
    }
}
