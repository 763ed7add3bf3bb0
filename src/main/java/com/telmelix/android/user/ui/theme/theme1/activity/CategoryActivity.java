/*
 * Shows one category of a catalog, with banner and video sections in a header above an expandable
 * grid of that category's products and child categories. Catalog and category ids come from the
 * intent, and loadFromStorage reads the catalog, category, cart, permissions, banners, products,
 * child categories and videos from the local database. configData, findView, configView,
 * setListener and updateUI then read those fields, and configView dereferences catalog and
 * category without checks, so it relies on isValidActivity having confirmed both are loaded. Video
 * download progress comes back through the VideoHelper listener callbacks, which only refresh the
 * video list. callApi asks the server to sync the whole catalog.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.telmelix.android.user.ui.theme.theme1.adapter.ExpandableGridAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ExpandableGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * Implements VideoHelper.VideoFileListener so that VideoHelper can report download results for
 * this screen's videos back to it.
 */
public class CategoryActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "CategoryActivity";

    /**
     * Both ids default to 0 when the intent lacks the extra. categoryId is reported unchanged by
     * getTypeId.
     */
    private int catalogId;
    private int categoryId;
    private BannerLayoutHelper bannerLayoutHelper;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private ArrayList<DBCartModel> cartItems;
    private ArrayList<DBPermissionModel> permissions;
    /**
     * The adapter receives these same list and map objects, so the populate methods clear and
     * refill them in place rather than reassigning them.
     */
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    /**
     * Holds clones of products, rebuilt by addProducts. The click handler also walks it to collect
     * the ids of all products in display order.
     */
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    private ArrayList<ExpandableGridModel> categoriesForUI = new ArrayList<>();
    private ArrayList<GroupModel> groups = new ArrayList<>();
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();
    private ExpandableGridAdapter adapter;
    private MenuItem miCart;
    /**
     * Stays null when the catalog is not found, and populateProductsAndCategories iterates it
     * without a check.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    //for views
    private ExpandableGridView egv;
    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;
    /**
     * The header is inflated once and kept, so repeated findView calls reuse the same view that
     * configView removes and re-adds to the grid.
     */
    private LinearLayout llHeader;

    // video
    private LinearLayout llSectionVideos;
    private LinearLayout llVideoHeader;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;
    private VideoAdapter videoAdapter;
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * Nulls are dropped from videos to give this list, which is the one handed to VideoAdapter, so
     * it must be refilled in place.
     */
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Capacity 2 matches the two modes added below.
        ArrayList<BaseActivity.TAG> modes = new ArrayList<>(2);
        modes.add(BaseActivity.TAG.NO_TITLE);
        modes.add(BaseActivity.TAG.ACTION_BACK_HOME);
        setupActivity(LOG_CLASS, R.layout.activity_category, this.theme, AnalyticsConstants.PAGE.CATEGORY, modes);
    }

    @Override
    protected void onActionBackHome() {
        super.onActionBackHome();

        // After the base handling, goes to the catalog screen for the catalog loaded by
        // loadFromStorage.
        IntentUtils.launchCatalog(this, this.catalog, this.mTheme, this.mPage);
    }

    @Override
    protected boolean isSupportActionBackHomeClick() {
        return true;
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // setListener puts these same two keys when it opens a child category, so both screens
        // must agree on them.
        this.catalogId = getIntent().getIntExtra("catalogId", 0);
        this.categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        if (this.catalog != null) {
            // Only parsed when the catalog exists. Otherwise sectionsOrder keeps its previous
            // value, which is null on the first load.
            this.sectionsOrder = SectionsOrderParser.parse(this.catalog.sections_order, this.catalog.sections_hidden);
        }
        this.cartItems = DatabaseClient.getCarts(mContext, this.catalogId);
        this.permissions = DatabaseClient.getPermissions(mContext, this.catalogId);
        this.category = DatabaseClient.getCategory(mContext, this.catalogId, this.categoryId);
        this.banners = DatabaseClient.getCategoryBanners(mContext, this.catalogId, this.categoryId);
        this.products = DatabaseClient.getProducts(mContext, this.catalogId, this.categoryId);
        this.categories = DatabaseClient.getCategories(mContext, this.catalogId, this.categoryId);
        // Any helper from an earlier load is stopped before a new one is built, so reloading does
        // not leave the old banner helper running next to the new one.
        this.bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(this.bannerLayoutHelper);
        this.bannerLayoutHelper = new BannerLayoutHelper(this, this.catalog, this.category,
                this.banners, this.mTheme, this.mPage);

        this.videos = DatabaseClient.getVideosByCategoryId(mContext, catalogId, categoryId);
    }

    @Override
    public boolean isValidActivity() {
        // Later hooks use catalog and category without null checks, so both must have been found
        // in the database.
        return this.category != null && this.catalog != null;
    }

    @Override
    public void configData() {
        super.configData();

        // The root category uses the catalog's own colors and title. Any other category gets each
        // color from StringUtils.getThemeColor, given the category value first and the catalog
        // value second, and shows its own title.
        if (this.catalog.root_category_id == this.category.id) {
            this.mColorBG = this.catalog.theme_bg_color;
            this.mColorText = this.catalog.theme_text_color;
            this.mColorScreen = this.catalog.theme_screen_color;

            this.mPageTitle = this.catalog.title;
        } else {
            this.mColorBG = StringUtils.getThemeColor(this.category.theme_bg_color, this.catalog.theme_bg_color);
            this.mColorText = StringUtils.getThemeColor(this.category.theme_text_color, this.catalog.theme_text_color);
            this.mColorScreen = StringUtils.getThemeColor(this.category.theme_screen_color, this.catalog.theme_screen_color);

            this.mPageTitle = this.category.title;
        }
    }

    @Override
    public void findView() {
        // Inflated without a parent because ExpandableGridView attaches it as a header view in
        // configView.
        if (this.llHeader == null) {
            this.llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.exp_header_category, null, false);
        }
        this.bannerLayoutHelper.findView(this.llHeader.findViewById(R.id.exp_header));
        this.llSectionVideos = (LinearLayout) this.llHeader.findViewById(R.id.sectionVideos);
        this.llVideoHeader = (LinearLayout) this.llHeader.findViewById(R.id.layout_header_container);
        this.tvHeadVideos = (TextView) this.llHeader.findViewById(R.id.text_videos);
        this.rvVideos = (RecyclerView) this.llHeader.findViewById(R.id.videos);
        this.vShadowVideos = this.llHeader.findViewById(R.id.shadow_videos);
        // The grid and the call-to-action icons belong to the activity layout, while the fields
        // above are looked up inside the header.
        this.egv = (ExpandableGridView) findViewById(R.id.expandable_grid_view);
        this.ivPhone = (ImageView) findViewById(R.id.cta_phone);
        this.ivCart = (ImageView) findViewById(R.id.cta_cart);
        this.ivEnquiry = (ImageView) findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        // Removing the header before adding it keeps repeated configView calls from stacking the
        // same header twice.
        this.egv.removeHeaderView(this.llHeader);
        this.egv.addHeaderView(this.llHeader);
        this.bannerLayoutHelper.configView();

        // Created once, because it is bound to groups and dataMap, which later updates refill in
        // place. Colors are still reapplied on every call.
        if (this.adapter == null) {
            this.adapter = new ExpandableGridAdapter(mContext, this.catalog, this.groups, this.dataMap, this.mTheme, this.mPage);
            this.egv.setAdapter(this.adapter);
        }
        this.adapter.setThemeBgColor(getThemeBGColor());
        this.adapter.setThemeTextColor(getThemeTextColor());

        // The category's video heading is tried first, then the catalog's, through
        // StringUtils.getStringWithFallbacks.
        String videosHeading = StringUtils.getStringWithFallbacks(mContext,
                this.category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                this.catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));
        // An empty or missing heading hides only the heading bar. The section itself is controlled
        // by the permission check below and again by populateVideos.
        if (TextUtils.isEmpty(videosHeading)) {
            this.llVideoHeader.setVisibility(View.GONE);
        } else {
            this.llVideoHeader.setVisibility(View.VISIBLE);
            this.tvHeadVideos.setText(videosHeading);
            setThemeBGColor(this.vShadowVideos);
        }
        if (hasPermissions(this.permissions, VirtuBoxPermission.VIDEO)) {
            this.llSectionVideos.setVisibility(View.VISIBLE);
        } else {
            this.llSectionVideos.setVisibility(View.GONE);
        }

        // A new VideoAdapter is set each time. The divider is added only when the RecyclerView has
        // no decoration yet, so repeated calls do not draw stacked dividers.
        this.videoAdapter = new VideoAdapter(mContext, this.videosForUI);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        if (this.rvVideos.getItemDecorationCount() == 0) {
            this.rvVideos.addItemDecoration(new DividerItemDecoration(mContext, linearLayoutManager.getOrientation()));
        }
        this.rvVideos.setLayoutManager(linearLayoutManager);
        this.rvVideos.setAdapter(this.videoAdapter);
        // Rechecks the videos' download state for this catalog. Results arrive through the
        // listener methods at the end of the class.
        VideoHelper.getInstance(this.mContext).reCheck(this.videos, this.catalog.id, this);

        // call to action
        if (hasPermissions(this.permissions, VirtuBoxPermission.CALL_TO_ACTION) && this.catalog.is_cta_category_enabled) {
            ivPhone.setVisibility((TextUtils.isEmpty(this.category.phone) && TextUtils.isEmpty(this.catalog.phone))
                    ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            this.ivPhone.setVisibility(View.GONE);
            this.ivCart.setVisibility(View.GONE);
            this.ivEnquiry.setVisibility(View.GONE);
        }

        int themeBGColor = getThemeBGColor();
        int themeTextColor = getThemeTextColor();
        CtaModel categoryCta = this.category.getCtaModel();
        CtaModel catalogCta = this.catalog.getCtaModel();
        // Colors are applied to all three icons, whether they are visible or not, using the
        // category's CTA settings alongside the catalog's.
        ViewUtils.setCtaThemeColor(this.ivPhone, categoryCta, catalogCta, themeBGColor, themeTextColor);
        ViewUtils.setCtaThemeColor(this.ivCart, categoryCta, catalogCta, themeBGColor, themeTextColor);
        ViewUtils.setCtaThemeColor(this.ivEnquiry, categoryCta, catalogCta, themeBGColor, themeTextColor);
    }

    @Override
    public void setListener() {
        this.adapter.setOnChildClickListener(new ExpandableGridAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel object, int groupPosition, int childPosition) {
                // The grid mixes product and category items, so the concrete type of the clicked
                // item chooses the action.
                if (object instanceof DBProductModel) {
                    final DBProductModel model = (DBProductModel) object;

                    // Collects the ids of every displayed product in grid order and passes them
                    // along with the clicked product to the product screen.
                    ArrayList<Integer> productIds = new ArrayList<>();
                    if (!productsForUI.isEmpty()){
                        int size = productsForUI.size();
                        for (int i = 0; i < size; i++) {
                            productIds.add(((DBProductModel) productsForUI.get(i)).id);
                        }
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT,
                            mPage, AnalyticsConstants.TRIGGER.GRID), model);
                    IntentUtils.launchProductActivity(CategoryActivity.this, mTheme,
                            mPage, catalog, model, catalog.theme, productIds);

                } else if (object instanceof DBCategoryModel) {
                    final DBCategoryModel model = (DBCategoryModel) object;

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY,
                            mPage, AnalyticsConstants.TRIGGER.GRID), model);
                    // Opens another instance of this screen for the child category under the same
                    // catalog, using ThemeUtils to pick the activity for the catalog's theme.
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("categoryId", model.id);
                    startActivity(intent);
                    // Slides the new screen in from the right.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        this.bannerLayoutHelper.setListener();

        if (this.videoAdapter != null) {
            this.videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel object) {
                    // DOWNLOAD logs an event and starts fetching with this activity as listener.
                    // PLAY launches playback, while DOWNLOADING and ADDED_IN_QUEUE only show a
                    // toast. Any other state does nothing.
                    switch (object.state) {
                        case DOWNLOAD: {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD,
                                    mPage, AnalyticsConstants.TRIGGER.LIST), object, category);
                            VideoHelper.getInstance(mContext).getVideoFile(object, catalog.id, CategoryActivity.this);
                        }
                        break;
                        case PLAY: {
                            IntentUtils.launchVideoPlay(mContext, mTheme,
                                    mPage, AnalyticsConstants.TRIGGER.LIST, object, category);
                        }
                        break;
                        case DOWNLOADING: {
                            toast(R.string.msg_downloading);
                        }
                        break;
                        case ADDED_IN_QUEUE: {
                            toast(R.string.msg_downloading_queue);
                        }
                        break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel object) {
                    IntentUtils.launchVideoDescription(mContext, mTheme,
                            mPage, AnalyticsConstants.TRIGGER.LIST, object, category);
                }
            });
        }

        // Uses the same condition as configView, so click listeners are only attached when the
        // icons can be visible.
        if (hasPermissions(this.permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            this.ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE,
                            mPage, AnalyticsConstants.TRIGGER.CTA), category);
                    // The category's number wins. With neither number set, the click is logged but
                    // no call is started.
                    String phone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.launchEnquiryIntent(CategoryActivity.this, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }
    }

    /**
     * runOnUiThread lets the VideoHelper callbacks call this from any thread, since the adapter
     * must be notified on the UI thread.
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
        // Banners refresh first. The grid groups and the video list are then rebuilt from the data
        // loaded in loadFromStorage.
        this.bannerLayoutHelper.updateUI();

        populateProductsAndCategories();
        populateVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner playback is stopped whenever the screen leaves the foreground.
        BannerLayoutHelper.stop(this.bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);

        // localization
        menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        MenuItem cart = menu.findItem(R.id.action_cart);
        cart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));

        // The cart item appears only with the order permission and a loaded catalog. miCart is set
        // only in that case, so setBadgeCountInMenuCart does nothing otherwise.
        if (cart != null && this.catalog != null && hasPermissions(this.permissions, VirtuBoxPermission.ORDER)) {
            cart.setVisible(true);
            this.miCart = cart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        if (this.miCart != null && this.cartItems != null) {
            // The badge is drawn into the menu icon, which must be a LayerDrawable. The count is
            // the number of cart rows, for example 3 rows show 3.
            LayerDrawable icon = (LayerDrawable) this.miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), this.cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                //analytics
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS,
                        mPage, AnalyticsConstants.TRIGGER.HEADER), this.category);

                IntentUtils.launchCart(mContext, this.catalog);
                return true;

            case R.id.search_product:
                // Search is scoped to the current catalog and logged as a category search.
                IntentUtils.launchSearchSuggestion(mContext, this.catalog, this.mTheme, AnalyticsConstants.EVENT.CATEGORY_SEARCH,
                        this.mPage, AnalyticsConstants.TRIGGER.HEADER);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the grid from scratch in the catalog's section order. For example, an order of
     * CATEGORIES then PRODUCTS puts the child-category group above the product group. A section
     * listed twice adds two groups that share the same list.
     */
    private void populateProductsAndCategories() {
        this.groups.clear();
        this.dataMap.clear();

        for (SectionsOrderParser.SectionsData sectionsData : this.sectionsOrder.ordersCategory) {
            SectionsOrderParser.SECTION_ORDER_CATEGORY section = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(sectionsData.order);
            switch (section) {
                case PRODUCTS:
                    addProducts();
                    break;
                case CATEGORIES:
                    addCategories();
                    break;
            }
        }

        // A single notify after all groups are built lets the adapter redraw against the refilled
        // groups and dataMap.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Each child category is added as model.clone(), and the group is added only when at least one
     * exists, so an empty section leaves no heading in the grid.
     */
    private void addCategories() {
        categoriesForUI.clear();
        for (DBCategoryModel model : this.categories) {
            categoriesForUI.add(model.clone());
        }
        if (categoriesForUI != null && categoriesForUI.size() > 0) {
            // The heading comes from the category first and falls back to the catalog.
            String headCategory = StringUtils.getStringWithFallbacks(mContext,
                    this.category.getHeading(HeadingUtils.HeadingCategory.CATEGORY),
                    this.catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
            GroupModel groupModel = new GroupModel(headCategory);
            groups.add(groupModel);
            dataMap.put(groupModel, categoriesForUI);
        }
    }

    /**
     * Mirrors addCategories for products, and also refreshes productsForUI for the click handler's
     * id list.
     */
    private void addProducts() {
        productsForUI.clear();
        for (DBProductModel model : this.products) {
            productsForUI.add(model.clone());
        }
        if (productsForUI != null && productsForUI.size() > 0) {
            String headProduct = StringUtils.getStringWithFallbacks(mContext,
                    this.category.getHeading(HeadingUtils.HeadingCategory.PRODUCT),
                    this.catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
            GroupModel groupModel = new GroupModel(headProduct);
            groups.add(groupModel);
            dataMap.put(groupModel, productsForUI);
        }
    }

    /**
     * Copies the non-null videos into the adapter's list. The section is shown only with the video
     * permission and at least one video, which can hide it even after configView showed it.
     */
    private void populateVideos() {
        this.videosForUI.clear();

        if (this.videos != null && !this.videos.isEmpty()) {
            for (DBVideoModel model : this.videos) {
                if (model != null) {
                    this.videosForUI.add(model);
                }
            }
        }

        // Called directly rather than through notifyVideoAdapter, so this method must run on the
        // UI thread.
        this.videoAdapter.notifyDataSetChanged();

        if (hasPermissions(this.permissions, VirtuBoxPermission.VIDEO)) {
            if (this.videosForUI != null && this.videosForUI.size() > 0) {
                this.llSectionVideos.setVisibility(View.VISIBLE);
            } else {
                this.llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            this.llSectionVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Each download callback only refreshes the list, and the adapter redraws each video from its
     * current state.
     */
    @Override
    public void onSuccess(final File file) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(final String id) {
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

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        // Only catalog sync responses are handled for this screen.
        return apiTag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 when the catalog failed to load.
        return this.catalog != null ? this.catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        return this.categoryId;
    }

    @Override
    protected void callApi() {
        super.callApi();

        // The catalog's title and updated_at go into the bundle that is passed as a tag with the
        // sync request for this catalog's id.
        Bundle syncTag = new Bundle();
        syncTag.putString("title", this.catalog.title);
        syncTag.putString("updated_at", this.catalog.updated_at);
        APIClient.syncCatalog(mContext, this.apiClientCallBack, this.catalog.id, syncTag);
    }
}
