/*
 * Shows a read-only summary of the stored cart for one catalog, with the selected shipping and
 * billing addresses and an optional business note, and submits it as an order. Storage is read
 * first into the catalog, the currency, the cart list and lookup maps keyed by product and package
 * id, and the cart adapter then shares those maps by reference. The address block is inflated
 * separately and attached as the list footer, with its change, edit and continue controls hidden.
 * Placing an order bundles the displayed cart rows with the address ids and location text and
 * sends them through APIClient, whose callback returns here. A positive numeric reply removes the
 * ordered carts from the database and shows a confirmation dialog that closes the screen with
 * RESULT_OK.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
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
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CartAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPreviewActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "OrderPreviewActivity";

    /**
     * Points at this activity so the reply to the order request arrives in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;
    /**
     * Address footer, inflated once in findView and kept so configView can remove and re-add the
     * same view.
     */
    private View vAddressLayout;
    /**
     * Catalog whose cart, currency and theme are shown; it is read from the intent extra and is 0
     * when the extra is absent.
     */
    private int catalogId;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;

    /**
     * Cart rows as read from storage for catalogId; every loop over this list checks for a null
     * list and for null rows.
     */
    private ArrayList<DBCartModel> cartItems = new ArrayList<DBCartModel>();
    /**
     * Rows the adapter displays and the order sends; the adapter holds this exact list, so it is
     * only cleared and refilled and is never reassigned.
     */
    private ArrayList<DBCartModel> cartItemsUI = new ArrayList<DBCartModel>();

    /**
     * Lookup maps keyed by product_id and package_id, filled in loadFromStorage and handed to the
     * adapter; a missing key means storage returned null for that id.
     */
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();

    private ListView lvCartItems;
    private CartAdapter cartAdapter;

    private TextView tvTotalLabel;
    private TextView tvAmount;
    private TextView tvPlaceOrder;

    private LinearLayout llShippingAddress;
    private LinearLayout llBillingAddress;
    private LinearLayout llOrderBusinessNote;
    private TextView tvShippingAddressHeading;
    private TextView tvShippingAddressTitle;
    private TextView tvShippingAddressChange;
    private TextView tvShippingAddressEdit;
    private TextView tvShippingAddress;
    private TextView tvBillingAddressHeading;
    private TextView tvBillingAddressTitle;
    private TextView tvBillingAddressChange;
    private TextView tvBillingAddressEdit;
    private TextView tvBillingAddress;
    private TextView tvOrderBusinessNote;
    private LinearLayout llContinueBtn;

    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();

    /**
     * Selected addresses, matched from the user's stored list by the ids kept in SettingHelper;
     * isValidActivity requires the shipping one, while the billing one may stay null.
     */
    private DBUserAddressModel shippingAddress;
    private DBUserAddressModel billingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_preview, theme, AnalyticsConstants.PAGE.CART_SUMMERY);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // Catalog, cart and currency are all read for the same catalogId; a null catalog later
        // fails isValidActivity.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        cartItems = DatabaseClient.getCarts(mContext, catalogId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);

        // Clearing first keeps entries from an earlier load from lingering when the cart has
        // changed.
        packageMap.clear();
        productsMap.clear();

        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cartModel : cartItems) {
                if (cartModel == null) {
                    continue;
                }

                // Several cart rows can share a package or product, so each id is looked up at
                // most once; an id whose lookup returned null is looked up again for the next row
                // that uses it.
                if (!packageMap.containsKey(cartModel.package_id)) {
                    DBPackageModel packageModel = DatabaseClient.getPackage(mContext, catalogId, cartModel.package_id);
                    if (packageModel != null) {
                        packageMap.put(cartModel.package_id, packageModel);
                    }
                }

                if (!productsMap.containsKey(cartModel.product_id)) {
                    DBProductModel productModel = DatabaseClient.getProduct(mContext, catalogId, cartModel.product_id);
                    if (productModel != null) {
                        productsMap.put(cartModel.product_id, productModel);
                    }
                }
            }
        }

        userAddresses = DatabaseClient.getUserAddresses(mContext, SettingHelper.getUserId(mContext));
        // The reset to null happens only inside this branch, so when the user has no stored
        // addresses any values from an earlier load stay in place.
        if (userAddresses != null && !userAddresses.isEmpty()) {
            shippingAddress = null;
            billingAddress = null;
            int shippingAddressId = SettingHelper.getShippingAddressId(mContext);
            int billingAddressId = SettingHelper.getBillingAddressId(mContext);
            // One address can match both ids: with shipping and billing id 7, the entry with id 7
            // fills both on the same pass. The loop stops as soon as both are found.
            for (DBUserAddressModel addressModel : userAddresses) {
                if (shippingAddressId == addressModel.id) {
                    shippingAddress = addressModel;
                }

                if (billingAddressId == addressModel.id) {
                    billingAddress = addressModel;
                }

                if (shippingAddress != null && billingAddress != null) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // A billing address is not required here, because without one the order sends the shipping
        // id for billing.
        return (catalog != null && shippingAddress != null);
    }


    @Override
    public void configData() {
        // Needs the catalog set by loadFromStorage, since it is dereferenced here without a check.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_summary);
    }

    @Override
    public void findView() {
        lvCartItems = (ListView) findViewById(R.id.list_view);
        tvTotalLabel = (TextView) findViewById(R.id.total_label);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvPlaceOrder = (TextView) findViewById(R.id.order_continue);

        // Inflated with no parent so that it can later become the list footer.
        if (vAddressLayout == null) {
            vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_order_address, null, false);
        }

        llShippingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.shipping_address);
        // The shipping and billing blocks reuse the same child ids, so each lookup is scoped to
        // its own block.
        tvShippingAddressHeading = (TextView) llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = (TextView) llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = (TextView) llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = (TextView) llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = (TextView) llShippingAddress.findViewById(R.id.edit);

        llBillingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.billing_address);
        tvBillingAddressHeading = (TextView) llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = (TextView) llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = (TextView) llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = (TextView) llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = (TextView) llBillingAddress.findViewById(R.id.edit);

        llOrderBusinessNote = (LinearLayout) vAddressLayout.findViewById(R.id.layout_order_business_note);
        tvOrderBusinessNote = (TextView) llOrderBusinessNote.findViewById(R.id.order_business_note);

        llContinueBtn = (LinearLayout) vAddressLayout.findViewById(R.id.continue_btn_layout);
    }

    @Override
    public void configView() {
        // Removing the footer before adding it keeps repeated configView calls from stacking
        // duplicate footers.
        lvCartItems.removeFooterView(vAddressLayout);
        lvCartItems.addFooterView(vAddressLayout);

        // The preview only displays addresses, so change, edit and the footer's own continue
        // button are hidden, leaving the place-order button as the only action.
        tvShippingAddressChange.setVisibility(View.GONE);
        tvShippingAddressEdit.setVisibility(View.GONE);
        tvBillingAddressChange.setVisibility(View.GONE);
        tvBillingAddressEdit.setVisibility(View.GONE);
        llContinueBtn.setVisibility(View.GONE);

        tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));
        tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));
        tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        updateShippingAddress();
        updateBillingAddress();

        // The note block shows only when the catalog has a non-empty note; the same text is later
        // sent as business_note.
        if (TextUtils.isEmpty(catalog.order_business_note)) {
            llOrderBusinessNote.setVisibility(View.GONE);
        } else {
            llOrderBusinessNote.setVisibility(View.VISIBLE);

            tvOrderBusinessNote.setText(catalog.order_business_note);
        }

        // The adapter is created once with the shared cartItemsUI list and maps; later calls only
        // refresh its theme colours.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(mContext, catalog, cartItemsUI, currency, productsMap, packageMap, null);
            lvCartItems.setAdapter(cartAdapter);
        }

        cartAdapter.setThemeColor(getThemeBGColor(), getThemeTextColor());

        ViewUtils.setThemeProperty(tvPlaceOrder,
                LocalizeStringUtils.getString(mContext, R.string.txt_place_order),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Shows the shipping address text with its title, or the localized add label with no title
     * when no address is selected.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));

        String address = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {
            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.title);

            address = shippingAddress.getAddressText();
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);
        }
        tvShippingAddress.setText(address);
    }

    /**
     * Billing is hidden entirely without a shipping address. When billing is null or has the same
     * id as shipping, the title is hidden and the same-as-shipping message is shown; only a
     * different address shows its own title and text.
     */
    private void updateBillingAddress() {
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
            return;
        }

        llBillingAddress.setVisibility(View.VISIBLE);
        tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));

        String address = getResources().getString(R.string.msg_same_as_shipping_address);

        if (billingAddress != null) {
            if (billingAddress.id != shippingAddress.id) {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
                tvBillingAddressTitle.setText(billingAddress.title);

                address = billingAddress.getAddressText();
            } else {
                tvBillingAddressTitle.setVisibility(View.GONE);
            }
        } else {
            tvBillingAddressTitle.setVisibility(View.GONE);
        }
        tvBillingAddress.setText(address);
    }

    /**
     * Sums quantity times price over the displayed rows in double, so 2 × 3.5 plus 1 × 4 gives
     * 11.0, then formats the total with the catalog currency; an empty cart shows a formatted 0.
     */
    private void updatePrice() {
        double totalAmount = 0;
        for (DBCartModel cartModel : cartItemsUI) {
            totalAmount += ((double) cartModel.quantity * (double) cartModel.price);
        }

        String strAmount = StringUtils.getAmount(currency, totalAmount);
        tvAmount.setText(strAmount);
    }

    @Override
    public void setListener() {
        tvPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connectivity check comes first, so with no internet neither the analytics
                // event nor the order request is made.
                if (WifiUtils.isInternetAccess(mContext)) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CART_SUBMIT, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                    createOrder();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateCarts();
    }

    /**
     * Rebuilds the displayed list from the stored rows, skipping nulls, then passes the current
     * maps and currency to the adapter before refreshing it and the total. Needs the cartAdapter
     * created in configView.
     */
    private void populateCarts() {
        cartItemsUI.clear();

        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel cartModel : cartItems) {
                if (cartModel == null) {
                    continue;
                }

                cartItemsUI.add(cartModel.clone());
            }
        }

        cartAdapter.setPackageMap(packageMap);
        cartAdapter.setProductsMap(productsMap);
        cartAdapter.setCurrency(currency);

        cartAdapter.notifyDataSetChanged();

        updatePrice();
    }

    private void createOrder() {

        // An empty cart stops here, before the progress dialog is shown.
        if (cartItemsUI == null || cartItemsUI.isEmpty()) {
            toast(R.string.err_empty_cart);
            return;
        }

        StatusProgressDialog.show(dialogContextWrapper, R.string.txt_placing_order);

        String latitude = CurrentLocation.getInstance(mContext).getLatitudeText();
        String longitude = CurrentLocation.getInstance(mContext).getLongitudeText();

        // Relies on shippingAddress being set, which is the condition isValidActivity checks.
        int shippingAddressId = shippingAddress.id;

        // billing falls back to the shipping address when none is selected
        int billingAddressId;
        // For example, shipping id 12 with no billing address sends 12 as both address ids.
        if (this.billingAddress != null) {
            billingAddressId = this.billingAddress.id;
        } else {
            billingAddressId = shippingAddress.id;
        }

        // Address ids are sent as strings; latitude and longitude are whatever text
        // CurrentLocation provides.
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("items", cartItemsUI);
        extras.putString("shipping_address", String.valueOf(shippingAddressId));
        extras.putString("billing_address", String.valueOf(billingAddressId));
        extras.putString("source", AppUtils.getSourceType(mContext));
        extras.putString("latitude", latitude);
        extras.putString("longitude", longitude);
        extras.putString("business_note", catalog.order_business_note);

        // The reply is delivered to onApiClientSuccess through apiClientCallBack.
        APIClient.createOrder(mContext, apiClientCallBack, catalogId, extras);
    }

    @Override
    public void onApiClientSuccess(final String result, APITag tag) {

        // This literal marks a failed request; any other text is treated as the server's reply.
        if (result.equalsIgnoreCase("api_client_failed")) {
            StatusProgressDialog.hide(dialogContextWrapper);
            toast(R.string.err_something_went_wrong);
        } else {
            // Only order replies are handled; for other tags nothing happens here and the progress
            // dialog is left as it is.
            if (tag == APITag.ORDER) {
                // process data in thread
                new Thread(new Runnable() {
                    public void run() {

                        // Stays 0 if the reply does not parse, which leads to the cancel branch
                        // below.
                        int orderId = 0;

                        try {
                            // A numeric reply is the new order id, so "57" becomes 57; any other
                            // text hides the dialog and is shown to the user as a toast.
                            orderId = Integer.parseInt(result);
                        } catch (Exception e) {
                            StatusProgressDialog.hide(dialogContextWrapper);
                            toast(result);
                        }

                        if (orderId > 0) {

                            final String orderIdText = String.valueOf(orderId);
                            // Each ordered row is removed from storage by its catalog id and
                            // package id.
                            for (DBCartModel cart : cartItemsUI) {
                                if (cart == null) {
                                    continue;
                                }

                                DatabaseClient.removeCart(mContext, cart.catalog_id, cart.package_id);
                            }

                            StatusProgressDialog.hide(dialogContextWrapper);

                            // The confirmation dialog is built on the UI thread, and its OK button
                            // ends the screen with RESULT_OK.
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    // Inserts the order id into the ORDER_ID parameter of the
                                    // localized message.
                                    LocalizeStringUtils.StringParamData paramData = new LocalizeStringUtils.StringParamData();
                                    paramData.add(LocalizeStringUtils.StringParam.ORDER_ID, orderIdText);
                                    String orderPlacedMessage = LocalizeStringUtils.getString(mContext, R.string.msg_your_order_id, paramData);
                                    AppAlertDialogs.showAlertMessageDialogWithIcon(dialogContextWrapper,
                                            LocalizeStringUtils.getString(mContext, R.string.msg_order_placed), orderPlacedMessage,
                                            LocalizeStringUtils.getString(mContext, R.string.txt_ok),
                                            getThemeBGColor(), getThemeTextColor(), catalog.logo(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                }
                            });
                        } else {
                            // A zero or negative id, including one left by a failed parse, ends
                            // the screen with RESULT_CANCELED and no extras.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back extra lets the caller tell a back press apart from a failed order, which
        // cancels without extras.
        Intent intent = new Intent();
        intent.putExtra("back", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
