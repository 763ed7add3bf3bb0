/*
 * Shows one category of a catalog in theme 3: a header with banners and a video list sits above an
 * expandable list whose groups hold sub-categories and products, with call-to-action buttons and a
 * cart menu around it. The overridden hooks depend on each other in order: readIntent supplies the
 * ids, loadFromStorage fills every data field from the local database, isValidActivity requires
 * catalog and category, and configData, findView, configView, setListener and updateUI then use
 * those fields. The fields groups and dataMap are handed to the list adapter once and afterwards
 * cleared and refilled in place. Video download progress comes back through the VideoHelper
 * listener methods, which only refresh the video list.
 */
package com.telmelix.android.user.ui.theme.theme3.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme3.adapter.ExpandableListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * Implements the VideoHelper listener so that download results for videos started from this screen
 * are reported back here.
 */
public class CategoryActivity extends BaseTheme3Activity implements VideoHelper.VideoFileListener {

    // Log
    private static final String LOG_CLASS = "CategoryActivity-Theme3";

    // Intent Data
    private int catalogId;
    /**
     * Both ids default to 0 when the extra is missing from the launching intent.
     */
    private int categoryId;

    // Data
    private DBCatalogModel catalog;
    /**
     * Only the size of this list is used, as the cart badge count.
     */
    private ArrayList<DBCartModel> cartItems;
    /**
     * Checked for VIDEO, CALL_TO_ACTION and ORDER to decide which sections, buttons and menu items
     * appear.
     */
    private ArrayList<DBPermissionModel> permissions;

    private DBCategoryModel category;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();

    /**
     * Each holds clones of the database models; these lists, not the raw ones, are what the
     * adapter displays.
     */
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    private ArrayList<ExpandableGridModel> categoriesForUI= new ArrayList<>();
    private ArrayList<GroupModel> groups = new ArrayList<>();

    /**
     * Each group built in addCategories or addProducts maps to the list it heads; the adapter
     * keeps this map and the groups list by reference, so both are cleared and refilled rather
     * than replaced.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();

    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * The list bound to VideoAdapter; it holds the non-null entries of videos, copied in
     * populateVideos.
     */
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();

    // Theme Data
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    // View
    private LinearLayout llHeader, llSectionVideos, llVideoHeader;
    private BannerLayoutHelper bannerLayoutHelper;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;
    private ExpandableListView elv;
    private ImageView ivPhone, ivEnquiry, ivCart;

    // Adapter
    private ExpandableListAdapter adapter;
    private VideoAdapter videoAdapter;

    // Menu
    private MenuItem miCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title and shows a back-to-home action for this screen.
        ArrayList<BaseActivity.TAG> mListTag = new ArrayList<>(2);
        mListTag.add(BaseActivity.TAG.NO_TITLE);
        mListTag.add(BaseActivity.TAG.ACTION_BACK_HOME);
        setupActivity(LOG_CLASS, R.layout.theme3_activity_category, theme, AnalyticsConstants.PAGE.CATEGORY, mListTag);
    }

    @Override
    protected boolean isSupportActionBackHomeClick() {
        return true;
    }

    @Override
    protected void onActionBackHome() {
        super.onActionBackHome();
        // After the base handling, opens the catalog this category belongs to.
        IntentUtils.launchCatalog(this, catalog, mTheme, mPage);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        catalogId = getIntent().getIntExtra("catalogId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        // If the catalog is missing, sectionsOrder stays unset; the rest of the screen relies on
        // isValidActivity rejecting that case first.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if(catalog != null){
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        category = DatabaseClient.getCategory(mContext, catalogId, categoryId);
        banners = DatabaseClient.getCategoryBanners(mContext, catalogId, categoryId);
        products = DatabaseClient.getProducts(mContext, catalogId, categoryId);
        categories = DatabaseClient.getCategories(mContext, catalogId, categoryId);

        // Stops any helper from an earlier load before replacing it, so the old banner helper does
        // not keep running alongside the new one.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        bannerLayoutHelper = new BannerLayoutHelper(this, catalog, category, banners, mTheme, mPage);

        videos = DatabaseClient.getVideosByCategoryId(mContext, catalogId, categoryId);
    }

    @Override
    public boolean isValidActivity() {
        return category != null && catalog != null;
    }

    @Override
    public void configData() {
        super.configData();
        // For the root category the catalog colours and title are used directly; for any other
        // category each colour is resolved from the category value with the catalog value passed
        // as its fallback, and the title comes from the category.
        if (catalog.root_category_id == category.id) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
            mPageTitle = catalog.title;
        } else {
            mColorBG = StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color);
            mColorText = StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color);
            mColorScreen = StringUtils.getThemeColor(category.theme_screen_color, catalog.theme_screen_color);
            mPageTitle = category.title;
        }
    }

    @Override
    public void findView() {
        // The header is inflated only once and reused, so repeated calls keep the same header
        // views and banner helper target.
        if(llHeader == null){
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.exp_header_category, null, false);
        }

        bannerLayoutHelper.findView(llHeader.findViewById(R.id.exp_header));

        llSectionVideos = llHeader.findViewById(R.id.sectionVideos);
        llVideoHeader = llHeader.findViewById(R.id.layout_header_container);
        tvHeadVideos = llHeader.findViewById(R.id.text_videos);
        rvVideos = llHeader.findViewById(R.id.videos);
        vShadowVideos = llHeader.findViewById(R.id.shadow_videos);

        elv = findViewById(R.id.expandable_list_view);

        ivPhone = findViewById(R.id.cta_phone);
        ivCart = findViewById(R.id.cta_cart);
        ivEnquiry = findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        // Removing before adding keeps the header from being attached twice when configView runs
        // more than once.
        elv.removeHeaderView(llHeader);
        elv.addHeaderView(llHeader);

        bannerLayoutHelper.configView();

        // Created once; the adapter keeps the groups and dataMap references and is refreshed
        // through notifyDataSetChanged later.
        if(adapter == null){
            adapter = new ExpandableListAdapter(mContext, catalog, groups, dataMap, mTheme, mPage);
            elv.setAdapter(adapter);
        }
        adapter.setThemeBgColor(getThemeBGColor());
        adapter.setThemeTextColor(getThemeTextColor());

        // The category heading is preferred, with the catalog heading as fallback; an empty result
        // hides the video header row.
        String mHeadVideo = StringUtils.getStringWithFallbacks(mContext, category.getHeading(HeadingUtils.HeadingCategory.VIDEO), catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));
        if(TextUtils.isEmpty(mHeadVideo)){
            llVideoHeader.setVisibility(View.GONE);
        } else {
            llVideoHeader.setVisibility(View.VISIBLE);
            tvHeadVideos.setText(mHeadVideo);
            setThemeBGColor(vShadowVideos);
        }

        // This is only the permission check; populateVideos later also hides the section when
        // there are no videos.
        if(hasPermissions(permissions, VirtuBoxPermission.VIDEO)){
            llSectionVideos.setVisibility(View.VISIBLE);
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }

        // A new adapter is bound to videosForUI on each call, and the divider is added only when
        // none exists so repeated calls do not stack dividers.
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(mContext);
        if (rvVideos.getItemDecorationCount() == 0) {
            rvVideos.addItemDecoration(new DividerItemDecoration(mContext, videoLayoutManager.getOrientation()));
        }
        rvVideos.setLayoutManager(videoLayoutManager);
        rvVideos.setAdapter(videoAdapter);

        // Rechecks the download state of this category's videos; the outcome arrives through
        // onSuccess, onFail, onDownloading or onAddedInQueue.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        // Buttons need both the CALL_TO_ACTION permission and the catalog's category flag; the
        // phone button shows if either the category or the catalog has a phone, and the cart
        // button stays hidden in both branches.
        if(hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled){
            ivPhone.setVisibility(TextUtils.isEmpty(category.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }

        int mainBGColor = getThemeBGColor();
        int mainTextColor = getThemeTextColor();
        CtaModel cat = category.getCtaModel();
        CtaModel cata = catalog.getCtaModel();
        // Each button is coloured from the category and catalog CTA settings with the resolved
        // theme colours.
        ViewUtils.setCtaThemeColor(ivPhone, cat, cata, mainBGColor, mainTextColor);
        ViewUtils.setCtaThemeColor(ivCart, cat, cata, mainBGColor, mainTextColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, cat, cata, mainBGColor, mainTextColor);
    }

    @Override
    public void setListener() {
        // Products open the product screen and sub-categories open another instance of this
        // screen; other model types are ignored.
        adapter.setOnChildClickListener(new ExpandableListAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel model, int groupPosition, int childPosition) {
                if (model instanceof DBProductModel) {
                    DBProductModel dbProductModel = ((DBProductModel) model);
                    ArrayList<Integer> productIds = new ArrayList<>();
                    // Collects the ids of every product in the shown group, in display order, for
                    // the product screen; productsForUI holds only product clones, so the cast
                    // holds.
                    if(!productsForUI.isEmpty()){
                        int size = productsForUI.size();
                        for(int i=0; i<size; i++){
                            productIds.add(((DBProductModel)productsForUI.get(i)).id);
                        }
                    }
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), dbProductModel);

                    IntentUtils.launchProductActivity(CategoryActivity.this, mTheme, mPage, catalog, dbProductModel, catalog.theme, productIds);
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel dbCategoryModel = ((DBCategoryModel) model);
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.GRID), dbCategoryModel);

                    // Reuses this activity for the child category with the same catalogId, sliding
                    // in from the right.
                    Intent data = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    data.putExtra("catalogId", catalogId);
                    data.putExtra("categoryId", dbCategoryModel.id);
                    startActivity(data);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        bannerLayoutHelper.setListener();

        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel model) {
                    // DOWNLOAD starts fetching the file, with results reported back to this
                    // activity; PLAY opens the player; the two in-progress states only show a
                    // message.
                    switch (model.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), model, category);
                            VideoHelper.getInstance(mContext).getVideoFile(model, catalog.id, CategoryActivity.this);
                            break;
                        case PLAY:
                            IntentUtils.launchVideoPlay(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, model, category);
                            break;
                        case DOWNLOADING:
                            toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel model) {
                    IntentUtils.launchVideoDescription(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, model, category);
                }
            });
        }

        // Uses the same condition as configView, so click handlers are attached only when the
        // buttons can be visible.
        if(hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled){
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.CTA), category);

                    // The category phone wins over the catalog phone; when both are empty the
                    // click is logged but no call starts.
                    String mPhone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;
                    if(!TextUtils.isEmpty(mPhone)){
                        IntentUtils.launchCallIntent(mContext, mPhone);
                    }
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchEnquiryIntent(CategoryActivity.this, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }
    }

    /**
     * Posts the refresh to the UI thread, so it is safe to call from whichever thread the
     * VideoHelper callback runs on.
     */
    private void notifyVideoAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Refreshes banners, then rebuilds the list groups, then the video list.
        bannerLayoutHelper.updateUI();

        populateProductsAndCategories();

        populateVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner helper while the screen is paused.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);
        menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
        MenuItem mCart = menu.findItem(R.id.action_cart);
        mCart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        // The cart entry is shown and kept in miCart only with the ORDER permission, so the badge
        // is drawn only in that case.
        if(mCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)){
            mCart.setVisible(true);
            miCart = mCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            // The cart icon must be a LayerDrawable for the badge; with 3 cart items the badge
            // shows 3 in the theme colours.
            LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cart) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), category);
            IntentUtils.launchCart(mContext, catalog);
            return true;
        } else if (id == R.id.search_product) {
            // Search starts from this catalog and is logged as a category search from the header.
            IntentUtils.launchSearchSuggestion(mContext, catalog, mTheme, AnalyticsConstants.EVENT.CATEGORY_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the groups in the order given by the catalog's section order; for example
     * [PRODUCTS, CATEGORIES] puts the products group above the sub-categories group.
     */
    private void populateProductsAndCategories() {
        groups.clear();
        dataMap.clear();

        // A section listed twice adds a second group mapped to the same refilled list.
        for (SectionsOrderParser.SectionsData order : sectionsOrder.ordersCategory) {
            SectionsOrderParser.SECTION_ORDER_CATEGORY sectionsOrder = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(order.order);
            switch (sectionsOrder){
                case CATEGORIES:
                    addCategories();
                    break;
                case PRODUCTS:
                    addProducts();
                    break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clones every sub-category into categoriesForUI and adds a group for them only when at least
     * one exists, so an empty section produces no group.
     */
    private void addCategories() {
        categoriesForUI.clear();
        int size = categories.size();
        for (int i=0; i<size; i++) {
            DBCategoryModel model = categories.get(i);
            categoriesForUI.add(model.clone());
        }

        if(categoriesForUI != null && categoriesForUI.size()>0){
            // Category heading first, catalog heading as fallback.
            String mHead = StringUtils.getStringWithFallbacks(mContext, category.getHeading(HeadingUtils.HeadingCategory.CATEGORY), catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
            GroupModel group = new GroupModel(mHead);
            groups.add(group);
            dataMap.put(group, categoriesForUI);
        }
    }

    /**
     * Same steps as addCategories, applied to products and their product heading.
     */
    private void addProducts() {
        productsForUI.clear();
        for (DBProductModel model : products) {
            productsForUI.add(model.clone());
        }

        if(productsForUI != null && productsForUI.size()>0){
            String mHead = StringUtils.getStringWithFallbacks(mContext, category.getHeading(HeadingUtils.HeadingCategory.PRODUCT), catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
            GroupModel group = new GroupModel(mHead);
            groups.add(group);
            dataMap.put(group, productsForUI);
        }
    }

    /**
     * Copies the non-null videos into the adapter's list and refreshes it; a null or empty source
     * leaves the list empty.
     */
    private void populateVideos() {
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel model : videos) {
                if (model != null) {
                    videosForUI.add(model);
                }
            }
        }
        videoAdapter.notifyDataSetChanged();

        // The section shows only with the VIDEO permission and at least one video.
        if(hasPermissions(permissions, VirtuBoxPermission.VIDEO)){
            if(videosForUI != null && videosForUI.size()>0){
                llSectionVideos.setVisibility(View.VISIBLE);
            } else {
                llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the four download callbacks only refreshes the video list, which redraws each
     * video's current state.
     */
    @Override
    public void onSuccess(File videoFile) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String message) {
        notifyVideoAdapter();
    }

    @Override
    public void onDownloading() {
        notifyVideoAdapter();
    }

    @Override
    public void onAddedInQueue() {
        notifyVideoAdapter();
    }

    // API
    @Override
    protected void callApi() {
        // Requests a catalog sync, passing the catalog title and its last updated_at value along
        // with the id.
        super.callApi();
        Bundle data = new Bundle();
        data.putString("title", catalog.title);
        data.putString("updated_at", catalog.updated_at);
        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, data);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only catalog sync responses are handled by this screen.
        return tag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 when no catalog was loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The category id from the intent identifies this screen's content, 0 if none was given.
        return categoryId;
    }
}
