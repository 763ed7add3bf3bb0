/*
 * Shows up to four products of one compare group side by side and lets the user add or remove
 * products. loadFromStorage loads the catalog, the starting product, the currency, the compare
 * group and all products in that group. Each added product gets its specifications and packages
 * fetched and stored by product id, and the shared compareProductData is then rebuilt from the
 * product list and both maps. The menu's add item opens a searchable dialog of group products not
 * yet compared. Picking one, or removing one through the CompareProductsUtil callback, updates the
 * list and maps together and redraws the comparison.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.CompareProductsUtil;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.SearchBaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * This activity is responsible to compare multiple products.
 * 1) Display the selected product and others of its compare group.
 * 2) Allow user to add more products to compare.
 * 3) Allow user to remove compared products from list.
 */
public class CompareProductActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "CompareProductActivity";
    /**
     * Checked only before opening the add dialog from the menu; also the initial capacity of both
     * maps.
     */
    private static final int MAX_PRODUCT_LIMIT = 4;

    private LinearLayout llCompare;
    private TextView tvEmptyMessage;
    /**
     * configView runs again after every add and remove, so this flag limits the automatic dialog
     * to its first run.
     */
    private boolean isAlreadyShownProductList;
    /**
     * Source list for the add dialog; stays null when loadFromStorage finds no catalog or no
     * starting product.
     */
    private ArrayList<DBProductModel> products;

    private int catalogId;
    private int productId;
    /**
     * Set after the first successful load so that a later call to loadFromStorage does not add the
     * starting product or reload the group list.
     */
    private boolean isAdded;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    private DBCompareGroupModel compareGroup;

    /**
     * Keeps products in the order they were added; this list and the two maps below must change
     * together because fillData reads all three.
     */
    private LinkedList<DBProductModel> compareProducts = new LinkedList<>();
    private HashMap<Integer, ArrayList<DBSpecificationModel>> mapProductSpecification = new HashMap<>(MAX_PRODUCT_LIMIT);
    private HashMap<Integer, ArrayList<DBPackageModel>> mapProductPackage = new HashMap<>(MAX_PRODUCT_LIMIT);

    /**
     * Rebuilt by fillData after every add and remove, then passed to CompareProductsUtil for
     * drawing.
     */
    private CompareProductsUtil.CompareProductData compareProductData = new CompareProductsUtil.CompareProductData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.layout_compare_product, theme, AnalyticsConstants.PAGE.COMPARE_PRODUCT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_compare, menu);
        MenuItem mnuAdd = menu.findItem(R.id.add_product);
        mnuAdd.setTitle(LocalizeStringUtils.getString(this, R.string.txt_add));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.add_product) {
            // With four products already compared, 4 < 4 is false, so the user gets the limit
            // toast instead of the dialog.
            if (this.compareProducts.size() < MAX_PRODUCT_LIMIT) {
                showProductListDialog();
            } else {
                toast(R.string.err_compare_max_limit);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProductListDialog() {
        this.populateProducts();
        // Empty when the group has no products or every group product is already compared.
        if (this.productsForUI.isEmpty()) {
            toast(R.string.err_no_more_items);
            return;
        }
        final SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(mContext, catalog, this.productsForUI, -1,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = adapter.getItem(position);
                // Only product items are handled; any other item type returned by the adapter is
                // ignored.
                if (object instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) object;

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.COMPARE_ADD_PRODUCT, mPage, AnalyticsConstants.TRIGGER.MENU_ADD), product);

                    addProductInCompareList(product);
                    // configView hides the empty message now that the list has a product, and
                    // populateCompareProducts redraws the comparison with the new column.
                    configView();
                    populateCompareProducts();
                }
            }
        });
    }

    @Override
    public void readIntent() {
        // A missing extra falls back to 0, and the lookups below then run with id 0.
        this.catalogId = this.getIntent().getIntExtra("catalogId", 0);
        this.productId = this.getIntent().getIntExtra("productId", 0);
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        // Returning here leaves compareGroup null, so isValidActivity fails.
        if (this.catalog == null) {
            return;
        }
        if (this.isAdded) {
            return;
        }
        DBProductModel product = DatabaseClient.getProduct(mContext, this.catalogId, this.productId);
        if (product == null) {
            return;
        }

        // The currency must be set before addProductInCompareList, because fillData reads it.
        this.currency = DatabaseClient.getCurrency(mContext, this.catalogId);
        this.compareGroup = DatabaseClient.getCompareGroup(mContext, this.catalogId, product.compare_group_id);
        this.addProductInCompareList(product);
        // populateProducts skips anything already compared, so the starting product is not offered
        // again if this list contains it.
        this.products = DatabaseClient.getCompareGroupProducts(mContext, this.catalogId, product.compare_group_id);
        this.isAdded = true;
    }

    private void addProductInCompareList(DBProductModel product) {
        // Duplicates are matched by id and ignored, so their specifications and packages are not
        // fetched a second time.
        if (isExistInCompareList(product)) {
            return;
        }

        int productId = product.id;
        this.compareProducts.add(product);
        this.mapProductSpecification.put(productId, DatabaseClient.getSpecifications(mContext, this.catalogId, productId));
        this.mapProductPackage.put(productId, DatabaseClient.getPackages(mContext, this.catalogId, productId));
        // The whole dataset is rebuilt from the full list and maps, so the new product appears
        // alongside the existing ones.
        this.compareProductData.fillData(this.currency, this.compareProducts, this.mapProductSpecification, this.mapProductPackage, false);
    }

    @Override
    public boolean isValidActivity() {
        // compareGroup is also null when the starting product could not be loaded, because
        // loadFromStorage returns before looking up the group.
        if (this.catalog == null || this.compareGroup == null) {
            return false;
        }
        return true;
    }

    @Override
    public void configData() {
        // configData dereferences catalog and compareGroup without checks, so it relies on
        // isValidActivity having returned true.
        this.mColorBG = this.catalog.theme_bg_color;
        this.mColorText = this.catalog.theme_text_color;
        this.mColorScreen = this.catalog.theme_screen_color;
        this.mPageTitle = this.compareGroup.title;
    }

    @Override
    public void findView() {
        this.llCompare = findViewById(R.id.layout_compare);
        this.tvEmptyMessage = findViewById(R.id.empty_msg);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void configView() {
        this.tvEmptyMessage.setText(LocalizeStringUtils.getString(this.mContext, R.string.msg_compare_add));
        if (this.compareProducts.isEmpty()) {
            this.tvEmptyMessage.setVisibility(View.VISIBLE);
            this.llCompare.setVisibility(View.GONE);
        } else {
            this.tvEmptyMessage.setVisibility(View.GONE);
            this.llCompare.setVisibility(View.VISIBLE);
        }

        if (!this.isAlreadyShownProductList) {
            showProductListDialog();
            this.isAlreadyShownProductList = true;
        }
    }

    @Override
    public void updateUI() {
        populateCompareProducts();
    }

    private void populateCompareProducts() {
        CompareProductsUtil.addCompareProducts(this, llCompare, this.compareProductData, this.catalog, new CompareProductsUtil.RemoveCallback() {
            @Override
            public void remove(DBProductModel product) {
                removeProduct(product);
            }
        });
    }

    /**
     * Used as the per-product remove callback; after an unknown or repeated product it returns
     * early and logs no analytics event.
     */
    private void removeProduct(DBProductModel product) {
        if (product == null || !this.compareProducts.contains(product)) {
            return;
        }
        AnalyticsUtils.logEvent(this.mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.COMPARE_REMOVE_PRODUCT, mPage, AnalyticsConstants.TRIGGER.BUTTON), product);
        this.compareProducts.remove(product);
        if (this.mapProductSpecification.containsKey(product.id)) {
            this.mapProductSpecification.remove(product.id);
        }
        if (this.mapProductPackage.containsKey(product.id)) {
            this.mapProductPackage.remove(product.id);
        }
        // When the last product is removed, the list is empty, so configView shows the empty
        // message and hides the comparison layout.
        this.compareProductData.fillData(this.currency, this.compareProducts, this.mapProductSpecification, this.mapProductPackage, true);
        this.configView();
        this.populateCompareProducts();
    }

    /**
     * For UI which needs to display in Dialog.
     */
    private ArrayList<DBProductModel> productsForUI = new ArrayList<>();

    /**
     * Populate Products which can add to compare list.
     */
    private void populateProducts() {
        // Rebuilt from scratch each time the dialog opens, so it reflects the current compare
        // list.
        this.productsForUI.clear();
        if (this.products == null || this.products.isEmpty()) {
            return;
        }
        for (DBProductModel product : this.products) {
            if (product == null) {
                continue;
            }

            if (isExistInCompareList(product)) {
                continue;
            }

            this.productsForUI.add(product);
        }
    }

    /**
     * Matches by id rather than object identity, so a separately loaded copy of the same product
     * counts as already compared.
     */
    private boolean isExistInCompareList(DBProductModel product) {
        for (DBProductModel pro : this.compareProducts) {
            if (pro.id == product.id) {
                return true;
            }
        }
        return false;
    }
}
