/*
 * Shows one category's subcategories and products as groups in an ExpandableListView, with
 * optional phone and enquiry buttons. loadFromStorage reads the products, subcategories,
 * permissions and the catalog's section order. configView builds the adapter around the groups
 * list and dataMap, and updateUI refills those two collections in section order and notifies the
 * adapter. Tapping a product opens it along with the ids of all displayed products, and tapping a
 * subcategory opens a CategoryActivity for it. Product taps, subcategory taps, phone taps and
 * selection are logged to analytics.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme2.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme2.adapter.ExpandableListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class CategoryFragment extends VideoListFragment {
    private ExpandableListView elv;
    private ExpandableListAdapter adapter;

    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;

    private SectionsOrderParser.SectionsOrder sectionsOrder;

    /**
     * The adapter receives these two collections by reference, so updateUI changes them in place
     * instead of replacing them.
     */
    private ArrayList<GroupModel> groups = new ArrayList<>();
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();

    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    private ArrayList<DBPermissionModel> permissions = new ArrayList<>();

    /**
     * These hold the models shown in the list. The same list objects are reused on every refresh
     * and are stored directly as values in dataMap.
     */
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    private ArrayList<ExpandableGridModel> categoriesForUI = new ArrayList<>();

    /**
     * The fragment opens with mPage set to CATEGORY, and the ids are stored under the keys that
     * readArguments reads back.
     */
    public static CategoryFragment newInstance(int catalogId, int categoryId) {
        Bundle args = new Bundle();
        args.putInt(CATALOG_ID, catalogId);
        args.putInt(CATEGORY_ID, categoryId);
        args.putSerializable(M_PAGE, PAGE.CATEGORY);

        CategoryFragment f = new CategoryFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.theme2_category_fragment;
    }

    @Override
    protected boolean isValidFragment() {
        // Only catalog and category are required here. The product and category lists may still be
        // null, and addProducts and addCategories check for that.
        return catalog != null && category != null;
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        products = DatabaseClient.getProducts(baseActivity, catalogId, category_id);
        categories = DatabaseClient.getCategories(baseActivity, catalogId, category_id);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);

        // sectionsOrder stays null when there is no catalog, but then isValidFragment fails and
        // updateUI, which reads sectionsOrder, never runs.
        if (catalog != null) {
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }
    }

    @Override
    protected ListView getListView() {
        return elv;
    }

    @Override
    public void findView(View v) {
        super.findView(v);

        elv = v.findViewById(R.id.expandable_list_view);

        ivPhone = v.findViewById(R.id.cta_phone);
        ivCart = v.findViewById(R.id.cta_cart);
        ivEnquiry = v.findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        super.configView();

        // The adapter is created once and reused when the view is rebuilt, since it already points
        // at groups and dataMap.
        if (adapter == null) {
            adapter = new ExpandableListAdapter(baseActivity, catalog, groups, dataMap, mTheme, mPage);
        }

        elv.setAdapter(adapter);

        // The CTA row needs both the call-to-action permission and the catalog switch, and the
        // cart button is hidden in every case. The phone button shows when either the category or
        // the catalog has a number. For example, an empty category phone with a catalog phone
        // still shows the button.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            ivPhone.setVisibility(TextUtils.isEmpty(category.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();

        // The category and catalog color strings go through getThemeColor, and the activity turns
        // the result into an int, with a vp_theme resource passed alongside. The same pair of
        // colors styles the adapter rows and all three CTA buttons.
        int themeBgColor = baseActivity.getColor(StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color), R.color.vp_theme_bg);
        int themeTextColor = baseActivity.getColor(StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color), R.color.vp_theme_text);

        adapter.setThemeBgColor(themeBgColor);
        adapter.setThemeTextColor(themeTextColor);

        // Each button gets both the category's and the catalog's CTA settings.
        CtaModel ctaModel = category.getCtaModel();
        CtaModel catalogCtaModel = catalog.getCtaModel();

        ViewUtils.setCtaThemeColor(ivPhone, ctaModel, catalogCtaModel, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivCart, ctaModel, catalogCtaModel, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, ctaModel, catalogCtaModel, themeBgColor, themeTextColor);
    }

    @Override
    public void setListener() {
        super.setListener();

        // Clicks are told apart by model type: only products and subcategories react, and any
        // other model is ignored.
        adapter.setOnChildClickListener(new ExpandableListAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel dataModel, int groupPosition, int childPosition) {
                if (dataModel instanceof DBProductModel) {
                    DBProductModel model = (DBProductModel) dataModel;
                    ArrayList<Integer> productIds = new ArrayList<>();

                    // The ids come from productsForUI in display order, so launchProductActivity
                    // receives every listed product and not only the tapped one. With three
                    // products listed, it gets three ids.
                    if (!productsForUI.isEmpty()) {
                        int size = productsForUI.size();
                        for (int i = 0; i < size; ++i) {
                            productIds.add(((DBProductModel) productsForUI.get(i)).id);
                        }
                    }

                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.LIST), model);
                    IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog, model, catalog.theme, productIds);
                } else if (dataModel instanceof DBCategoryModel) {
                    DBCategoryModel subCategory = (DBCategoryModel) dataModel;

                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.LIST), subCategory);

                    // The intent comes from ThemeUtils using the catalog's theme. The ids travel
                    // as extras named catalogId and categoryId, not under the Bundle keys that
                    // newInstance uses.
                    Intent intent = ThemeUtils.getIntent(baseActivity, CategoryActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("categoryId", subCategory.id);
                    baseActivity.startActivity(intent);
                    baseActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        // The listeners are attached under the same condition that made the buttons visible in
        // configView.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.CTA), category);

                    // The category's number wins. The catalog's number is used only when the
                    // category's is null or empty, and nothing is dialed if both are.
                    String phone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchEnquiryIntent(baseActivity, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, TRIGGER.CTA);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        populateProductsAndCategories();
    }

    /**
     * groups and dataMap are rebuilt from scratch on each call, and their order follows
     * sectionsOrder.ordersCategory. A catalog that lists products before categories therefore
     * shows the product group first. Enum values other than PRODUCTS and CATEGORIES add nothing.
     */
    private void populateProductsAndCategories() {
        groups.clear();
        dataMap.clear();

        SectionsOrderParser.SECTION_ORDER_CATEGORY sectionOrderCategory;
        for (SectionsOrderParser.SectionsData sectionsData : sectionsOrder.ordersCategory) {
            sectionOrderCategory = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(sectionsData.order);

            switch (sectionOrderCategory) {
                case PRODUCTS:
                    addProducts();
                    break;

                case CATEGORIES:
                    addCategories();
                    break;
            }
        }

        // A single notify, after all groups are in place, refreshes the list.
        adapter.notifyDataSetChanged();
    }

    private void addCategories() {
        categoriesForUI.clear();

        // Each model's clone, not the loaded object, is what goes into the displayed list.
        if (categories != null && !categories.isEmpty()) {
            for (DBCategoryModel object : categories) {
                categoriesForUI.add(object.clone());
            }
        }

        // A group is added only when it has at least one item, so an empty section leaves no
        // heading. The heading comes from getStringWithFallbacks, given the category's CATEGORY
        // heading and then the catalog's.
        if (categoriesForUI != null && categoriesForUI.size() > 0) {
            String headingName = StringUtils.getStringWithFallbacks(baseActivity,
                    category.getHeading(HeadingUtils.HeadingCategory.CATEGORY),
                    catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
            GroupModel groupModel = new GroupModel(headingName);

            groups.add(groupModel);
            dataMap.put(groupModel, categoriesForUI);
        }
    }

    private void addProducts() {
        productsForUI.clear();

        if (products != null && !products.isEmpty()) {
            for (DBProductModel object : products) {
                productsForUI.add(object.clone());
            }
        }

        // Same rule as in addCategories, but using the PRODUCT headings of the category and the
        // catalog.
        if (productsForUI != null && productsForUI.size() > 0) {
            String headingName = StringUtils.getStringWithFallbacks(baseActivity,
                    category.getHeading(HeadingUtils.HeadingCategory.PRODUCT),
                    catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
            GroupModel groupModel = new GroupModel(headingName);

            groups.add(groupModel);
            dataMap.put(groupModel, productsForUI);
        }
    }

    @Override
    public void onFragmentSelected() {
        // The event is logged after the base class has pushed the colors to the activity, with
        // TRIGGER.SWEEP instead of the LIST trigger used for taps inside the list.
        super.onFragmentSelected();

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.SWEEP), category);
    }
}
