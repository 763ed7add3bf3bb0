/*
 * Shared base for theme-2 product pagers: one ProductFragment tab per product, opening on the
 * product that was asked for, with a cart menu and an add-to-cart handler for the fragments.
 * Storage is read only once per instance: the first loadFromStorage call runs the base hook and
 * the subclass's loadFromStorageOnce, and later calls do nothing. updateUI refreshes the tabs, and
 * on its first run only it jumps to productId's page and records a recent view; every later page
 * change records a recent view too. Cart rows are kept both in the database and in cartItems,
 * whose size drives the badge.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme2.fragment.ProductFragment;
import com.telmelix.android.user.ui.theme.theme2.listener.ProductActivityListener;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ProductBaseActivity extends BaseTheme2Activity implements ProductActivityListener {

    protected DBCatalogModel catalog;

    protected int catalogId;
    protected int productId;

    protected ArrayList<DBProductModel> products;
    private MenuItem miCart;
    protected ArrayList<DBCartModel> cartItems;
    protected ArrayList<DBPermissionModel> permissions;
    protected ArrayList<Integer> productIds;

    /**
     * Stays NOT_SET until the first updateUI. After that the first jump never repeats, so later
     * refreshes keep the page the user is on.
     */
    private int currentProduct = NOT_SET;

    /**
     * Guards loadFromStorage so the database is read only on the first call.
     */
    private boolean isLoadOnce = true;

    private static final int NOT_SET = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        catalogId = getIntent().getIntExtra("catalogId", 0);
        productId = getIntent().getIntExtra("productId", 0);
    }

    @Override
    public boolean isValidActivity() {
        // Needs a loaded catalog and at least one product.
        return (catalog != null && products != null && !products.isEmpty());
    }

    /**
     * Declared final so subclasses load through loadFromStorageOnce and cannot skip the once-only
     * guard.
     */
    @Override
    public final void loadFromStorage() {
        if (isLoadOnce) {
            super.loadFromStorage();
            loadFromStorageOnce();
            isLoadOnce = false;
        }
    }

    public abstract void loadFromStorageOnce();

    @Override
    public void populateAdapterData() {
        adapter.clear();

        // Tabs follow the order of products, and getProductIndex relies on that same order.
        for (DBProductModel model : products) {
            adapter.addFragment(ProductFragment.newInstance(catalog.id, model.id), model.title);
        }

        adapter.notifyDataSetChanged();

        // With one product the tab strip is hidden; with two or more it is shown.
        if (adapter.getCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI() {
        // super.updateUI refills the adapter and posts the delayed reselect; selectPage below runs
        // at once, before that delayed runnable.
        super.updateUI();
        if (currentProduct == NOT_SET) {
            currentProduct = getProductIndex();
            selectPage(currentProduct);

            // Records the first view for productId, the product from the intent.
            DatabaseClient.updateProductRecentView(this, productId, TimeUtils.getCurrentTimeAsText());
        }
    }

    /**
     * A linear search that returns 0 when the product is missing or the list is empty. For ids [4,
     * 9, 12], productId 9 gives 1 and productId 7 gives 0.
     */
    private int getProductIndex() {
        if (products != null && !products.isEmpty()) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                DBProductModel product = products.get(i);
                if (product.id == productId) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product, menu);

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        // The cart appears only with a loaded catalog and the ORDER permission, as on the category
        // screen.
        if (cartItem != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            cartItem.setVisible(true);
            miCart = cartItem;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            BadgeUtils.setBadgeCount(this, (LayerDrawable) miCart.getIcon(), getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_product:
                IntentUtils.launchSearchSuggestion(mContext, catalog, mTheme, AnalyticsConstants.EVENT.PRODUCT_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
                return true;

            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), catalog);
                IntentUtils.launchCart(mContext, catalog);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void addInCart(HashMap<Integer, DBCartModel> cartMap, DBProductModel product, DBPackageModel pack) {
        DBCartModel model = cartMap.get(pack.id);
        if (model == null) {
            model = new DBCartModel();
            model.catalog_id = pack.catalog_id;
            model.package_id = pack.id;
            model.product_id = product.id;
            model.quantity = pack.derived_min_quantity;
            model.price = pack.price;
            model.package_title = pack.title;
            model.product_title = product.title;

            cartMap.put(pack.id, model);
            DatabaseClient.insertCart(mContext, model);

            if (cartItems != null) {
                cartItems.add(model);
            }
            // The badge counts rows, so it changes only when a new row is added.
            setBadgeCountInMenuCart();
        } else {

            int maxQty = pack.derived_max_quantity;
            // Each later add raises the quantity by one. With a maximum of 5, quantity 5 shows the
            // alert and returns without the toast, while quantity 4 becomes 5.
            if ((model.quantity + 1) > maxQty) {
                LocalizeStringUtils.StringParamData paramData = new LocalizeStringUtils.StringParamData();
                paramData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(maxQty));
                String message = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, paramData);

                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.txt_sorry), message,
                        LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
                return;
            }

            model.quantity++;
            // Price and titles are refreshed from the current package on each add.
            model.price = pack.price;
            model.package_title = pack.title;
            model.product_title = product.title;
            DatabaseClient.updateCart(mContext, model);
        }

        // Shown only after an insert or an increment; the over-maximum case returned earlier.
        toast(R.string.msg_cart_added);
    }

    @Override
    public void onPageSelected(int position) {
        // The base notifies the selected fragment; the bounds check keeps the recent-view update
        // within products.
        super.onPageSelected(position);

        if (products != null && position >= 0 && position < products.size()) {
            DatabaseClient.updateProductRecentView(this, products.get(position).id, TimeUtils.getCurrentTimeAsText());
        }
    }

    @Override
    public void applyThemeColorOnMenu() {
        super.applyThemeColorOnMenu();
        // The badge is drawn again in the new theme colors after the base recolors the menu.
        setBadgeCountInMenuCart();
    }
}
