/*
 * Shows one product's detail page inside a swipeable set of pages. It loads the product and its
 * related records from the local database, builds a set of optional sections, and wires each
 * section's clicks to analytics logging and navigation. The sections are packages, description,
 * data sets, specifications, resources, videos, forms, scripts, map, images and two reference
 * lists. loadFromStorage fills the db fields; configData, findView and configView turn them into
 * colors, headings, section order, visibility and adapters; updateUI copies the db lists into the
 * *ForUI lists those adapters show. The adapters are built in configView over the *ForUI lists, so
 * configView has to run before setListener and updateUI. Catalog permissions decide which
 * sections, call-to-action icons and reference data appear, and cart additions go to the hosting
 * activity's listener after a login check.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.DataSetUtils;
import com.telmelix.android.user.misc.util.HeadingUtils.HeadingProduct;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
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
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.FormAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.PackageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductImageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ReferencePageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ResourceAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ScriptAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.SpecificationAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme2.listener.ProductActivityListener;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.TextUtils;

/**
 * Implements VideoHelper.VideoFileListener so that download progress for this page's videos comes
 * back here. This fragment is passed as that listener both in configView and when a download is
 * clicked, and every callback only refreshes the video list.
 */
public class ProductFragment extends BaseFragment implements VideoHelper.VideoFileListener {

    /**
     * Bundle key written by newInstance and read back in readArguments, so both sides must keep
     * using this one constant.
     */
    private static final String PRODUCT_ID = "product_id";
    /**
     * Built in onCreate from mContext and used in findView to inflate every section layout, so
     * onCreate must have run before findView.
     */
    private LayoutInflater inflater;

    /**
     * Id of the product shown. Together with catalogId it keys most of the database queries in
     * loadFromStorage.
     */
    private int productId;
    /**
     * Set only when the attached context implements ProductActivityListener. While it is null,
     * cart additions log nothing and do nothing.
     */
    private ProductActivityListener listener;

    private LinearLayout llContent;

    /**
     * False when the product's mode maps to ProductMode.NO_BANNER. It decides both whether banners
     * are loaded and whether a BannerLayoutHelper is built, and it keeps its earlier value when no
     * product could be loaded.
     */
    private boolean hasBanner;
    /**
     * Null for products without a banner. Every direct use checks for null, and onResume and
     * onPause hand the field as is to static BannerLayoutHelper methods.
     */
    private BannerLayoutHelper bannerLayoutHelper;

    // db data
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    /**
     * Null when no row matches catalogId and productId. isValidFragment then reports the fragment
     * as invalid.
     */
    private DBProductModel product;
    private DBCompareGroupModel compareGroup;
    /**
     * Other products in the same compare group. isProductAllowComparision needs at least two of
     * them before the compare icon is shown.
     */
    private ArrayList<DBProductModel> compareGroupProducts;
    private ArrayList<DBPackageModel> packages = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specifications = new ArrayList<>();
    private ArrayList<DBResourceModel> resources = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    private ArrayList<DBFormModel> forms = new ArrayList<>();
    private ArrayList<DBScriptModel> scripts = new ArrayList<>();
    /**
     * Catalog permissions. Every hasPermissions check in this class reads this list to show or
     * hide sections and call-to-action icons.
     */
    private ArrayList<DBPermissionModel> permissions;
    private DBCurrencyModel currency;
    /**
     * Resource types keyed by id. A clicked resource looks up its type here by resource_type_id
     * before it is handled.
     */
    private HashMap<Integer, DBResourceTypeModel> resourceTypesMap;
    /**
     * Parsed form of product.datasets, rebuilt only when the raw string changes.
     */
    private ArrayList<DataSetParser.DataSet> dataSets;
    /**
     * Raw datasets string that was last parsed. Comparing against it lets loadFromStorage skip
     * parsing an unchanged string.
     */
    private String prevDataSets;
    private ArrayList<DBImageModel> images;
    /**
     * Map record for the product's map point, or null. configView hides the map section when it is
     * null.
     */
    private DBMapModel map;
    /**
     * Parsed from the catalog's sections_order and sections_hidden. Its ordersProduct list decides
     * which sections findView attaches and in what order.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    // db data in ui
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    private ArrayList<DBPackageModel> packagesForUI = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specificationsForUI = new ArrayList<>();
    private ArrayList<DBResourceModel> resourcesForUI = new ArrayList<>();
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();
    private ArrayList<DBFormModel> formsForUI = new ArrayList<>();
    private ArrayList<DBScriptModel> scriptsForUI = new ArrayList<>();
    private ArrayList<DBImageModel> imagesForUI = new ArrayList<>();

    // layout

    private LinearLayout llSectionPackages;
    private TextView tvHeadPackages;
    private RecyclerView rvPackages;
    private View vShadowPackages;

    private LinearLayout llSectionDescription;
    private TextView tvHeadDescription;
    private TextView tvDescription;
    private View vShadowDescription;

    /**
     * Its children are removed and rebuilt by populateDataSets, which calls
     * DataSetUtils.addDataSet once per parsed data set.
     */
    private LinearLayout llSectionDataSets;

    private LinearLayout llSectionSpecifications;
    private TextView tvHeadSpecifications;
    private RecyclerView rvSpecifications;
    private View vShadowSpecification;

    private LinearLayout llSectionResources;
    private TextView tvHeadResources;
    private RecyclerView rvResources;
    private View vShadowResources;

    private LinearLayout llSectionVideos;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;

    private LinearLayout llSectionForms;
    private TextView tvHeadForms;
    private RecyclerView rvForms;
    private View vShadowForms;

    private LinearLayout llSectionScripts;
    private TextView tvHeadScripts;
    private RecyclerView rvScripts;
    private View vShadowScripts;

    private ImageView ivMapLogo;
    private TextView tvMapTitle;
    private ImageView ivTakeMeThere;
    /**
     * Outer map section, shown only with the MAP permission and a loaded map.
     * llNavigationMapContent inside it is the area that opens the map points screen.
     */
    private LinearLayout llSectionNavigationMaps;
    private LinearLayout llNavigationMapContent;
    private TextView tvHeadNavigationMaps;
    private View vShadowNavigationMaps;

    private LinearLayout llSectionImages;
    private TextView tvHeadImages;
    private RecyclerView rvImages;
    private View vShadowImages;

    /**
     * Both reference sections look up a RecyclerView with id recycler_view, each inside its own
     * inflated layout, so rvRefProducts and rvRefCategories are different views.
     */
    private LinearLayout llSectionReferenceProducts;
    private RecyclerView rvRefProducts;

    private LinearLayout llSectionReferenceCategories;
    private RecyclerView rvRefCategories;

    /**
     * The three call-to-action icons belong to the fragment's own layout, not to an inflated
     * section. Visibility and click handlers are set for them under the same permission condition.
     */
    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;

    // adapters

    private VideoAdapter videoAdapter;
    private FormAdapter formAdapter;
    private ScriptAdapter scriptAdapter;
    private ProductImageAdapter imageAdapter;

    /**
     * Cart record per package id, rebuilt in loadFromStorage. The same map is shared with every
     * PackageAdapter and with listener.addInCart, so a cart change made through the listener is
     * what the package rows read.
     */
    private HashMap<Integer, DBCartModel> mapCarts = new HashMap<>();

    /**
     * Starts true so the first populateDataSets builds the views. loadFromStorage sets it again
     * when the datasets string changes, and populateDataSets clears it after rebuilding.
     */
    private boolean updateDataSets = true;
    /**
     * Created once by setRefPages and kept in these fields. Later configView calls reuse them and
     * only reapply colors.
     */
    private ReferencePageAdapter adapterRefProducts;
    private ReferencePageAdapter adapterRefCategories;
    /**
     * Order of this list decides the order of the groups in both reference sections.
     */
    private ArrayList<DBReferenceGroupModel> referenceGroups;
    /**
     * Reference categories and products keyed by reference group id. They are loaded only with the
     * PRODUCT_REFERENCE permission.
     */
    private HashMap<Integer, ArrayList<DBCategoryModel>> refCategories;
    private HashMap<Integer, ArrayList<DBProductModel>> refProducts;
    /**
     * Lists given to the reference adapters in setRefPages. populateRef refills them in place with
     * a group header followed by that group's items.
     */
    private ArrayList listRefProducts = new ArrayList<>();
    private ArrayList listRefCategories = new ArrayList<>();

    /**
     * Packs the catalog id, product id and analytics page into the arguments. Of these keys, only
     * product_id is read in this class, in readArguments.
     */
    public static ProductFragment newInstance(int catalogId, int productId) {

        Bundle args = new Bundle();
        args.putInt("catalog_id", catalogId);
        args.putInt(PRODUCT_ID, productId);
        args.putSerializable("mPage", AnalyticsConstants.PAGE.PRODUCT);

        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts banner activity when the page returns. The field is null for products without a
        // banner and is passed unchanged.
        BannerLayoutHelper.reset(bannerLayoutHelper);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops banner activity while the page is hidden. onResume reverses this with reset.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);

        // getInt returns 0 when the key is missing, so a fragment not made by newInstance would
        // query product id 0.
        productId = args.getInt(PRODUCT_ID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The instanceof test is already false for null. listener therefore stays null unless the
        // attached context is a ProductActivityListener.
        if (context != null && context instanceof ProductActivityListener) {
            listener = (ProductActivityListener) context;
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Fetched first because the banner mode, compare group, map point and datasets below all
        // come from it. applyFragmentColorOnActivity is called only when the catalog is also
        // present.
        product = DatabaseClient.getProduct(mContext, catalogId, productId);
        if (product != null && catalog != null) {
            applyFragmentColorOnActivity();
        }

        if (product != null) {
            // The value is decided here and used twice below: once to load banners and once to
            // build the banner helper.
            hasBanner = ProductMode.getProductMode(product.mode) != ProductMode.NO_BANNER;
            compareGroup = DatabaseClient.getCompareGroup(mContext, product.catalog_id, product.compare_group_id);
            compareGroupProducts = DatabaseClient.getCompareGroupProducts(mContext,
                    product.catalog_id, product.compare_group_id, 2);
        }
        if (hasBanner) {
            banners = DatabaseClient.getProductBanners(mContext, catalogId, productId);
        }
        // Packages load regardless of the ORDER permission. That permission is checked later, when
        // the cart icon and package adapters are set up.
        packages = DatabaseClient.getPackages(mContext, catalogId, productId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);

        // Cleared first so carts of packages from an earlier load do not remain. Null packages are
        // skipped, and each other package gets a key holding whatever getCart returned for it.
        mapCarts.clear();
        if (packages != null && !packages.isEmpty()) {
            for (DBPackageModel packageModel : packages) {
                if (packageModel != null) {
                    DBCartModel cart = DatabaseClient.getCart(mContext, packageModel.catalog_id, packageModel.id);
                    mapCarts.put(packageModel.id, cart);
                }
            }
        }
        specifications = DatabaseClient.getSpecifications(mContext, catalogId, productId);
        resources = DatabaseClient.getResources(mContext, catalogId, productId);
        videos = DatabaseClient.getVideosByProductId(mContext, catalogId, productId);
        forms = DatabaseClient.getProductForms(mContext, catalogId, productId);
        scripts = DatabaseClient.getProductScripts(mContext, catalogId, productId);
        // The map is looked up only for a positive map_point_id. Otherwise map keeps its earlier
        // value.
        if (product != null && product.map_point_id > 0) {
            map = DatabaseClient.getMapByPointId(mContext, catalogId, product.map_point_id);
        }

        // check in favourites
        if (product != null) {
            // The favourite flag is stored on the loaded product object itself.
            product.isFavourite = DatabaseClient.isProductInFavourites(mContext, productId);
        }

        // The old helper is stopped and dropped before a new one is built, so a reload never
        // leaves two helpers running. Without a banner the field ends up null.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        if (hasBanner) {
            bannerLayoutHelper = new BannerLayoutHelper(baseActivity, catalog, product, banners, mTheme, mPage);
        }

        resourceTypesMap = DatabaseClient.getResourceTypes(mContext);

        // Parses only when the raw string differs from the last one parsed. On the first load
        // prevDataSets is null, equals(null) is false, and the string is parsed. A later load with
        // the same string skips the parse and leaves updateDataSets untouched.
        if (product != null && !product.datasets.equals(prevDataSets)) {
            dataSets = DataSetParser.parse(product.datasets);
            prevDataSets = product.datasets;
            updateDataSets = true;
        }
        if (catalog != null) {
            // With a null catalog, sectionsOrder keeps its earlier value. findView iterates it
            // without a null check.
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }

        // Images load without a permission check. populateImages shows the section whenever there
        // is at least one image.
        images = DatabaseClient.getProductImages(mContext, catalogId, productId);

        // Reference data loads only with the PRODUCT_REFERENCE permission. Without it the three
        // fields keep their earlier values, which are null on a first load, and populateRef then
        // finds nothing to show.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.PRODUCT_REFERENCE)) {
            referenceGroups = DatabaseClient.getReferenceGroups(mContext, catalogId);
            refProducts = DatabaseClient.getReferenceProducts(mContext, catalogId, productId);
            refCategories = DatabaseClient.getReferenceCategories(mContext, catalogId, productId);
        }
    }

    @Override
    protected boolean isValidFragment() {
        // configData, configView, applyThemeColor and the click handlers dereference catalog and
        // product without checks, so they need this condition to hold.
        return catalog != null && product != null;
    }

    @Override
    public void configData() {

        // Each theme color is resolved from the product's value and the catalog's value, passed in
        // that order to StringUtils.getThemeColor.
        mColorBG = StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color);
        mColorText = StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color);
        mColorScreen = StringUtils.getThemeColor(product.theme_screen_color, catalog.theme_screen_color);

        mPageTitle = product.title;
    }


    /**
     * Inflates every section layout without attaching it, then appends only the sections named in
     * sectionsOrder.ordersProduct, in that list's order. A section left out of the list stays
     * detached even if configView later makes it visible. All field lookups run for every section,
     * so configView and the populate methods can use the fields without null checks.
     */
    @Override
    public void findView(View view) {
        LinearLayout llParent;
        View includeView;

        // banner
        includeView = view.findViewById(R.id.banner_layout);
        // The banner include comes from the fragment layout and is shown only when loadFromStorage
        // built a helper.
        if (bannerLayoutHelper != null) {
            includeView.setVisibility(View.VISIBLE);
            bannerLayoutHelper.findView(includeView);
        } else {
            includeView.setVisibility(View.GONE);
        }


        // content
        llParent = view.findViewById(R.id.ll_content);
        // Kept in a field because the section loop at the end of this method appends to it.
        llContent = llParent;


        // packages

        includeView = inflater.inflate(R.layout.activity_product_packages, llParent, false);

        llSectionPackages = includeView.findViewById(R.id.sectionPackages);
        tvHeadPackages = includeView.findViewById(R.id.text_packages);
        rvPackages = includeView.findViewById(R.id.packages);
        vShadowPackages = includeView.findViewById(R.id.shadow_packages);


        // description

        includeView = inflater.inflate(R.layout.activity_product_description, llParent, false);

        llSectionDescription = includeView.findViewById(R.id.sectionDescription);
        tvHeadDescription = includeView.findViewById(R.id.text_description);
        tvDescription = includeView.findViewById(R.id.description);
        vShadowDescription = includeView.findViewById(R.id.shadow_description);


        // data sets

        includeView = inflater.inflate(R.layout.activity_product_data_sets, llParent, false);
        // Only the container is kept; its contents are built later by populateDataSets.
        llSectionDataSets = includeView.findViewById(R.id.sectionDataSets);

        // specifications

        includeView = inflater.inflate(R.layout.activity_product_specification, llParent, false);

        llSectionSpecifications = includeView.findViewById(R.id.sectionSpecifications);
        tvHeadSpecifications = includeView.findViewById(R.id.text_specifications);
        rvSpecifications = includeView.findViewById(R.id.specifications);
        vShadowSpecification = includeView.findViewById(R.id.shadow_specification);


        // resources

        includeView = inflater.inflate(R.layout.activity_product_resources, llParent, false);

        llSectionResources = includeView.findViewById(R.id.sectionResources);
        tvHeadResources = includeView.findViewById(R.id.text_resources);
        rvResources = includeView.findViewById(R.id.resources);
        vShadowResources = includeView.findViewById(R.id.shadow_resources);


        // videos

        includeView = inflater.inflate(R.layout.activity_product_videos, llParent, false);

        llSectionVideos = includeView.findViewById(R.id.sectionVideos);
        tvHeadVideos = includeView.findViewById(R.id.text_videos);
        rvVideos = includeView.findViewById(R.id.videos);
        vShadowVideos = includeView.findViewById(R.id.shadow_videos);

        // forms

        includeView = inflater.inflate(R.layout.activity_product_forms, llParent, false);

        llSectionForms = includeView.findViewById(R.id.sectionForms);
        tvHeadForms = includeView.findViewById(R.id.text_forms);
        rvForms = includeView.findViewById(R.id.forms);
        vShadowForms = includeView.findViewById(R.id.shadow_forms);

        // scripts

        includeView = inflater.inflate(R.layout.activity_product_scripts, llParent, false);

        llSectionScripts = includeView.findViewById(R.id.sectionScripts);
        tvHeadScripts = includeView.findViewById(R.id.text_scripts);
        rvScripts = includeView.findViewById(R.id.scripts);
        vShadowScripts = includeView.findViewById(R.id.shadow_scripts);

        // navigation maps

        includeView = inflater.inflate(R.layout.activity_product_navigation_maps, llParent, false);

        // The map section has no list. It shows a logo, a title and a take-me-there icon inside a
        // single clickable content area.
        llSectionNavigationMaps = includeView.findViewById(R.id.section_navigation_maps);
        llNavigationMapContent = includeView.findViewById(R.id.layout_navigation_map_content);
        tvHeadNavigationMaps = includeView.findViewById(R.id.text_navigation_maps);
        ivMapLogo = includeView.findViewById(R.id.map_logo);
        tvMapTitle = includeView.findViewById(R.id.map_title);
        ivTakeMeThere = includeView.findViewById(R.id.take_me_there);
        vShadowNavigationMaps = includeView.findViewById(R.id.shadow_navigation_maps);


        // images

        includeView = inflater.inflate(R.layout.activity_product_images, llParent, false);

        llSectionImages = includeView.findViewById(R.id.sectionImages);
        tvHeadImages = includeView.findViewById(R.id.text_images);
        rvImages = includeView.findViewById(R.id.images);
        vShadowImages = includeView.findViewById(R.id.shadow_images);


        // ref products

        includeView = inflater.inflate(R.layout.activity_product_ref_products, llParent, false);

        llSectionReferenceProducts = includeView.findViewById(R.id.sectionRefProducts);
        rvRefProducts = includeView.findViewById(R.id.recycler_view);


        // ref categories

        includeView = inflater.inflate(R.layout.activity_product_ref_categories, llParent, false);

        llSectionReferenceCategories = includeView.findViewById(R.id.sectionRefCategories);
        rvRefCategories = includeView.findViewById(R.id.recycler_view);


        // call to action
        ivPhone = (ImageView) view.findViewById(R.id.cta_phone);
        ivCart = (ImageView) view.findViewById(R.id.cta_cart);
        ivEnquiry = (ImageView) view.findViewById(R.id.cta_enquiry);


        // Each entry's order name is mapped to a section by getByName. For example, ordersProduct
        // of DESCRIPTION, PACKAGES, IMAGES attaches exactly those three sections in that order,
        // and videos, forms and the rest stay detached.
        for (final SectionsOrderParser.SectionsData data : sectionsOrder.ordersProduct) {
            SectionsOrderParser.SECTION_ORDER_PRODUCT section = SectionsOrderParser.SECTION_ORDER_PRODUCT.getByName(data.order);
            switch (section) {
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
                case PACKAGES:
                    ViewUtils.addView(llContent, llSectionPackages);
                    break;
                case DESCRIPTION:
                    ViewUtils.addView(llContent, llSectionDescription);
                    break;
                case DATA_SETS:
                    ViewUtils.addView(llContent, llSectionDataSets);
                    break;
                case SPECIFICATION:
                    ViewUtils.addView(llContent, llSectionSpecifications);
                    break;
                case RESOURCES:
                    ViewUtils.addView(llContent, llSectionResources);
                    break;
                case IMAGES:
                    ViewUtils.addView(llContent, llSectionImages);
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

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();

            // The compare icon is shown only when isProductAllowComparision passes. The null check
            // covers a banner layout without that icon.
            if (bannerLayoutHelper.ivCompare != null) {
                if (isProductAllowComparision()) {
                    bannerLayoutHelper.ivCompare.setVisibility(View.VISIBLE);
                } else {
                    bannerLayoutHelper.ivCompare.setVisibility(View.GONE);
                }
            }
        }

        // set heading
        tvHeadPackages.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.PACKAGE), catalog.getHeading(HeadingProduct.PACKAGE), R.string.txt_packages));
        // Each heading, including the packages heading above, passes the product's heading, the
        // catalog's heading and a default string resource, in that order, to
        // getStringWithFallbacksCap.
        tvHeadDescription.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.DESCRIPTION), catalog.getHeading(HeadingProduct.DESCRIPTION), R.string.txt_description));
        tvHeadSpecifications.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.SPECIFICATION), catalog.getHeading(HeadingProduct.SPECIFICATION), R.string.txt_specifications));
        tvHeadResources.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.RESOURCE), catalog.getHeading(HeadingProduct.RESOURCE), R.string.txt_resources));
        tvHeadVideos.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.VIDEO), catalog.getHeading(HeadingProduct.VIDEO), R.string.txt_videos));
        tvHeadForms.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.FORM), catalog.getHeading(HeadingProduct.FORM), R.string.txt_forms));
        tvHeadScripts.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.SCRIPT), catalog.getHeading(HeadingProduct.SCRIPT), R.string.txt_scripts));
        tvHeadImages.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.IMAGE), catalog.getHeading(HeadingProduct.IMAGE), R.string.txt_images));
        tvHeadNavigationMaps.setText(StringUtils.getStringWithFallbacksCap(mContext,
                product.getHeading(HeadingProduct.MAP), catalog.getHeading(HeadingProduct.MAP), R.string.txt_map));


        // description

        if (StringUtils.isEmptyString(product.item_description)) {
            // An empty description hides the section. A non-empty one leaves its visibility as the
            // layout sets it.
            llSectionDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));

            // The auto-link mask is set before setText because auto-linking is applied when the
            // text is set. Linkify.ALL links every kind of address Linkify knows, drawn in the
            // vp_link_color color.
            tvDescription.setAutoLinkMask(Linkify.ALL);
            tvDescription.setText(product.item_description);
        }


        // resources, videos, forms, scripts, reference
        VirtuBoxPermission[] perms = new VirtuBoxPermission[]{
                VirtuBoxPermission.RESOURCE, VirtuBoxPermission.VIDEO, VirtuBoxPermission.FORM,
                VirtuBoxPermission.SCRIPT, VirtuBoxPermission.PRODUCT_REFERENCE,
                VirtuBoxPermission.PRODUCT_REFERENCE};
        // perms and llGroups are parallel arrays: index i pairs a permission with the section it
        // gates. That is why PRODUCT_REFERENCE appears twice, once for each reference section. A
        // new gated section has to go into both arrays at the same position.
        LinearLayout[] llGroups = new LinearLayout[]{
                llSectionResources, llSectionVideos, llSectionForms, llSectionScripts,
                llSectionReferenceProducts, llSectionReferenceCategories};

        for (int i = 0; i < perms.length; i++) {
            VirtuBoxPermission perm = perms[i];
            LinearLayout ll = llGroups[i];

            // This sets only the permission baseline. The populate methods in updateUI hide these
            // sections again when they have no entries.
            if (baseActivity.hasPermissions(permissions, perm)) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }
        }

        // The map section needs both the MAP permission and a loaded map. The logo comes from the
        // map when it has one, otherwise from the catalog, and is left unset when neither has one.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.MAP)) {
            if (map != null) {
                llSectionNavigationMaps.setVisibility(View.VISIBLE);
                ivMapLogo.setTag(1);
                if (map.hasMapLogo()) {
                    ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
                } else if (catalog.hasLogo()) {
                    ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
                }
                tvMapTitle.setText(map.title);
                // The take-me-there icon is tinted with the activity's theme background color.
                ivTakeMeThere.setColorFilter(baseActivity.getThemeBGColor());
            } else {
                llSectionNavigationMaps.setVisibility(View.GONE);
            }
        } else {
            llSectionNavigationMaps.setVisibility(View.GONE);
        }

        // videosForUI is still empty at this point. populateVideos fills it and notifies this
        // adapter, so updateUI must come after configView. reCheck gets the full loaded video list
        // and this fragment as its callback target.
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        setLinearVerticalRecycleAdapter(rvVideos, videoAdapter);
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        // The form and script adapters follow the same pattern: built here over empty lists, then
        // filled and notified in updateUI.
        formAdapter = new FormAdapter(mContext, formsForUI);
        setLinearVerticalRecycleAdapter(rvForms, formAdapter);

        scriptAdapter = new ScriptAdapter(mContext, scriptsForUI);
        setLinearVerticalRecycleAdapter(rvScripts, scriptAdapter);

        // setRefPages keeps an adapter the RecyclerView already has. A second configView therefore
        // reuses these adapters and only refreshes their colors.
        adapterRefProducts = setRefPages(rvRefProducts, adapterRefProducts, listRefProducts);
        adapterRefCategories = setRefPages(rvRefCategories, adapterRefCategories, listRefCategories);

        // Only the adapter is set here. populateImages chooses the layout manager once the number
        // of images is known.
        imageAdapter = new ProductImageAdapter(mContext, imagesForUI);
        rvImages.setAdapter(imageAdapter);


        // call to action

        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION)
                && catalog.is_cta_product_enabled) {
            // The phone icon shows when either the product or the catalog has a phone. The cart
            // icon also needs the ORDER permission and at least one loaded package. The enquiry
            // icon has no further condition.
            ivPhone.setVisibility(TextUtils.isEmpty(product.phone) && TextUtils.isEmpty(catalog.phone) ?
                    View.GONE : View.VISIBLE);
            ivCart.setVisibility(baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER) &&
                    packages != null && !packages.isEmpty() ? View.VISIBLE : View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }
    }

    /**
     * Overload for the in-page lists. It turns off scrolling in both directions, so the list does
     * not scroll on its own.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        setLinearVerticalRecycleAdapter(recyclerView, adapter, false, false);
    }

    private void setLinearVerticalRecycleAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                 final boolean scrollVertically, final boolean scrollHorizontally) {
        // An anonymous LinearLayoutManager subclass fixes the scroll flags to the given values.
        // The divider follows the manager's orientation, vertical by default. Each call adds one
        // more divider decoration to the RecyclerView it is given.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return scrollVertically;
            }

            @Override
            public boolean canScrollHorizontally() {
                return scrollHorizontally;
            }
        };
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mContext, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new non-scrolling ReferencePageAdapter over items when the RecyclerView has no
     * adapter or the passed adapter is null; otherwise it keeps the passed one. In both cases it
     * reapplies the activity's theme colors and returns the adapter for the caller to store.
     */
    private ReferencePageAdapter setRefPages(RecyclerView recyclerView,
                                             ReferencePageAdapter adapter, ArrayList items) {
        if (recyclerView.getAdapter() == null || adapter == null) {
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
            adapter = new ReferencePageAdapter(mContext, mTheme, mPage, catalog, items);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        adapter.setThemeBgColor(baseActivity.getThemeBGColor());
        adapter.setThemeTextColor(baseActivity.getThemeTextColor());

        return adapter;
    }

    /**
     * Comparison needs the COMPARE permission, a loaded compare group, at least two products in
     * that group, and at least one specification or package. For example, two group products with
     * no specifications and one package pass; with no packages either, the last step fails.
     */
    private boolean isProductAllowComparision() {
        if (!baseActivity.hasPermissions(permissions, VirtuBoxPermission.COMPARE)) {
            return false;
        }

        if (compareGroup == null) {
            return false;
        }

        if (compareGroupProducts == null || compareGroupProducts.size() < 2) {
            return false;
        }

        boolean specificationsEmpty = (specifications == null || specifications.isEmpty());
        boolean packagesEmpty = packages == null || packages.isEmpty();

        return !(specificationsEmpty && packagesEmpty);
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();

        // Each section's shadow view takes the activity's theme background color, including
        // sections that findView never attached.
        baseActivity.setThemeBGColor(vShadowDescription);
        baseActivity.setThemeBGColor(vShadowSpecification);
        baseActivity.setThemeBGColor(vShadowPackages);
        baseActivity.setThemeBGColor(vShadowResources);
        baseActivity.setThemeBGColor(vShadowVideos);
        baseActivity.setThemeBGColor(vShadowForms);
        baseActivity.setThemeBGColor(vShadowScripts);
        baseActivity.setThemeBGColor(vShadowImages);
        baseActivity.setThemeBGColor(vShadowNavigationMaps);

        // Turns the resolved product or catalog colors into ints, with vp_theme_bg and
        // vp_theme_text as the fallback resources. All three call-to-action icons are then styled
        // from the product's and the catalog's CTA models with these colors.
        int themeBGColor = baseActivity.getColor(
                StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color), R.color.vp_theme_bg);
        int themeTextColor = baseActivity.getColor(
                StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color), R.color.vp_theme_text);

        CtaModel productCta = product.getCtaModel();
        CtaModel catalogCta = catalog.getCtaModel();

        ViewUtils.setCtaThemeColor(ivPhone, productCta, catalogCta, themeBGColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivCart, productCta, catalogCta, themeBGColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, productCta, catalogCta, themeBGColor, themeTextColor);
    }

    @Override
    public void setListener() {
        super.setListener();

        // Clicks are wired only for adapters and helpers that configView has already created.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setListener();
        }

        // The map click handler is registered inside this block, so it exists only when
        // videoAdapter does. It reads map.id, and the map section is hidden in configView whenever
        // map is null.
        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel model) {
                    // DOWNLOAD logs the event and starts a fetch with this fragment as listener,
                    // whose callbacks refresh the list. PLAY opens the player. The two in-progress
                    // states only show a toast.
                    switch (model.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage,
                                            AnalyticsConstants.TRIGGER.LIST), model,
                                    product);
                            VideoHelper.getInstance(mContext).getVideoFile(model, catalog.id, ProductFragment.this);
                            break;
                        case PLAY:
                            IntentUtils.launchVideoPlay(mContext, mTheme, mPage,
                                    AnalyticsConstants.TRIGGER.LIST, model, product);
                            break;
                        case DOWNLOADING:
                            baseActivity.toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            baseActivity.toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel model) {
                    // Tapping a video row outside its state control opens the video's description
                    // page.
                    IntentUtils.launchVideoDescription(mContext, mTheme, mPage,
                            AnalyticsConstants.TRIGGER.LIST, model, product);
                }
            });

            llNavigationMapContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage,
                            AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_ICON), map);
                    // The map points screen receives the product id, the map id and the product's
                    // map point id, so it can open at this product's point.
                    IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
                }
            });
        }

        if (formAdapter != null) {
            formAdapter.setOnClickListener(new FormAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFormModel model) {
                    // Forms open with EnquiryType.PRODUCT and the product id, so a submission is
                    // tied to this product.
                    IntentUtils.launchForm(baseActivity, catalog, productId, EnquiryType.PRODUCT,
                            model, "", mTheme, mPage, AnalyticsConstants.EVENT.FORM,
                            AnalyticsConstants.TRIGGER.LIST);
                }
            });
        }

        if (scriptAdapter != null) {
            scriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBScriptModel model) {
                    IntentUtils.launchScript(mContext, catalog.id, productId, model,
                            mTheme, mPage, AnalyticsConstants.EVENT.SCRIPT,
                            AnalyticsConstants.TRIGGER.LIST);
                }
            });
        }

        if (imageAdapter != null) {
            imageAdapter.setOnClickListener(new ProductImageAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBImageModel model, int position) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.PRODUCT_IMAGES, mPage,
                                    AnalyticsConstants.TRIGGER.LIST),
                            model);

                    // The zoom screen receives the whole imagesForUI list and the tapped position,
                    // so the user can page through all product images starting at the tapped one.
                    ImageZoomActivity.start(mContext, imagesForUI, position, productId, catalog.id, product.title,
                            product.theme_bg_color, product.theme_text_color);
                }
            });
        }

        // This is the same condition as the icon visibility in configView, so listeners are
        // attached only when the icons can be shown.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.CONTACT_PHONE, mPage,
                                    AnalyticsConstants.TRIGGER.CTA),
                            product);
                    // The product phone is used when set, otherwise the catalog phone. Nothing is
                    // launched when both are empty.
                    String phone = TextUtils.isEmpty(product.phone) ? catalog.phone : product.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.CART_ADD, mPage,
                                    AnalyticsConstants.TRIGGER.CTA),
                            product);
                    // cartCallToAction decides between a direct add and the package picker dialog.
                    cartCallToAction();
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enquiry screen receives the whole product and EnquiryType.PRODUCT.
                    IntentUtils.launchEnquiryIntent(baseActivity, catalog, product, EnquiryType.PRODUCT, mTheme, mPage,
                            AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }

        if (adapterRefProducts != null) {
            adapterRefProducts.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object model, int position) {
                    // Reference items are mixed with GroupModel headers, so anything that is not a
                    // product is ignored.
                    if (!(model instanceof DBProductModel)) return;

                    // This local product shadows the field, so the analytics event and the
                    // launched page use the clicked reference product.
                    DBProductModel product = (DBProductModel) model;
                    ArrayList<Integer> arrayList = new ArrayList<>();

                    // Collects the ids of every product in the reference list, skipping headers,
                    // and passes them to the product page. For example, header A, product 5,
                    // product 9, header B, product 2 gives ids 5, 9, 2.
                    if (!listRefProducts.isEmpty()) {
                        for (int i = 0; i < listRefProducts.size(); i++) {
                            Object item = listRefProducts.get(i);
                            if (item instanceof DBProductModel) {
                                arrayList.add(((DBProductModel) item).id);
                            }
                        }
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.PRODUCT, mPage,
                            AnalyticsConstants.TRIGGER.REFERENCE_PRODUCTS), product);
                    IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog, product, catalog.theme, arrayList);
                }
            });
        }

        if (adapterRefCategories != null) {
            adapterRefCategories.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object model, int position) {
                    // Headers and other non-category items are ignored.
                    if (!(model instanceof DBCategoryModel)) return;

                    DBCategoryModel category = (DBCategoryModel) model;

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CATEGORY, mPage,
                            AnalyticsConstants.TRIGGER.REFERENCE_CATEGORIES), category);
                    // The category screen class is resolved for the catalog's theme, and the
                    // catalog and category ids are passed as extras.
                    Intent intent = ThemeUtils.getIntent(mContext, CategoryActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("categoryId", category.id);

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Cart icon action. With no packages it does nothing, with exactly one it adds that package,
     * and with two or more it opens the picker. For example, three packages open the dialog, and a
     * single package goes straight to addInCart.
     */
    private void cartCallToAction() {
        if (packagesForUI.isEmpty()) {
            return;
        }
        if (packagesForUI.size() > 1) {
            showPackagesListDialog();
        } else {
            DBPackageModel packageModel = packagesForUI.get(0);
            addInCart(packageModel);
        }
    }

    /**
     * A user who is not logged in is sent to login and nothing is added. Otherwise the shared cart
     * map, the product and the package go to the activity listener, and the in-page package list
     * is refreshed. Nothing happens when the listener is null.
     */
    private void addInCart(DBPackageModel model) {
        // open login page if user is not logged in
        if (!SettingClient.isUserLoggedIn(mContext)) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                    AnalyticsConstants.EVENT.LOGOUT, mPage,
                    AnalyticsConstants.TRIGGER.AUTH), model);
            LoginUtils.login(baseActivity, 24, catalog.theme);
            return;
        }

        if (listener != null) {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CART_ADD, mPage,
                            AnalyticsConstants.TRIGGER.LIST),
                    model);
            listener.addInCart(mapCarts, product, model);
            notifyAdapter(rvPackages);
        }
    }

    /**
     * Does nothing when the RecyclerView has no adapter yet, as before populatePackages has
     * attached one.
     */
    private void notifyAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch, only with its close button.
     * The shared list layout's search box and empty message are hidden, and the list scrolls
     * vertically. Adding from the dialog goes through addInCart, so the login check and package
     * refresh apply, and the dialog stays open.
     */
    private void showPackagesListDialog() {
        PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency,
                packagesForUI, mapCarts, new PackageAdapter.CartListener() {
            @Override
            public void addCart(DBPackageModel packageModel) {
                addInCart(packageModel);
            }
        }, baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_rv);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // title
        ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_to_cart));

        // search
        EditText editText = dialog.findViewById(R.id.et_search);
        editText.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        editText.setVisibility(View.GONE);

        // list
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        setLinearVerticalRecycleAdapter(recyclerView, adapter, true, false);

        // empty
        TextView tvEmpty = dialog.findViewById(R.id.empty_msg);
        tvEmpty.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));
        tvEmpty.setVisibility(View.GONE);

        // close button
        TextView tvClose = dialog.findViewById(R.id.btn_dismiss);
        ViewUtils.setThemeProperty(tvClose, LocalizeStringUtils.getString(mContext, R.string.txt_close),
                baseActivity.getThemeTextColor(), baseActivity.getThemeBGColor(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Posts the refresh to the main thread, so the VideoHelper callbacks below can arrive on any
     * thread. The null check covers callbacks that arrive before configView has created the
     * adapter.
     */
    private void notifyVideoAdapter() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Refreshes every section from the loaded db fields. The populate methods rebuild the *ForUI
     * lists each time and use adapters built in configView, so this can run again after a reload.
     */
    @Override
    public void updateUI() {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI();
        }

        populateDataSets();
        populatePackages();
        populateSpecifications();
        populateResources();
        populateVideos();
        populateForms();
        populateScripts();
        populateImages();
        populateRefProducts();
        populateRefCategories();
    }

    /**
     * Runs later on the view's message queue, not inline. The section is rebuilt only when
     * updateDataSets is set or it has no children yet, so repeated updateUI calls with an
     * unchanged datasets string keep the existing views. With no data sets it stays hidden.
     */
    private void populateDataSets() {
        llSectionDataSets.post(new Runnable() {
            @Override
            public void run() {
                llSectionDataSets.setVisibility(View.GONE);
                if (dataSets != null && !dataSets.isEmpty()) {
                    llSectionDataSets.setVisibility(View.VISIBLE);

                    if (updateDataSets || llSectionDataSets.getChildCount() < 1) {
                        updateDataSets = false;
                        llSectionDataSets.removeAllViews();

                        for (DataSetParser.DataSet dataSet : dataSets) {
                            DataSetUtils.addDataSet(baseActivity, llSectionDataSets, dataSet,
                                    catalog, product, currency, mTheme, mPage);
                        }
                    }
                } else {
                    llSectionDataSets.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds packagesForUI from clones and attaches a new PackageAdapter on every call. Its cart
     * callback checks login and calls the listener like addInCart, but without the notifyAdapter
     * step.
     */
    private void populatePackages() {
        packagesForUI.clear();

        for (DBPackageModel packageModel : packages) {
            packagesForUI.add(packageModel.clone());
        }

        if (packagesForUI != null && packagesForUI.size() > 0) {
            llSectionPackages.setVisibility(View.VISIBLE);
            PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts, new PackageAdapter.CartListener() {
                @Override
                public void addCart(DBPackageModel packageModel) {
                    if (SettingClient.isUserLoggedIn(mContext)) {
                        if (listener != null) {
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.CART_ADD, mPage,
                                            AnalyticsConstants.TRIGGER.LIST),
                                    packageModel);
                            listener.addInCart(mapCarts, product, packageModel);
                        }
                    } else {
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                        AnalyticsConstants.EVENT.LOGOUT, mPage,
                                        AnalyticsConstants.TRIGGER.AUTH),
                                packageModel);
                        LoginUtils.login(baseActivity,
                                24, catalog.theme);
                    }
                }
            }, baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER));
            // Every call also adds one more divider decoration to rvPackages, through
            // setLinearVerticalRecycleAdapter.
            setLinearVerticalRecycleAdapter(rvPackages, adapter);
        } else {
            llSectionPackages.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the section when there are no specifications. Otherwise it builds an adapter that also
     * receives the catalog's specification_configs.
     */
    private void populateSpecifications() {
        specificationsForUI.clear();

        for (DBSpecificationModel specification : specifications) {
            specificationsForUI.add(specification.clone());
        }

        if (specificationsForUI != null && specificationsForUI.size() > 0) {
            SpecificationAdapter adapter = new SpecificationAdapter(mContext, catalog.specification_configs, specificationsForUI);
            setLinearVerticalRecycleAdapter(rvSpecifications, adapter);
        } else {
            llSectionSpecifications.setVisibility(View.GONE);
        }
    }

    private void populateResources() {
        resourcesForUI.clear();
        if (resources != null && !resources.isEmpty()) {
            for (DBResourceModel resource : resources) {
                resourcesForUI.add(resource.clone());
            }
        }

        // The section needs both the RESOURCE permission and at least one resource. A click looks
        // up the resource type by resource_type_id in resourceTypesMap and passes it to
        // ResourceUtils.handleResource.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.RESOURCE) && resourcesForUI != null && resourcesForUI.size() > 0) {
            llSectionResources.setVisibility(View.VISIBLE);
            ResourceAdapter adapter = new ResourceAdapter(mContext, catalog, resourcesForUI,
                    resourceTypesMap, baseActivity.getThemeBGColor(), baseActivity.getThemeTextColor(),
                    new ResourceAdapter.OnClickListener() {
                        @Override
                        public void onViewClick(DBResourceModel model) {
                            ResourceUtils.handleResource(baseActivity, resourceTypesMap.get(model.resource_type_id), model,
                                    mTheme, mPage, AnalyticsConstants.TRIGGER.LIST);
                        }
                    });
            setLinearVerticalRecycleAdapter(rvResources, adapter);
        } else {
            llSectionResources.setVisibility(View.GONE);
        }
    }

    /**
     * Videos are copied by reference, not cloned, and nulls are skipped. The adapter from
     * configView is notified, so configView must already have run.
     */
    private void populateVideos() {
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video : videos) {
                if (video != null) {
                    videosForUI.add(video);
                }
            }
        }

        videoAdapter.notifyDataSetChanged();

        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.VIDEO) && videosForUI != null && videosForUI.size() > 0) {
            llSectionVideos.setVisibility(View.VISIBLE);
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Forms are cloned, and nulls are skipped. The section needs the FORM permission and at least
     * one form.
     */
    private void populateForms() {
        formsForUI.clear();
        if (forms != null && !forms.isEmpty()) {
            for (DBFormModel form : forms) {
                if (form != null) {
                    formsForUI.add(form.clone());
                }
            }
        }

        formAdapter.notifyDataSetChanged();

        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.FORM) && formsForUI != null && formsForUI.size() > 0) {
            llSectionForms.setVisibility(View.VISIBLE);
        } else {
            llSectionForms.setVisibility(View.GONE);
        }
    }

    /**
     * Scripts follow the same pattern, gated by the SCRIPT permission.
     */
    private void populateScripts() {
        scriptsForUI.clear();
        if (scripts != null && !scripts.isEmpty()) {
            for (DBScriptModel script : scripts) {
                if (script != null) {
                    scriptsForUI.add(script.clone());
                }
            }
        }

        scriptAdapter.notifyDataSetChanged();

        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.SCRIPT) && scriptsForUI != null && scriptsForUI.size() > 0) {
            llSectionScripts.setVisibility(View.VISIBLE);
        } else {
            llSectionScripts.setVisibility(View.GONE);
        }
    }

    /**
     * Images are cloned and nulls skipped. The section shows whenever there is at least one image,
     * with no permission check.
     */
    private void populateImages() {
        imagesForUI.clear();
        if (images != null && !images.isEmpty()) {
            for (DBImageModel image : images) {
                if (image != null) {
                    imagesForUI.add(image.clone());
                }
            }
        }

        imageAdapter.notifyDataSetChanged();

        if (imagesForUI != null && imagesForUI.size() > 0) {
            llSectionImages.setVisibility(View.VISIBLE);

            // Fewer than three images sit in one non-scrolling horizontal row. Three or more use a
            // non-scrolling three-column grid. For example, two images make one row, and seven
            // images make three rows of 3, 3 and 1.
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

    /**
     * Both reference sections use the shared populateRef, each with its own section, adapter, map
     * and list.
     */
    private void populateRefProducts() {
        populateRef(llSectionReferenceProducts, adapterRefProducts, refProducts, listRefProducts);
    }

    private void populateRefCategories() {
        populateRef(llSectionReferenceCategories, adapterRefCategories, refCategories, listRefCategories);
    }

    /**
     * Flattens the reference map into refList in referenceGroups order. For each group it adds a
     * GroupModel header with the group title and then the group's items, skipping null groups and
     * groups with no list. For example, if only the second of two groups has two products, the
     * list is that group's header and its two products. The section is hidden when the list ends
     * up empty.
     */
    private void populateRef(LinearLayout llSection, ReferencePageAdapter adapter,
                             HashMap refMap, ArrayList refList) {
        refList.clear();
        if (refMap != null && !refMap.isEmpty() && referenceGroups != null) {
            for (DBReferenceGroupModel group : referenceGroups) {
                if (group == null) continue;

                Object value = refMap.get(group.id);
                if (value instanceof ArrayList) {
                    ArrayList list = (ArrayList) value;

                    if (list == null || list.isEmpty()) continue;
                    refList.add(new GroupModel(group.title));
                    refList.addAll(list);
                }
            }
        }

        // The adapter is the one setRefPages created over this same list field, so configView must
        // have run before updateUI.
        adapter.notifyDataSetChanged();

        if (refList != null && !refList.isEmpty()) {
            llSection.setVisibility(View.VISIBLE);
        } else {
            llSection.setVisibility(View.GONE);
        }
    }

    /**
     * Every VideoHelper outcome, success or failure, only refreshes the video rows.
     */
    @Override
    public void onSuccess(File file) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String error) {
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
    public void onFragmentSelected() {
        super.onFragmentSelected();

        // Logs a product view with the SWEEP trigger each time this page becomes the selected one.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.SWEEP), product);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_product;
    }
}
