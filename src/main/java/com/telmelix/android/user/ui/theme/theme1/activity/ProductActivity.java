/*
 * Shows one product of a catalog as a page of ordered sections: packages, description, data sets,
 * specifications, resources, videos, forms, scripts, images, a navigation map and reference
 * products and categories. loadFromStorage reads every list from the local database into raw
 * fields, findView builds each section detached and appends them in the catalog's section order,
 * configView binds adapters and sets visibility from catalog permissions, setListener wires
 * clicks, and updateUI copies the raw lists into the *ForUI lists the adapters hold. That order
 * matters: findView needs sectionsOrder and bannerLayoutHelper from loadFromStorage, and updateUI
 * dereferences the adapters configView creates without null checks. Cart actions write to the
 * database and to the shared mapCarts map, and video download callbacks refresh the video list on
 * the UI thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.telmelix.android.user.misc.util.DataSetUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.ProductMode;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.adapter.FormAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.PackageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductImageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ReferencePageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ResourceAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ScriptAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.SpecificationAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements VideoHelper.VideoFileListener so that reCheck in configView and getVideoFile on a
 * DOWNLOAD click can report back; all four callbacks simply refresh the video list.
 */
public class ProductActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {
    /**
     * Passed to setupActivity as this screen's name.
     */
    private static final String LOG_CLASS = "ProductActivity";

    private RelativeLayout rlBannerContent;
    private TextView tvTitle;
    /**
     * The shadow views are all tinted with the theme background color in configView, after
     * findView has re-inflated them.
     */
    private View vShadowPackages, vShadowDescription, vShadowSpecification, vShadowResources, vShadowVideos, vShadowForms, vShadowScripts, vShadowNavigationMaps, vShadowImages;
    private LinearLayout llSectionPackages, llSectionDescription, llSectionDataSets, llSectionSpecifications, llSectionResources, llSectionVideos, llSectionForms, llSectionScripts, llSectionImages, llSectionNavigationMaps, llNavigationMapContent, llSectionReferenceProducts, llSectionReferenceCategories;
    private TextView tvHeadPackages, tvHeadDescription, tvDescription, tvHeadSpecifications, tvHeadResources, tvHeadVideos, tvHeadForms, tvHeadScripts, tvHeadImages, tvHeadNavigationMaps, tvMapTitle;
    private RecyclerView rvPackages;
    private RecyclerView rvSpecifications, rvResources, rvVideos, rvForms, rvScripts, rvImages, rvRefProducts, rvRefCategories;
    private LinearLayout llContent;
    private ImageView ivCart, ivEnquiry, ivTakeMeThere, ivMapLogo, ivPhone;
    private MenuItem miCart;

    /**
     * Parsed from the catalog's sections_order and sections_hidden; findView iterates its
     * ordersProduct to decide which sections are appended to llContent and in what order.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;
    private DBCurrencyModel currency;
    private BannerLayoutHelper bannerLayoutHelper;
    /**
     * Both come from intent extras and fall back to 0 when an extra is missing; productId is read
     * in both onCreate and readIntent.
     */
    private int catalogId, productId;
    private DBCatalogModel catalog;
    private DBProductModel product;
    private DBMapModel map;
    private DBCompareGroupModel compareGroup;
    /**
     * Raw lists straight from the database; populatePackages and populateSpecifications loop over
     * packages and specifications without a null check, so those two must be non-null whenever
     * updateUI runs.
     */
    private ArrayList<DBSpecificationModel> specifications = new ArrayList<>();
    private ArrayList<DBProductModel> compareGroupProducts;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ArrayList<DBCartModel> cartItems;
    private ArrayList<DBPackageModel> packages = new ArrayList<>();
    private ArrayList<DBResourceModel> resources = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    private ArrayList<DBFormModel> forms;
    private ArrayList<DBScriptModel> scripts;
    private ArrayList<DBImageModel> images;

    /**
     * The *ForUI lists are handed to adapters once and then cleared and refilled in place, so they
     * must never be reassigned or the adapters would keep showing the old list objects.
     */
    private ArrayList<DBPackageModel> packagesForUI = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specificationsForUI = new ArrayList<>();
    private ArrayList<DBResourceModel> resourcesForUI = new ArrayList<>();
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();
    private ArrayList<DBFormModel> formsForUI = new ArrayList<>();
    private ArrayList<DBScriptModel> scriptsForUI = new ArrayList<>();
    private ArrayList<DBImageModel> imagesForUI = new ArrayList<>();
    /**
     * Catalog-level permissions; hasPermissions against this list gates sections, call-to-action
     * icons, the cart menu item and comparison.
     */
    private ArrayList<DBPermissionModel> permissions;
    private VideoAdapter videoAdapter;
    private FormAdapter formAdapter;
    private ScriptAdapter scriptAdapter;
    private ProductImageAdapter imageAdapter;
    /**
     * Keyed by resource_type_id; the resource click handler looks up the type of the tapped
     * resource here.
     */
    private HashMap<Integer, DBResourceTypeModel> resourceTypesMap;
    /**
     * Both reference maps are keyed by reference group id, matching how populateRef looks them up
     * with each DBReferenceGroupModel.id.
     */
    private HashMap<Integer, ArrayList<DBCategoryModel>> refCategories;
    private HashMap<Integer, ArrayList<DBProductModel>> refProducts;
    private ArrayList<DBReferenceGroupModel> referenceGroups;
    private ReferencePageAdapter adapterRefProducts, adapterRefCategories;
    private boolean hasBanner;
    /**
     * Remembers the datasets string last parsed, so dataSets is re-parsed and updateDataSets
     * raised only when the product's datasets text changes between loads.
     */
    private String prevDataSets;
    /**
     * Starts true so the first populateDataSets builds the data set views; it is cleared once they
     * are built.
     */
    private boolean updateDataSets = true;
    private ArrayList<DataSetParser.DataSet> dataSets;
    /**
     * Package id to its cart row, or to whatever getCart returned when the package is not in the
     * cart; shared with every PackageAdapter and updated by addInCart, so the page list and the
     * dialog list see the same cart state.
     */
    private final HashMap<Integer, DBCartModel> mapCarts = new HashMap<>();
    private LayoutInflater inflater;

    /**
     * Untyped lists that mix GroupModel headers with DBProductModel or DBCategoryModel entries;
     * each ReferencePageAdapter holds one of them, and populateRef refills them in place.
     */
    private final ArrayList listRefProducts = new ArrayList<>();
    private final ArrayList listRefCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NO_TITLE and ACTION_BACK_HOME are passed to setupActivity; the latter pairs with
        // isSupportActionBackHomeClick and onActionBackHome below.
        ArrayList<BaseActivity.TAG> tags = new ArrayList<>(2);
        tags.add(BaseActivity.TAG.NO_TITLE);
        tags.add(BaseActivity.TAG.ACTION_BACK_HOME);

        setupActivity(LOG_CLASS, R.layout.activity_product, theme, AnalyticsConstants.PAGE.PRODUCT, tags);

        productId = getIntent().getIntExtra("productId", 0);
        // Records the current time as this product's most recent view in the local database each
        // time the screen is created.
        DatabaseClient.updateProductRecentView(mContext, productId, TimeUtils.getCurrentTimeAsText());

        // Kept for findView, which inflates every section layout through it.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void onActionBackHome() {
        super.onActionBackHome();
        // The back-home action leads to the catalog screen for the loaded catalog, after the base
        // handling has run.
        IntentUtils.launchCatalog(this, catalog, mTheme, mPage);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        catalogId = getIntent().getIntExtra("catalogId", 0);
        productId = getIntent().getIntExtra("productId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        product = DatabaseClient.getProduct(mContext, catalogId, productId);

        // Without both rows nothing else is loaded and isValidActivity reports the same condition,
        // so the remaining fields keep whatever values they had before.
        if (product == null || catalog == null) return;

        // Every product mode other than NO_BANNER shows the banner; this flag controls both banner
        // loading and whether a BannerLayoutHelper exists.
        hasBanner = ProductMode.getProductMode(product.mode) != ProductMode.NO_BANNER;

        compareGroup = DatabaseClient.getCompareGroup(mContext, product.catalog_id, product.compare_group_id);
        // isProductAllowComparision needs at least two products in this list before it shows the
        // compare icon.
        compareGroupProducts = DatabaseClient.getCompareGroupProducts(mContext, product.catalog_id, product.compare_group_id, 2);

        sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        currency = DatabaseClient.getCurrency(mContext, product.catalog_id);

        // Banners are only fetched in banner mode; otherwise the field keeps its earlier value,
        // which starts as an empty list.
        if (hasBanner) {
            banners = DatabaseClient.getProductBanners(mContext, catalogId, productId);
        }

        packages = DatabaseClient.getPackages(mContext, catalogId, productId);
        permissions = DatabaseClient.getPermissions(mContext, catalog.id);

        // Cleared first so cart entries for packages no longer listed do not linger; each non-null
        // package then gets an entry, and addInCart treats a null entry as not yet in the cart.
        mapCarts.clear();
        if (packages != null && !packages.isEmpty()) {
            for (DBPackageModel packageModel : packages) {
                if (packageModel == null) continue;

                DBCartModel cart = DatabaseClient.getCart(mContext, packageModel.catalog_id, packageModel.id);
                mapCarts.put(packageModel.id, cart);
            }
        }

        specifications = DatabaseClient.getSpecifications(mContext, catalogId, productId);
        resources = DatabaseClient.getResources(mContext, catalogId, productId);
        videos = DatabaseClient.getVideosByProductId(mContext, catalogId, productId);
        forms = DatabaseClient.getProductForms(mContext, catalogId, productId);
        scripts = DatabaseClient.getProductScripts(mContext, catalogId, productId);

        // Load Map
        if (product.map_point_id > 0) {
            map = DatabaseClient.getMapByPointId(mContext, catalogId, product.map_point_id);
        }

        // All cart rows of the catalog, used only for the cart badge count.
        cartItems = DatabaseClient.getCarts(mContext, product.catalog_id);
        // Stored on the product model itself so later code can read the favourite state from
        // product.
        product.isFavourite = DatabaseClient.isProductInFavourites(mContext, productId);

        // Any earlier helper goes through stopAndReturnNull and its result replaces the field
        // before a new helper is built, and only in banner mode; findView and configView take a
        // null helper to mean no banner.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        if (hasBanner) {
            bannerLayoutHelper = new BannerLayoutHelper(this, catalog, product, banners, mTheme, mPage);
        }

        resourceTypesMap = DatabaseClient.getResourceTypes(mContext);

        // Calls equals on product.datasets, so that string must be non-null; on the first load
        // prevDataSets is null, so the comparison fails and the data sets are always parsed once.
        if (!product.datasets.equals(prevDataSets)) {
            dataSets = DataSetParser.parse(product.datasets);
            prevDataSets = product.datasets;
            updateDataSets = true;
        }

        images = DatabaseClient.getProductImages(mContext, catalogId, productId);
        // Reference data is loaded only with PRODUCT_REFERENCE permission; without it the three
        // fields stay as before, null on first load, and populateRef then shows nothing.
        if (hasPermissions(permissions, VirtuBoxPermission.PRODUCT_REFERENCE)) {
            referenceGroups = DatabaseClient.getReferenceGroups(mContext, catalogId);
            refProducts = DatabaseClient.getReferenceProducts(mContext, catalogId, productId);
            refCategories = DatabaseClient.getReferenceCategories(mContext, catalogId, productId);
        }
    }

    @Override
    public boolean isValidActivity() {
        return (product != null && catalog != null);
    }

    @Override
    public void configData() {
        super.configData();

        // Each theme color prefers the product's value and falls back to the catalog's through
        // StringUtils.getThemeColor.
        mColorBG = StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color);
        mColorText = StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color);
        mColorScreen = StringUtils.getThemeColor(product.theme_screen_color, catalog.theme_screen_color);

        mPageTitle = product.title;
    }

    @Override
    public void findView() {
        // The banner layout is part of the activity layout; only its content area is shown or
        // hidden depending on the helper.
        View bannerView = findViewById(R.id.banner_layout);
        rlBannerContent = (RelativeLayout) bannerView.findViewById(R.id.banner_content_layout);
        tvTitle = (TextView) bannerView.findViewById(R.id.title);

        if (bannerLayoutHelper != null) {
            rlBannerContent.setVisibility(View.VISIBLE);
            bannerLayoutHelper.findView(bannerView);
        } else {
            rlBannerContent.setVisibility(View.GONE);
        }

        llContent = (LinearLayout) findViewById(R.id.ll_content);

        // Packages
        View viewPackages = inflater.inflate(R.layout.activity_product_packages, llContent, false);
        llSectionPackages = (LinearLayout) viewPackages.findViewById(R.id.sectionPackages);
        tvHeadPackages = (TextView) viewPackages.findViewById(R.id.text_packages);
        rvPackages = (RecyclerView) viewPackages.findViewById(R.id.packages);
        vShadowPackages = viewPackages.findViewById(R.id.shadow_packages);

        // Description
        View viewDesc = inflater.inflate(R.layout.activity_product_description, llContent, false);
        llSectionDescription = (LinearLayout) viewDesc.findViewById(R.id.sectionDescription);
        tvHeadDescription = (TextView) viewDesc.findViewById(R.id.text_description);
        tvDescription = (TextView) viewDesc.findViewById(R.id.description);
        vShadowDescription = viewDesc.findViewById(R.id.shadow_description);

        // DataSets
        if (llSectionDataSets == null) {
            View viewDataSets = inflater.inflate(R.layout.activity_product_data_sets, llContent, false);
            llSectionDataSets = (LinearLayout) viewDataSets.findViewById(R.id.sectionDataSets);
        }

        // Specification
        View viewSpecification = inflater.inflate(R.layout.activity_product_specification, llContent, false);
        llSectionSpecifications = (LinearLayout) viewSpecification.findViewById(R.id.sectionSpecifications);
        tvHeadSpecifications = (TextView) viewSpecification.findViewById(R.id.text_specifications);
        rvSpecifications = (RecyclerView) viewSpecification.findViewById(R.id.specifications);
        vShadowSpecification = viewSpecification.findViewById(R.id.shadow_specification);

        // Resources
        View viewResources = inflater.inflate(R.layout.activity_product_resources, llContent, false);
        llSectionResources = (LinearLayout) viewResources.findViewById(R.id.sectionResources);
        tvHeadResources = (TextView) viewResources.findViewById(R.id.text_resources);
        rvResources = (RecyclerView) viewResources.findViewById(R.id.resources);
        vShadowResources = viewResources.findViewById(R.id.shadow_resources);

        // Videos
        View viewVideos = inflater.inflate(R.layout.activity_product_videos, llContent, false);
        llSectionVideos = (LinearLayout) viewVideos.findViewById(R.id.sectionVideos);
        tvHeadVideos = (TextView) viewVideos.findViewById(R.id.text_videos);
        rvVideos = (RecyclerView) viewVideos.findViewById(R.id.videos);
        vShadowVideos = viewVideos.findViewById(R.id.shadow_videos);

        // Forms
        View viewForms = inflater.inflate(R.layout.activity_product_forms, llContent, false);
        llSectionForms = (LinearLayout) viewForms.findViewById(R.id.sectionForms);
        tvHeadForms = (TextView) viewForms.findViewById(R.id.text_forms);
        rvForms = (RecyclerView) viewForms.findViewById(R.id.forms);
        vShadowForms = viewForms.findViewById(R.id.shadow_forms);

        // Scripts
        View viewScripts = inflater.inflate(R.layout.activity_product_scripts, llContent, false);
        llSectionScripts = (LinearLayout) viewScripts.findViewById(R.id.sectionScripts);
        tvHeadScripts = (TextView) viewScripts.findViewById(R.id.text_scripts);
        rvScripts = (RecyclerView) viewScripts.findViewById(R.id.scripts);
        vShadowScripts = viewScripts.findViewById(R.id.shadow_scripts);

        // Navigation Maps
        View viewNavigationMap = inflater.inflate(R.layout.activity_product_navigation_maps, llContent, false);
        llSectionNavigationMaps = (LinearLayout) viewNavigationMap.findViewById(R.id.section_navigation_maps);
        llNavigationMapContent = (LinearLayout) viewNavigationMap.findViewById(R.id.layout_navigation_map_content);
        tvHeadNavigationMaps = (TextView) viewNavigationMap.findViewById(R.id.text_navigation_maps);
        ivMapLogo = (ImageView) viewNavigationMap.findViewById(R.id.map_logo);
        tvMapTitle = (TextView) viewNavigationMap.findViewById(R.id.map_title);
        ivTakeMeThere = (ImageView) viewNavigationMap.findViewById(R.id.take_me_there);
        vShadowNavigationMaps = viewNavigationMap.findViewById(R.id.shadow_navigation_maps);


        // Images
        View viewImages = inflater.inflate(R.layout.activity_product_images, llContent, false);
        llSectionImages = (LinearLayout) viewImages.findViewById(R.id.sectionImages);
        tvHeadImages = (TextView) viewImages.findViewById(R.id.text_images);
        rvImages = (RecyclerView) viewImages.findViewById(R.id.images);
        vShadowImages = viewImages.findViewById(R.id.shadow_images);

        // Ref Products
        View viewRefProducts = inflater.inflate(R.layout.activity_product_ref_products, llContent, false);
        llSectionReferenceProducts = (LinearLayout) viewRefProducts.findViewById(R.id.sectionRefProducts);
        rvRefProducts = (RecyclerView) viewRefProducts.findViewById(R.id.recycler_view);

        // Ref Categories
        View viewRefCategories = inflater.inflate(R.layout.activity_product_ref_categories, llContent, false);
        llSectionReferenceCategories = (LinearLayout) viewRefCategories.findViewById(R.id.sectionRefCategories);
        rvRefCategories = (RecyclerView) viewRefCategories.findViewById(R.id.recycler_view);

        // The call-to-action icons come from the activity layout itself, not from an inflated
        // section.
        ivPhone = (ImageView) findViewById(R.id.cta_phone);
        ivCart = (ImageView) findViewById(R.id.cta_cart);
        ivEnquiry = (ImageView) findViewById(R.id.cta_enquiry);

        // Sections are appended in the order the catalog lists them; a section missing from
        // ordersProduct is never added to llContent, whatever its data or permissions.
        for (SectionsOrderParser.SectionsData sd : sectionsOrder.ordersProduct) {
            SectionsOrderParser.SECTION_ORDER_PRODUCT section = SectionsOrderParser.SECTION_ORDER_PRODUCT.getByName(sd.order);

            switch (section) {
                case DESCRIPTION:
                    ViewUtils.addView(llContent, llSectionDescription);
                    break;
                case PACKAGES:
                    ViewUtils.addView(llContent, llSectionPackages);
                    break;
                case SPECIFICATION:
                    ViewUtils.addView(llContent, llSectionSpecifications);
                    break;
                case RESOURCES:
                    ViewUtils.addView(llContent, llSectionResources);
                    break;
                case VIDEOS:
                    ViewUtils.addView(llContent, llSectionVideos);
                    break;

                case FORMS:
                    ViewUtils.addView(llContent, llSectionForms);
                    break;
                case SCRIPTS:
                    ViewUtils.addView(llContent, llSectionScripts);
                    break;
                case NAVIGATION_MAPS:
                    ViewUtils.addView(llContent, llSectionNavigationMaps);
                    break;
                case IMAGES:
                    ViewUtils.addView(llContent, llSectionImages);
                    break;
                case DATA_SETS:
                    ViewUtils.addView(llContent, llSectionDataSets);
                    break;
                case REFERENCE_PRODUCTS:
                    ViewUtils.addView(llContent, llSectionReferenceProducts);
                    break;
                case REFERENCE_CATEGORIES:
                    ViewUtils.addView(llContent, llSectionReferenceCategories);
                    break;
            }
        }
    }

    @Override
    public void configView() {
        // In banner mode the helper draws the title, and its compare icon follows
        // isProductAllowComparision; without a banner the plain title view is used and hidden when
        // the title is empty.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();

            if (bannerLayoutHelper.ivCompare != null) {
                if (isProductAllowComparision()) {
                    bannerLayoutHelper.ivCompare.setVisibility(View.VISIBLE);
                } else {
                    bannerLayoutHelper.ivCompare.setVisibility(View.GONE);
                }
            }
        } else {
            tvTitle.setVisibility(TextUtils.isEmpty(product.title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(product.title);
        }

        // Each heading uses the product's heading first, then the catalog's heading, then the
        // bundled string resource, all through getStringWithFallbacksCap.
        tvHeadPackages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.PACKAGE), catalog.getHeading(HeadingUtils.HeadingProduct.PACKAGE), R.string.txt_packages));
        tvHeadDescription.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), catalog.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), R.string.txt_description));
        tvHeadSpecifications.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), catalog.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), R.string.txt_specifications));
        tvHeadResources.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.RESOURCE), catalog.getHeading(HeadingUtils.HeadingProduct.RESOURCE), R.string.txt_resources));
        tvHeadVideos.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.VIDEO), catalog.getHeading(HeadingUtils.HeadingProduct.VIDEO), R.string.txt_videos));
        tvHeadForms.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.FORM), catalog.getHeading(HeadingUtils.HeadingProduct.FORM), R.string.txt_forms));
        tvHeadScripts.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SCRIPT), catalog.getHeading(HeadingUtils.HeadingProduct.SCRIPT), R.string.txt_scripts));
        tvHeadImages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.IMAGE), catalog.getHeading(HeadingUtils.HeadingProduct.IMAGE), R.string.txt_images));
        tvHeadNavigationMaps.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.MAP), catalog.getHeading(HeadingUtils.HeadingProduct.MAP), R.string.txt_map));

        // An empty description hides its section; otherwise Linkify.ALL turns web addresses, email
        // addresses, phone numbers and map addresses in the text into links drawn in
        // vp_link_color.
        if (StringUtils.isEmptyString(product.item_description)) {
            llSectionDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));
            tvDescription.setAutoLinkMask(Linkify.ALL);
            tvDescription.setText(product.item_description);
        }

        setThemeBGColor(vShadowDescription);
        setThemeBGColor(vShadowSpecification);
        setThemeBGColor(vShadowPackages);
        setThemeBGColor(vShadowResources);
        setThemeBGColor(vShadowVideos);
        setThemeBGColor(vShadowForms);
        setThemeBGColor(vShadowScripts);
        setThemeBGColor(vShadowImages);
        setThemeBGColor(vShadowNavigationMaps);

        // The two arrays are read in parallel by index, so they must keep the same length and
        // order; PRODUCT_REFERENCE appears twice because both reference sections depend on it. The
        // populate methods can still hide a permitted section when it has no data.
        VirtuBoxPermission[] permissionSection = {VirtuBoxPermission.RESOURCE, VirtuBoxPermission.VIDEO, VirtuBoxPermission.FORM, VirtuBoxPermission.SCRIPT, VirtuBoxPermission.PRODUCT_REFERENCE, VirtuBoxPermission.PRODUCT_REFERENCE};
        LinearLayout[] sections = {llSectionResources, llSectionVideos, llSectionForms, llSectionScripts, llSectionReferenceProducts, llSectionReferenceCategories};

        for (int x = 0; x < permissionSection.length; x++) {
            VirtuBoxPermission permission = permissionSection[x];
            LinearLayout section = sections[x];

            if (hasPermissions(permissions, permission)) {
                section.setVisibility(View.VISIBLE);
            } else {
                section.setVisibility(View.GONE);
            }
        }

        // The map section needs both the MAP permission and a loaded map; the logo prefers the
        // map's own logo, then the catalog logo, and is left unchanged when neither exists.
        if (hasPermissions(permissions, VirtuBoxPermission.MAP) && map != null) {
            llSectionNavigationMaps.setVisibility(View.VISIBLE);

            ivMapLogo.setTag(1);

            if (map.hasMapLogo()) {
                ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
            } else if (catalog.hasLogo()) {
                ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
            }

            tvMapTitle.setText(map.title);
            // The take-me-there arrow is tinted with the theme background color.
            ivTakeMeThere.setColorFilter(getThemeBGColor());

        } else {
            llSectionNavigationMaps.setVisibility(View.GONE);
        }

        // The adapter holds videosForUI, which populateVideos fills later; VideoHelper.reCheck
        // receives the raw videos and this activity as listener, so its callbacks refresh this
        // list.
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        setLinearVerticalRecycleAdapter(rvVideos, videoAdapter);

        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        formAdapter = new FormAdapter(mContext, formsForUI);
        setLinearVerticalRecycleAdapter(rvForms, formAdapter);

        scriptAdapter = new ScriptAdapter(mContext, scriptsForUI);
        setLinearVerticalRecycleAdapter(rvScripts, scriptAdapter);

        // setRefPages reuses an existing adapter when the RecyclerView already has one, so
        // repeated configView calls keep the same adapter bound to listRefProducts or
        // listRefCategories.
        adapterRefProducts = setRefPages(rvRefProducts, adapterRefProducts, listRefProducts);
        adapterRefCategories = setRefPages(rvRefCategories, adapterRefCategories, listRefCategories);

        imageAdapter = new ProductImageAdapter(mContext, imagesForUI);
        // No layout manager is set here; populateImages picks a row or a grid depending on how
        // many images there are.
        rvImages.setAdapter(imageAdapter);

        // With call-to-action enabled, the phone icon needs a product or catalog phone, the cart
        // icon needs ORDER permission and at least one package, and the enquiry icon always shows;
        // otherwise all three are hidden.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
            ivPhone.setVisibility(TextUtils.isEmpty(product.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(hasPermissions(permissions, VirtuBoxPermission.ORDER) && packages != null && !packages.isEmpty() ? View.VISIBLE : View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }

        int themeBgColor = getThemeBGColor();
        int themeTextColor = getThemeTextColor();
        CtaModel ctaProduct = product.getCtaModel();
        CtaModel ctaCatalog = catalog.getCtaModel();
        // All three icons are colored from the product's and catalog's call-to-action settings
        // plus the theme colors, whether or not they are visible.
        ViewUtils.setCtaThemeColor(ivPhone, ctaProduct, ctaCatalog, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivCart, ctaProduct, ctaCatalog, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, ctaProduct, ctaCatalog, themeBgColor, themeTextColor);
    }

    /**
     * Page sections default to a list that cannot scroll on either axis, so each RecyclerView lays
     * out all its rows inside the outer page.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter) {
        setLinearVerticalRecycleAdapter(rv, adapter, false, false);
    }

    /**
     * Builds a vertical LinearLayoutManager whose scrolling follows the two flags, adds a divider
     * matching that orientation and then attaches the adapter; the dialog passes true for vertical
     * scrolling.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, final boolean scrollVertical, final boolean scrollHorizontal) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return scrollVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return scrollHorizontal;
            }
        };
        rv.addItemDecoration(new DividerItemDecoration(mContext, llm.getOrientation()));
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);
    }

    /**
     * A new non-scrolling adapter is created only when the RecyclerView has none or no adapter is
     * passed in; in both cases the theme colors are reapplied and the adapter in use is returned
     * for the caller to store.
     */
    private ReferencePageAdapter setRefPages(RecyclerView rv, ReferencePageAdapter adapter, ArrayList list) {
        if (rv.getAdapter() == null || adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            adapter = new ReferencePageAdapter(mContext, mTheme, mPage, catalog, list);

            rv.setLayoutManager(layoutManager);
            rv.setAdapter(adapter);
        }

        adapter.setThemeBgColor(getThemeBGColor());
        adapter.setThemeTextColor(getThemeTextColor());
        return adapter;
    }

    /**
     * Comparison needs COMPARE permission, a compare group, at least two group products and some
     * specifications or packages. For example, with no specifications and one package it returns
     * true, and with both lists empty it returns false.
     */
    private boolean isProductAllowComparision() {
        if (!hasPermissions(permissions, VirtuBoxPermission.COMPARE)) {
            return false;
        }

        if (compareGroup == null) {
            return false;
        }

        if (compareGroupProducts == null || compareGroupProducts.size() < 2) {
            return false;
        }

        boolean isSpecsEmpty = (specifications == null || specifications.isEmpty());
        boolean isPackagesEmpty = (packages == null || packages.isEmpty());
        return !(isSpecsEmpty && isPackagesEmpty);
    }

    @Override
    public void setListener() {
        // setListener null-checks the adapters, but it relies on llNavigationMapContent and the
        // call-to-action icons already found by findView.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setListener();
        }

        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel video) {
                    // DOWNLOAD logs an event and asks VideoHelper for the file with this activity
                    // as listener, PLAY opens the player, and the two in-progress states only show
                    // a toast; any other state does nothing.
                    switch (video.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video, product);

                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, ProductActivity.this);
                            break;
                        case PLAY:
                            IntentUtils.launchVideoPlay(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, video, product);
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
                public void onViewClick(DBVideoModel video) {
                    // Tapping a video row rather than its state icon opens the video's description
                    // screen.
                    IntentUtils.launchVideoDescription(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, video, product);
                }
            });
        }

        if (formAdapter != null) {
            formAdapter.setOnClickListener(new FormAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFormModel form) {
                    // Forms open as product enquiries tied to this product id.
                    IntentUtils.launchForm(ProductActivity.this, catalog, productId, EnquiryType.PRODUCT, form, "", mTheme, mPage, AnalyticsConstants.EVENT.FORM, AnalyticsConstants.TRIGGER.LIST);
                }
            });
        }

        if (scriptAdapter != null) {
            scriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {

                @Override
                public void onViewClick(DBScriptModel script) {
                    IntentUtils.launchScript(mContext, catalog.id, productId, script, mTheme, mPage, AnalyticsConstants.EVENT.SCRIPT, AnalyticsConstants.TRIGGER.LIST);
                }
            });
        }

        if (imageAdapter != null) {
            imageAdapter.setOnClickListener(new ProductImageAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBImageModel imageModel, int position) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_IMAGES, mPage, AnalyticsConstants.TRIGGER.LIST), imageModel);

                    ImageZoomActivity.start(mContext, imagesForUI, position, productId, catalog.id, product.title, product.theme_bg_color, product.theme_text_color);
                }
            });
        }

        // The three call-to-action listeners are attached under the same condition that makes the
        // icons visible in configView; otherwise the icons stay hidden without listeners.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.CTA), product);

                    // The product's phone wins and the catalog phone is the fallback; when both
                    // are empty the event is still logged but no call is started.
                    String phone = TextUtils.isEmpty(product.phone) ? catalog.phone : product.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADD, mPage, AnalyticsConstants.TRIGGER.CTA), product);

                    // The event is logged before cartCallToAction, even when that call ends
                    // without adding anything because there are no packages.
                    cartCallToAction();
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchEnquiryIntent(ProductActivity.this, catalog, product, EnquiryType.PRODUCT, mTheme, mPage, AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }


        // Attached unconditionally, yet it can only be tapped while the map section is visible,
        // which configView allows only with a loaded map, so map.id is then available.
        llNavigationMapContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_ICON), map);

                IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
            }
        });

        // Tapping a referenced product gathers the ids of every product entry in listRefProducts
        // in list order, skipping group headers; for example [Group A, P5, P7, Group B, P9] gives
        // [5, 7, 9], which is passed along when opening the tapped product.
        if (adapterRefProducts != null)
            adapterRefProducts.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object entity, int position) {
                    if (entity instanceof DBProductModel) {
                        DBProductModel productModel = (DBProductModel) entity;

                        ArrayList<Integer> ids = new ArrayList<>();
                        if (!listRefProducts.isEmpty()) {
                            int listSize = listRefProducts.size();
                            for (int x = 0; x < listSize; x++) {
                                Object child = listRefProducts.get(x);
                                if (child instanceof DBProductModel) {
                                    ids.add(((DBProductModel) child).id);
                                }
                            }
                        }

                        // Ref Product analytics event log
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.REFERENCE_PRODUCTS), productModel);

                        IntentUtils.launchProductActivity(ProductActivity.this, mTheme, mPage, catalog, productModel, catalog.theme, ids);
                    }
                }
            });

        // A tapped category opens the CategoryActivity variant for the catalog's theme with the
        // catalog and category ids as extras.
        if (adapterRefCategories != null)
            adapterRefCategories.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object entity, int position) {
                    if (entity instanceof DBCategoryModel) {
                        DBCategoryModel categoryModel = (DBCategoryModel) entity;

                        // Ref Category analytics event log
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.REFERENCE_CATEGORIES), categoryModel);

                        // Opens CategoryActivity for the catalog's theme
                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                        intent.putExtra("catalogId", catalogId);
                        intent.putExtra("categoryId", categoryModel.id);
                        startActivity(intent);
                    }
                }
            });
    }

    /**
     * With no packages nothing happens; with two or more the user picks one from a dialog; with
     * exactly one it is added directly when the user is logged in, otherwise the login flow starts
     * with the same request value 24 used by the package lists.
     */
    private void cartCallToAction() {
        if (packagesForUI.isEmpty()) return;

        if (packagesForUI.size() > 1) {
            showPackagesListDialog();
        } else {
            DBPackageModel packageModel = packagesForUI.get(0);

            if (SettingClient.isUserLoggedIn(mContext)) {
                addInCart(packageModel);
            } else {
                LoginUtils.login(this, 24, catalog.theme);
            }
        }
    }

    /**
     * The dialog's PackageAdapter shares packagesForUI and mapCarts with the page list, so a
     * package added from either shows the same cart state in both.
     */
    private void showPackagesListDialog() {
        PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts, new PackageAdapter.CartListener() {

            @Override
            public void addCart(DBPackageModel packageModel) {
                if (SettingClient.isUserLoggedIn(mContext)) {
                    addInCart(packageModel);
                } else {
                    LoginUtils.login(ProductActivity.this, 24, catalog.theme);
                }
            }
        }, hasPermissions(permissions, VirtuBoxPermission.ORDER));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_rv);
        // Not cancelable, so back presses and touches outside do not close it; only the close
        // button dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_to_cart));

        EditText etSearch = (EditText) dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // Search and the empty message are hidden because this list always has more than one
        // package when shown.
        etSearch.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // Unlike the page sections, the dialog list scrolls vertically, since the dialog's height
        // wraps its content.
        setLinearVerticalRecycleAdapter(recyclerView, adapter, true, false);

        TextView emptyMsg = (TextView) dialog.findViewById(R.id.empty_msg);
        emptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));
        emptyMsg.setVisibility(View.GONE);

        ViewUtils.setThemeProperty((TextView) dialog.findViewById(R.id.btn_dismiss),
                LocalizeStringUtils.getString(mContext, R.string.txt_close),
                getThemeTextColor(), getThemeBGColor(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Posts the refresh through runOnUiThread so it runs on the UI thread whichever thread
     * delivers the VideoHelper callback; the null check covers callbacks arriving before
     * configView has created the adapter.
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

        // Fills each section from the loaded data; populateVideos, populateForms, populateScripts,
        // populateImages and populateRef dereference adapters built in configView, so configView
        // must have run first.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI();
        }

        populatePackages();

        populateSpecifications();

        populateResources();

        populateVideos();

        populateForms();

        populateScripts();

        populateImages();

        populateRefProducts();

        populateRefCategories();

        // Data sets come last, and their rebuild is posted to run after the current UI work.
        populateDataSets();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner rotation stops whenever the screen leaves the foreground.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product, menu);

        MenuItem miSearch = menu.findItem(R.id.search_product);
        miSearch.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        // The cart item is shown only when the catalog is loaded and ORDER permission exists; only
        // then is miCart set, so the badge update is a no-op otherwise.
        MenuItem item = menu.findItem(R.id.action_cart);
        item.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));

        if (item != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            item.setVisible(true);
            miCart = item;

            setBadgeCountInMenuCart();
        }

        return true;
    }

    /**
     * Does nothing until both the cart menu item and the cart rows exist; the badge number is the
     * count of cart rows for the catalog.
     */
    private void setBadgeCountInMenuCart() {
        if (miCart == null || cartItems == null) {
            return;
        }

        // The menu icon must be a LayerDrawable for the badge to be drawn on it.
        LayerDrawable icon = (LayerDrawable) miCart.getIcon();
        BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens the suggestion screen for the catalog; cart logs an event and opens the
        // cart, and anything else goes to the base handling.
        switch (id) {
            case R.id.search_product:
                IntentUtils.launchSearchSuggestion(mContext, catalog, mTheme, AnalyticsConstants.EVENT.PRODUCT_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
                return true;

            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), product);

                IntentUtils.launchCart(mContext, catalog);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds packagesForUI from clones of the loaded packages and binds a fresh PackageAdapter
     * each call; cartCallToAction reads packagesForUI, so it sees what the page shows.
     */
    private void populatePackages() {
        packagesForUI.clear();

        for (DBPackageModel packageModel : packages) {
            packagesForUI.add((DBPackageModel) packageModel.clone());
        }

        if (packagesForUI != null && packagesForUI.size() > 0) {
            llSectionPackages.setVisibility(View.VISIBLE);

            PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts, new PackageAdapter.CartListener() {

                @Override
                public void addCart(DBPackageModel packageModel) {
                    if (SettingClient.isUserLoggedIn(mContext)) {
                        addInCart(packageModel);
                    } else {
                        LoginUtils.login(ProductActivity.this, 24, catalog.theme);
                    }
                }
            }, hasPermissions(permissions, VirtuBoxPermission.ORDER));
            setLinearVerticalRecycleAdapter(rvPackages, adapter);
        } else {
            llSectionPackages.setVisibility(View.GONE);
        }

    }

    /**
     * A package not yet in the cart gets a new row starting at derived_min_quantity, stored in
     * mapCarts, inserted in the database and counted in the badge. An existing row grows by one,
     * up to derived_max_quantity, taking the current price and titles.
     */
    private void addInCart(DBPackageModel packageModel) {
        if (packageModel == null) return;

        DBCartModel cart = mapCarts.get(packageModel.id);

        if (cart == null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADD, mPage, AnalyticsConstants.TRIGGER.BUTTON), packageModel);

            cart = new DBCartModel();
            cart.catalog_id = packageModel.catalog_id;
            cart.package_id = packageModel.id;
            cart.product_id = product.id;
            cart.quantity = packageModel.derived_min_quantity;
            cart.price = packageModel.price;
            cart.package_title = packageModel.title;
            cart.product_title = product.title;

            mapCarts.put(packageModel.id, cart);
            DatabaseClient.insertCart(mContext, cart);

            if (cartItems != null) {
                cartItems.add(cart);
            }

            setBadgeCountInMenuCart();
        } else {
            int maxQuantity = packageModel.derived_max_quantity;
            int quantitySelected = cart.quantity + 1;

            // The check uses the incremented value: with a maximum of 5, quantity 5 gives 6 and
            // shows the limit alert with no change, while quantity 3 becomes 4.
            if (quantitySelected > maxQuantity) {
                LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
                data.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(maxQuantity));
                String msg = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, data);
                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.txt_sorry), msg, LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
                // The alert path returns before the list refresh and the added toast.
                return;
            }

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), packageModel);

            cart.quantity++;
            cart.price = packageModel.price;
            cart.package_title = packageModel.title;
            cart.product_title = product.title;
            DatabaseClient.updateCart(mContext, cart);
        }

        // Refreshes the page's package list so its rows reflect the changed mapCarts entries.
        notifyAdapter(rvPackages);
        toast(R.string.msg_cart_added);
    }

    private void notifyAdapter(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clones each specification into specificationsForUI and binds a new adapter using the
     * catalog's specification configs; only the empty case sets visibility here, by hiding the
     * section.
     */
    private void populateSpecifications() {
        specificationsForUI.clear();

        for (DBSpecificationModel specificationModel : specifications) {
            specificationsForUI.add((DBSpecificationModel) specificationModel.clone());
        }

        if (specificationsForUI != null && specificationsForUI.size() > 0) {

            SpecificationAdapter adapter = new SpecificationAdapter(mContext, catalog.specification_configs, specificationsForUI);
            setLinearVerticalRecycleAdapter(rvSpecifications, adapter);
        } else {
            llSectionSpecifications.setVisibility(View.GONE);
        }

    }

    /**
     * Resources show only with RESOURCE permission and at least one entry; a tapped resource is
     * handled according to its type from resourceTypesMap.
     */
    private void populateResources() {
        resourcesForUI.clear();

        if (resources != null && !resources.isEmpty()) {
            for (DBResourceModel item : resources) {
                resourcesForUI.add((DBResourceModel) item.clone());
            }
        }

        if (hasPermissions(permissions, VirtuBoxPermission.RESOURCE)) {
            if (resourcesForUI != null && resourcesForUI.size() > 0) {
                llSectionResources.setVisibility(View.VISIBLE);

                ResourceAdapter adapter = new ResourceAdapter(mContext, catalog, resourcesForUI, resourceTypesMap, getThemeBGColor(), getThemeTextColor(), new ResourceAdapter.OnClickListener() {


                    @Override
                    public void onViewClick(DBResourceModel resourceModel) {
                        DBResourceTypeModel resourceTypeModel = resourceTypesMap.get(resourceModel.resource_type_id);
                        ResourceUtils.handleResource(ProductActivity.this, resourceTypeModel, resourceModel, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST);
                    }
                });
                setLinearVerticalRecycleAdapter(rvResources, adapter);
            } else {
                llSectionResources.setVisibility(View.GONE);
            }
        } else {
            llSectionResources.setVisibility(View.GONE);
        }
    }

    /**
     * Posted so it runs on the UI thread after pending view work; the section is hidden first and
     * shown only when parsed data sets exist.
     */
    private void populateDataSets() {
        llSectionDataSets.post(new Runnable() {
            @Override
            public void run() {
                llSectionDataSets.setVisibility(View.GONE);

                if (dataSets == null || dataSets.isEmpty()) {
                    llSectionDataSets.setVisibility(View.GONE);
                } else {

                    llSectionDataSets.setVisibility(View.VISIBLE);

                    // Children are rebuilt only when the datasets text changed or the section is
                    // empty; the flag is cleared first, and all old children are removed before
                    // each data set is added in parse order.
                    if (updateDataSets || llSectionDataSets.getChildCount() < 1) {
                        updateDataSets = false;
                        llSectionDataSets.removeAllViews();

                        for (DataSetParser.DataSet dataSet : dataSets) {
                            DataSetUtils.addDataSet(ProductActivity.this, llSectionDataSets, dataSet, catalog, product, currency, mTheme, mPage);
                        }
                    }

                }
            }
        });
    }

    /**
     * Unlike the other sections, the video models are added as they are rather than cloned,
     * skipping null entries, and the section needs VIDEO permission plus at least one video.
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

        if (hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            if (videosForUI != null && videosForUI.size() > 0) {
                llSectionVideos.setVisibility(View.VISIBLE);
            } else {
                llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Clones non-null forms into formsForUI; the section needs FORM permission and at least one
     * form.
     */
    private void populateForms() {
        formsForUI.clear();

        if (forms != null && !forms.isEmpty()) {
            for (DBFormModel model : forms) {
                if (model != null) {
                    formsForUI.add((DBFormModel) model.clone());
                }
            }
        }

        formAdapter.notifyDataSetChanged();

        if (hasPermissions(permissions, VirtuBoxPermission.FORM)) {
            if (formsForUI != null && formsForUI.size() > 0) {
                llSectionForms.setVisibility(View.VISIBLE);
            } else {
                llSectionForms.setVisibility(View.GONE);
            }
        } else {
            llSectionForms.setVisibility(View.GONE);
        }
    }

    /**
     * Clones non-null scripts into scriptsForUI; the section needs SCRIPT permission and at least
     * one script.
     */
    private void populateScripts() {
        scriptsForUI.clear();

        if (scripts != null && !scripts.isEmpty()) {
            for (DBScriptModel model : scripts) {
                if (model != null) {
                    scriptsForUI.add((DBScriptModel) model.clone());
                }
            }
        }

        scriptAdapter.notifyDataSetChanged();

        if (hasPermissions(permissions, VirtuBoxPermission.SCRIPT)) {
            if (scriptsForUI != null && scriptsForUI.size() > 0) {
                llSectionScripts.setVisibility(View.VISIBLE);
            } else {
                llSectionScripts.setVisibility(View.GONE);
            }
        } else {
            llSectionScripts.setVisibility(View.GONE);
        }
    }

    /**
     * Clones non-null images into imagesForUI and hides the section when none remain.
     */
    private void populateImages() {
        imagesForUI.clear();

        if (images != null && !images.isEmpty()) {
            for (DBImageModel item : images) {
                if (item != null) {
                    imagesForUI.add((DBImageModel) item.clone());
                }
            }
        }

        imageAdapter.notifyDataSetChanged();

        if (imagesForUI != null && imagesForUI.size() > 0) {

            llSectionImages.setVisibility(View.VISIBLE);

            // Fewer than three images sit in one non-scrolling horizontal row, while three or more
            // use a non-scrolling three-column grid; for example 2 images form one row and 7
            // images fill rows of 3, 3 and 1.
            if (imagesForUI.size() < 3) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                rvImages.setLayoutManager(layoutManager);

            } else {

                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3) {

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                rvImages.setLayoutManager(layoutManager);
            }

        } else {
            llSectionImages.setVisibility(View.GONE);
        }
    }

    private void populateRefProducts() {
        populateRef(llSectionReferenceProducts, adapterRefProducts, refProducts, listRefProducts);
    }

    private void populateRefCategories() {
        populateRef(llSectionReferenceCategories, adapterRefCategories, refCategories, listRefCategories);
    }

    /**
     * Builds a flat list by walking referenceGroups in their own order: each group whose id maps
     * to a non-empty list adds a GroupModel header with its title followed by its entities. For
     * groups G1 with [A, B] and G2 with nothing, the list becomes [G1, A, B]; the section then
     * shows only when the list is non-empty.
     */
    private void populateRef(LinearLayout llSectionReference, ReferencePageAdapter adapterReference, final HashMap map, final ArrayList listRefEntities) {
        listRefEntities.clear();

        if (map != null && !map.isEmpty() && referenceGroups != null) {
            for (DBReferenceGroupModel referenceGroupModel : referenceGroups) {
                if (referenceGroupModel != null) {
                    Object value = map.get(referenceGroupModel.id);
                    if (value instanceof ArrayList) {
                        ArrayList entities = (ArrayList) value;

                        if (entities != null && !entities.isEmpty()) {

                            listRefEntities.add(new GroupModel(referenceGroupModel.title));
                            listRefEntities.addAll(entities);
                        }
                    }
                }
            }
        }

        adapterReference.notifyDataSetChanged();

        if (listRefEntities != null && !listRefEntities.isEmpty()) {
            llSectionReference.setVisibility(View.VISIBLE);
        } else {
            llSectionReference.setVisibility(View.GONE);
        }
    }

    /**
     * A finished download refreshes the video list.
     */
    @Override
    public void onSuccess(File file) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String reason) {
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
    protected void callApi() {
        super.callApi();

        // The sync request carries the catalog's title and updated_at value along with its id.
        Bundle bundle = new Bundle();
        bundle.putString("title", catalog.title);
        bundle.putString("updated_at", catalog.updated_at);

        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, bundle);
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        // Only results of the catalog sync are treated as belonging to this screen.
        return (apiTag == APITag.CATALOG_SYNC);
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 while no catalog is loaded.
        return (catalog != null ? catalog.id : -1);
    }

    @Override
    protected int getTypeId() {
        // The product id serves as this screen's type id.
        return productId;
    }

    @Override
    protected boolean isSupportActionBackHomeClick() {
        // Enables the back-home action, which onActionBackHome turns into opening the catalog.
        return true;
    }
}
