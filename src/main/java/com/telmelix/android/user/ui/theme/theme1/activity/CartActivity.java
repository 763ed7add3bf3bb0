/*
 * Shows one catalog's cart, lets the user change quantities or remove lines, and only moves to
 * checkout once the cart has been checked against freshly fetched package data. loadFromStorage
 * reads the cart, catalog and currency from local storage and resolves each line's package and
 * product into two maps. updateUI copies the cart lines into the list the adapter shows, and an
 * observer on the adapter switches between the empty message and the total. A package request sent
 * through APIClient reloads storage when it succeeds and then either refreshes the list or opens
 * the address screen. The flags isStartSync, isDataSync and isFromBg tie the background refresh
 * and the Continue button to that one request.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CartAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CartActivity extends BaseTheme1Activity implements APIClientCallBack, CartAdapter.CartListener {
    private static final String LOG_CLASS = "CartActivity";
    /**
     * Request code for the order address screen; onActivityResult only reacts to a RESULT_OK that
     * carries this code.
     */
    private static final int RC_ORDER_SUCCESSFULL = 5;

    private ListView lvCartItems;
    private LinearLayout llContentLayout, llFooter;
    private TextView tvEmptyMsg, tvTotalLabel, tvAmount, tvContinue, tvOrderBusinessNote;

    /**
     * This activity is handed on as the adapter's listener and as the API callback, so the
     * anonymous classes below can pass it without qualifying this.
     */
    private CartAdapter.CartListener cartListener = this;
    private APIClientCallBack apiClientCallBack = this;

    private CartAdapter cartAdapter;

    private DBCatalogModel catalog;
    /**
     * cartItems is the snapshot read from storage, and cartItemsUI holds clones of those lines
     * that the list shows and the handlers edit. The adapter keeps a reference to cartItemsUI, so
     * that list is only cleared and refilled, never replaced.
     */
    private ArrayList<DBCartModel> cartItems = new ArrayList<>();
    private ArrayList<DBCartModel> cartItemsUI = new ArrayList<>();
    /**
     * Keyed by product_id and package_id. loadFromStorage swaps in new map objects, so the adapter
     * sees them only after populateCarts hands them over.
     */
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();
    private DBCurrencyModel currency;

    private int catalogId;

    /**
     * True while a package request is in flight, so a second request is not sent.
     */
    private boolean isStartSync;
    /**
     * Set once a package response has been stored, and reset in configView.
     */
    private boolean isDataSync;
    /**
     * Whether the latest request came from the background refresh; if so, its response only
     * refreshes the list and never navigates.
     */
    private boolean isFromBg;
    /**
     * Stops the address screen from being opened twice; only readIntent clears it.
     */
    private boolean alreadyLaunchOrderAddressActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_cart, theme, AnalyticsConstants.PAGE.CART_ITEMS);
    }

    @Override
    public void readIntent() {
        alreadyLaunchOrderAddressActivity = false;
        // Defaults to 0 when the extra is absent.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    /**
     * Also runs on a worker thread after a package response. Fresh maps are filled and then put in
     * place, so ids that no longer resolve drop out, and each id that resolves is looked up only once.
     */
    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);

        HashMap<Integer, DBPackageModel> packages = new HashMap<>();
        HashMap<Integer, DBProductModel> products = new HashMap<>();
        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cart : cartItems) {
                if (cart == null)
                    continue;
                if (!packages.containsKey(cart.package_id)) {
                    DBPackageModel p = DatabaseClient.getPackage(mContext, catalogId, cart.package_id);
                    if (p != null)
                        packages.put(cart.package_id, p);
                }
                if (!products.containsKey(cart.product_id)) {
                    DBProductModel p = DatabaseClient.getProduct(mContext, catalogId, cart.product_id);
                    if (p != null)
                        products.put(cart.product_id, p);
                }
            }
        }
        // The maps are built as locals and assigned only when complete, so a reader never sees a
        // half-filled map.
        packageMap = packages;
        productsMap = products;
    }

    @Override
    public boolean isValidActivity() {
        // configData, findView and configView all dereference catalog, so the screen is only valid
        // when the catalog was found.
        if (catalog == null)
            return false;
        return true;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext,R.string.txt_cart);
    }

    @Override
    public void findView() {
        lvCartItems = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
        llContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        tvTotalLabel = (TextView) findViewById(R.id.total_label);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvContinue = (TextView) findViewById(R.id.order_continue);


        // The footer is inflated only when the catalog has a business note, and only once, because
        // llFooter keeps it across later calls.
        if(llFooter == null && !TextUtils.isEmpty(catalog.order_business_note)){
            llFooter = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_order_business_note,null,false);
            tvOrderBusinessNote = (TextView) llFooter.findViewById(R.id.order_business_note);
        }
    }

    @Override
    public void configView() {
        if(llFooter != null){
            // Removing before adding keeps exactly one copy of the footer if configView runs
            // again.
            lvCartItems.removeFooterView(llFooter);
            lvCartItems.addFooterView(llFooter);
            tvOrderBusinessNote.setText(catalog.order_business_note);
        }

        tvTotalLabel.setText(LocalizeStringUtils.getString(mContext,R.string.txt_total));
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext,R.string.msg_no_item_in_cart));
        // Cleared so that the next Continue tap or processor call fetches packages again instead
        // of trusting older data.
        isDataSync = false;
        // The adapter and its observer are created once. Every later notifyDataSetChanged fires
        // onChanged, which hides the content and shows the empty message at count 0, and otherwise
        // shows the content and recomputes the total.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(mContext, catalog, cartItemsUI, currency, productsMap, packageMap, cartListener);
            lvCartItems.setAdapter(cartAdapter);
            cartAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (cartAdapter.getCount() > 0) {
                        tvEmptyMsg.setVisibility(View.GONE);
                        llContentLayout.setVisibility(View.VISIBLE);
                        updatePrice();
                    } else {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                        llContentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());
        ViewUtils.setThemeProperty(tvContinue, LocalizeStringUtils.getString(mContext,R.string.txt_continue),getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Adds quantity times price over the shown lines and formats the sum with the catalog
     * currency. For example, lines of 2 × 3.50 and 1 × 10.00 give 17.0. An empty list gives 0.
     */
    private void updatePrice() {
        double amount = 0;
        for (DBCartModel carts : cartItemsUI) {
            amount += carts.quantity * carts.price;
        }
        String sAmount = StringUtils.getAmount(currency, amount);
        tvAmount.setText(sAmount);
    }

    @Override
    public void setListener() {
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                            mTheme,
                            AnalyticsConstants.EVENT.CART_ADDRESS,
                            mPage,
                            AnalyticsConstants.TRIGGER.BUTTON
                    ), catalog);

                    // The address screen opens at once only when a sync has finished and every
                    // line still matches its package. Otherwise a foreground sync starts, or an
                    // existing one is joined. Passing true makes isUpdatedPackages show a toast
                    // when a product or package has disappeared.
                    if (isDataSync && isUpdatedPackages(true))
                        launchOrderAddressActivity();
                    else
                        continueToPlaceOrder(false);
                } else AlertMessageDialog.showNoInternet(dialogContextWrapper);
            }
        });
    }

    private void launchOrderAddressActivity() {
        if (alreadyLaunchOrderAddressActivity)
            return;
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderAddressActivity.class, catalog.theme);
        intent.putExtra("catalogId", catalogId);
        startActivityForResult(intent, RC_ORDER_SUCCESSFULL);
        alreadyLaunchOrderAddressActivity = true;
    }

    /**
     * forceToContinue is true for the background refresh started from processor, which shows no
     * progress dialog. An empty cart stops here with a toast, in either mode.
     */
    private void continueToPlaceOrder(boolean forceToContinue) {
        if (cartItemsUI == null || cartItemsUI.isEmpty()) {
            toast(R.string.err_empty_cart);
            return;
        }
        isFromBg = forceToContinue;
        if (!forceToContinue) {
            StatusProgressDialog.show(dialogContextWrapper, R.string.msg_processing);
        }
        // When a request is already running, only isFromBg and the dialog change. The pending
        // response reads the new isFromBg, so tapping Continue during a background refresh still
        // leads to navigation when that response arrives.
        if (isStartSync)
            return;

        isStartSync = true;
        Bundle bundle = new Bundle();
        // One entry per shown line, in list order, so a package on two lines is sent twice.
        int packageIds[] = new int[cartItemsUI.size()];
        int i = 0;
        for (DBCartModel cartModel : cartItemsUI)
            packageIds[i++] = cartModel.package_id;
        bundle.putIntArray("packages", packageIds);
        APIClient.getPackages(mContext, apiClientCallBack, catalogId, bundle);
    }

    @Override
    public void updateUI() {
        populateCarts();
    }

    private void populateCarts() {
        // The list is cleared and refilled in place because the adapter holds this instance.
        // Cloning keeps edits to shown lines away from the objects in cartItems.
        cartItemsUI.clear();
        if (cartItems != null && !cartItems.isEmpty())
            for (DBCartModel cart : cartItems)
                if (cart != null)
                    cartItemsUI.add(cart.clone());
        // Needed because loadFromStorage replaced the maps the adapter was built with. The notify
        // at the end then fires the observer and updates the total.
        cartAdapter.setPackageMap(packageMap);
        cartAdapter.setProductsMap(productsMap);
        cartAdapter.setCurrency(currency);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void processor() {
        super.processor();
        refreshPackages();
    }

    private void refreshPackages() {
        // Nothing is fetched when there are no shown lines, when data is already synced, or when a
        // request is running.
        if (cartItemsUI.isEmpty() || isDataSync || isStartSync)
            return;

        continueToPlaceOrder(true);
    }

    @Override
    public void editQuantity(final DBCartModel cart) {
        // Without the package the quantity limits are unknown, so no dialog is shown.
        DBPackageModel p = packageMap.get(cart.package_id);
        if (p == null)
            return;   // something went wrong

        final int min_quantity = p.derived_min_quantity;
        final int max_quantity = p.derived_max_quantity;
        // A one-element array, because the dialog gets this array and writes into it while the
        // final local stays fixed, so the Done listener can read the entered value.
        final int[] quantity = {cart.quantity};

        String str_min_quantity = LocalizeStringUtils.getString(mContext,R.string.txt_min_quantity) + ": " + min_quantity;
        String str_max_quantity = LocalizeStringUtils.getString(mContext,R.string.txt_max_quantity) + ": " + max_quantity;
        AppAlertDialogs.showTakeQuantityDialog(
                dialogContextWrapper,
                R.string.txt_quantity,
                quantity,
                R.string.txt_done,
                R.string.txt_cancel,
                new View.OnClickListener() {
                    // Done keeps the old value and just closes when nothing changed. A value
                    // outside the package limits shows a message and leaves the quantity dialog
                    // open. For example, with min 2 and max 10, entering 1 shows the minimum
                    // message and entering 12 the maximum one. Only a value inside the range is
                    // saved.
                    @Override
                    public void onClick(View v) {
                        // On Done Clicked
                        if (quantity[0] == cart.quantity)
                            AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);
                        else if (quantity[0] < min_quantity) {
                            // The minimum goes into the localized message as a named parameter,
                            // not by string concatenation.
                            LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                            param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(min_quantity));
                            String message = LocalizeStringUtils.getString(mContext,R.string.msg_cart_quantity_min, param);
                            AppAlertDialogs.showAlertMessageDialog(
                                    dialogContextWrapper,
                                    "",
                                    message,
                                    LocalizeStringUtils.getString(mContext,R.string.txt_ok),
                                    "",
                                    null,
                                    null
                            );
                        } else if (quantity[0] > max_quantity) {
                            LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                            param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(max_quantity));
                            String message = LocalizeStringUtils.getString(mContext,R.string.msg_cart_quantity_max, param);
                            AppAlertDialogs.showAlertMessageDialog(
                                    dialogContextWrapper,
                                    "",
                                    message,
                                    LocalizeStringUtils.getString(mContext,R.string.txt_ok),
                                    "",
                                    null,
                                    null
                            );
                        } else {
                            // Analytics: cart update event - change quantity
                            DBPackageModel product = DatabaseClient.getPackage(mContext, catalogId, cart.package_id);
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                                    mTheme,
                                    AnalyticsConstants.EVENT.CART_UPDATE,
                                    mPage,
                                    AnalyticsConstants.TRIGGER.LIST
                            ), product);

                            // The shown line changes first so the list and total update at once,
                            // then the same clone is written to storage, on the UI thread.
                            cart.quantity = quantity[0];
                            cartAdapter.notifyDataSetChanged();
                            updatePrice();
                            AppAlertDialogs.hide(dialogContextWrapper, AppAlertDialogs.DialogType.DIALOG_QUANTITY);
                            DatabaseClient.updateCart(mContext, cart);
                        }
                    }
                },
                null,
                str_min_quantity,
                str_max_quantity,
                getThemeBGColor(), getThemeTextColor()
        );
    }

    @Override
    public void updateCart(final DBCartModel cart) {
        // The storage write runs on a worker thread, and the list, total and dialog are refreshed
        // back on the UI thread once it is done.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseClient.updateCart(mContext, cart);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartAdapter.notifyDataSetChanged();
                        updatePrice();
                        StatusProgressDialog.hide(dialogContextWrapper);
                    }
                });
            }
        }).start();
    }

    @Override
    public void removeFromCart(final DBCartModel cart) {
        AppAlertDialogs.showAlertMessageDialog(
                dialogContextWrapper,
                R.string.txt_remove,
                R.string.msg_remove_from_cart,
                LocalizeStringUtils.getString(mContext,R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext,R.string.txt_yes),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Analytics: Remove from cart
                        DBPackageModel product = DatabaseClient.getPackage(mContext, catalogId, cart.package_id);
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(
                                mTheme,
                                AnalyticsConstants.EVENT.CART_REMOVE,
                                mPage,
                                AnalyticsConstants.TRIGGER.LIST
                        ), product);

                        // The clone leaves the shown list by object identity, while the storage
                        // row is deleted by catalog id and package id. cartItems still holds the
                        // line until storage is read again. Removing the last line makes the
                        // observer show the empty message.
                        cartItemsUI.remove(cart);
                        cartAdapter.notifyDataSetChanged();
                        updatePrice();
                        DatabaseClient.removeCart(mContext, cart.catalog_id, cart.package_id);
                    }
                }
        );
    }

    @Override
    public void onCartItemClick(DBCartModel cartItem) {
        if (cartItem == null)
            return;
        // Every shown line's product id, the clicked one included, is passed to the product screen
        // as related products.
        ArrayList<Integer> mRelatedProductIds = new ArrayList<>();
        if (!cartItemsUI.isEmpty()) {
            for (DBCartModel carts : cartItemsUI) {
                mRelatedProductIds.add(carts.product_id);
            }
        }
        AnalyticsUtils.logEventProduct(mContext,
                new AnalyticsModel(
                    mTheme,
                    AnalyticsConstants.EVENT.PRODUCT,
                    mPage,
                    AnalyticsConstants.TRIGGER.LIST
                ), catalogId, cartItem.product_id
        );
        // The product is read from storage again instead of productsMap, so a product missing
        // there ends with an error toast.
        DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, cartItem.product_id);
        if (product == null) {
            toast(R.string.err_something_went_wrong);
            return;
        }
        IntentUtils.launchProductActivity(this, mTheme, mPage, catalog, product, catalog.theme, mRelatedProductIds);
    }

    @Override
    public void onApiClientSuccess(String response, APITag tag) {
        // Responses with any other tag are ignored.
        if (tag == APITag.ORDER_PACKAGES) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flags are set and storage reloaded on a worker thread, and UI work is
                    // posted back to the main thread.
                    isStartSync = false;
                    isDataSync = true;
                    loadFromStorage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isUpdatedPackages runs before updateUI, so it compares the lines the
                            // user saw with the new package data. A background request, or any
                            // mismatch, only refreshes the list so the user can review the new
                            // prices or limits. A foreground request where everything matches goes
                            // on to the address screen.
                            if (isFromBg || !isUpdatedPackages(false)) {
                                updateUI();
                                StatusProgressDialog.hide(dialogContextWrapper);
                            } else {
                                StatusProgressDialog.hide(dialogContextWrapper);
                                launchOrderAddressActivity();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns true for an empty cart. Returns false at the first line whose product or package is
     * missing from the maps, with a toast only when forceToSort is true. Also returns false, with
     * no toast, when the price differs or the quantity is outside the package's derived range. For
     * example, a line at price 5.0 against a package priced 5.5 fails, because doubles are
     * compared exactly.
     */
    public boolean isUpdatedPackages(boolean forceToSort) {
        if (cartItemsUI == null || cartItemsUI.isEmpty())
            return true;
        for (DBCartModel cartModel : cartItemsUI) {
            if (cartModel == null)
                continue;
            if (productsMap.get(cartModel.product_id) == null) {
                if (forceToSort)
                    toast(R.string.err_cart_modified);
                return false;
            }
            DBPackageModel p = packageMap.get(cartModel.package_id);
            if (p == null) {
                if (forceToSort)
                    toast(R.string.err_cart_modified);
                return false;
            }
            if (cartModel.price != p.price || cartModel.quantity < p.derived_min_quantity || cartModel.quantity > p.derived_max_quantity) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful order the order history opens and the cart finishes, so back does not
        // return to a cart that has already been ordered.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_ORDER_SUCCESSFULL) {
                Intent intent = ThemeUtils.getIntent(getApplicationContext(), OrderHistoryActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalogId);
                startActivity(intent);
                finish();
            }
        }
    }
}
