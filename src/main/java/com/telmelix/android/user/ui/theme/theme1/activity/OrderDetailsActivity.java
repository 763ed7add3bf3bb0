/*
 * Shows one stored order of a catalog: a header with the order id, total and creation time, a list
 * of its items, and a footer holding the shipping address, billing address and business note. The
 * catalog and order ids come from the launching intent. loadFromStorage reads the catalog, order,
 * message thread, currency, items, and the packages and products those items use, and parses the
 * order's stored address JSON. isValidActivity checks those loads, configView fills the views from
 * them, and item clicks open the item detail screen. The menu opens the order's message thread,
 * and callApi requests the catalog's orders, accepting only GET_ORDERS results that are not the
 * failure marker.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.server.ServerOrderAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderDetailsAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OrderDetailsActivity";

    private ListView lvOrderDetails;
    private OrderDetailsAdapter orderDetailsAdapter;
    private View vAddressLayout;

    private DBCatalogModel catalog;
    private int catalogId;
    private int orderId;
    private DBOrderModel order;
    private DBCurrencyModel currency;
    /**
     * Loaded by order id and may be null; the messages menu action checks it before use.
     */
    private DBMessageThreadModel messageThread;

    /**
     * Built from the order's stored JSON by getOrderAddress; null when that JSON is empty or
     * malformed.
     */
    private DBUserAddressModel shippingAddress;
    private DBUserAddressModel billingAddress;

    private LinearLayout llShippingAddress;
    private TextView tvShippingAddressHeading;
    private TextView tvShippingAddressTitle;
    private TextView tvShippingAddressChange;
    private TextView tvShippingAddress;
    private TextView tvShippingAddressEdit;

    private LinearLayout llBillingAddress;
    private TextView tvBillingAddressHeading;
    private TextView tvBillingAddressTitle;
    private TextView tvBillingAddressChange;
    private TextView tvBillingAddress;
    private TextView tvBillingAddressEdit;

    private LinearLayout llOrderBusinessNote;
    private TextView tvOrderBusinessNote;

    private LinearLayout llContinueBtn;
    private TextView tvOrderId;
    private TextView tvOrderIdLabel;
    private TextView tvPrice;
    private TextView tvTime;
    private ArrayList<DBOrderItemModel> orderItems;

    /**
     * Caches of the packages and products the order items refer to, keyed by package_id and
     * product_id, and handed to the adapter so each row can resolve them without its own query.
     */
    private HashMap<Integer, DBPackageModel> packageMap = new HashMap<>();
    private HashMap<Integer, DBProductModel> productsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_details, theme, AnalyticsConstants.PAGE.ORDER_DETAIL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_details, menu);
        MenuItem item = menu.findItem(R.id.action_message);
        item.setTitle(LocalizeStringUtils.getString(this, R.string.txt_messages));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_message) {

            // The event still counts as handled (true) so the base class does not act on it; only
            // a toast is shown.
            if (messageThread == null) {
                toast(R.string.err_something_went_wrong);
                return true;
            }

            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                    AnalyticsConstants.EVENT.MESSAGE_DETAIL, mPage, AnalyticsConstants.TRIGGER.MENU_MESSAGES),
                    messageThread);

            IntentUtils.launchMessageActivity(this, catalog, messageThread.id, false);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // A missing extra leaves the id at 0, which then drives every database lookup in
        // loadFromStorage.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        order = DatabaseClient.getOrder(mContext, catalogId, orderId);
        messageThread = DatabaseClient.getMessageThreadByOrderId(mContext, catalogId, orderId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);

        // With no order, the addresses, items and maps keep their earlier values; isValidActivity
        // still fails because order is null.
        if (order != null) {
            shippingAddress = getOrderAddress(order.full_shipping_address, order.shipping_address_id);
            billingAddress = getOrderAddress(order.full_billing_address, order.billing_address_id);
            orderItems = DatabaseClient.getOrderItems(mContext, catalogId, orderId);

            // Cleared before refilling so a reload does not keep entries for items the order no
            // longer has.
            packageMap.clear();
            productsMap.clear();

            if (orderItems != null && !orderItems.isEmpty()) {
                for (DBOrderItemModel orderItem : orderItems) {
                    if (orderItem != null) {
                        // Each distinct id is queried once: for items with package_id 5, 5 and 7,
                        // only two package lookups run. An id whose lookup returns null is never
                        // stored, so it is queried again for each later item that carries it.
                        if (!packageMap.containsKey(orderItem.package_id)) {
                            DBPackageModel dbPackageModel = DatabaseClient.getPackage(mContext, catalogId, orderItem.package_id);
                            if (dbPackageModel != null) {
                                packageMap.put(orderItem.package_id, dbPackageModel);
                            }
                        }

                        if (!productsMap.containsKey(orderItem.product_id)) {
                            DBProductModel dbProduct = DatabaseClient.getProduct(mContext, catalogId, orderItem.product_id);
                            if (dbProduct != null) {
                                productsMap.put(orderItem.product_id, dbProduct);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the order's address JSON into the address model shown in the footer; local_id is
     * passed through to the parsed model along with the signed-in user id from settings. Returns
     * null for empty text or JSON that fails to parse, so callers only have to test for null.
     */
    private DBUserAddressModel getOrderAddress(String address, int local_id) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(address);
            ServerOrderAddressModel serverModel = ServerOrderAddressModel.parse(jsonObject, SettingHelper.getUserId(mContext), local_id);
            return serverModel.getDBModel();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean isValidActivity() {
        // The order must have a catalog, a parsable shipping address and at least one item to be
        // shown; the billing address, message thread and currency may be missing.
        return !(catalog == null ||
                shippingAddress == null ||
                order == null ||
                orderItems == null ||
                orderItems.isEmpty());
    }

    @Override
    public void configData() {
        super.configData();
        // Theme colours come from the catalog, which isValidActivity has already required to be
        // non-null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_details);
    }

    @Override
    public void findView() {
        tvOrderId = (TextView) findViewById(R.id.order_id);
        tvOrderIdLabel = (TextView) findViewById(R.id.order_id_label);
        tvPrice = (TextView) findViewById(R.id.price);
        tvTime = (TextView) findViewById(R.id.time);
        lvOrderDetails = (ListView) findViewById(R.id.list_view);

        // The footer is inflated only once and reused, so later findView calls bind the same
        // footer instance that configView removes and re-adds. It has no parent here because the
        // list attaches it as a footer.
        if (vAddressLayout == null) {
            vAddressLayout = LayoutInflater.from(mContext).inflate(R.layout.activity_order_address, null, false);
        }

        llShippingAddress = (LinearLayout) vAddressLayout.findViewById(R.id.shipping_address);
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
        // The view named tvOrderId receives the localized label plus a colon, and tvOrderIdLabel
        // receives the numeric id.
        String orderId = LocalizeStringUtils.getString(mContext, R.string.txt_order_id) + ":";
        setText(tvOrderId, orderId);
        setText(tvOrderIdLabel, String.valueOf(order.id));

        // Formats order.total_price with the catalog currency, which may be null because
        // isValidActivity does not require it.
        String amount = StringUtils.getAmount(currency, order.total_price);
        setText(tvPrice, amount);

        String orderTime = TimeUtils.getTimeInFormat(order.created_at);
        setText(tvTime, orderTime);

        // Each pass builds the adapter from the reloaded items, maps and currency.
        orderDetailsAdapter = new OrderDetailsAdapter(mContext, catalog, orderItems, currency, productsMap, packageMap);
        lvOrderDetails.setAdapter(orderDetailsAdapter);

        // Removing before adding keeps exactly one copy of the footer when configView runs again
        // on the same list.
        lvOrderDetails.removeFooterView(vAddressLayout);
        lvOrderDetails.addFooterView(vAddressLayout);

        // The change, edit and continue controls in the shared address layout are hidden, so this
        // screen only displays the addresses.
        tvShippingAddressChange.setVisibility(View.GONE);
        tvShippingAddressEdit.setVisibility(View.GONE);
        tvBillingAddressChange.setVisibility(View.GONE);
        tvBillingAddressEdit.setVisibility(View.GONE);
        llContinueBtn.setVisibility(View.GONE);

        updateShippingAddress();
        updateBillingAddress();

        // An empty or null note hides the whole note section rather than showing a blank row.
        if (TextUtils.isEmpty(order.order_business_note)) {
            llOrderBusinessNote.setVisibility(View.GONE);
        } else {
            llOrderBusinessNote.setVisibility(View.VISIBLE);
            tvOrderBusinessNote.setText(order.order_business_note);
        }
    }

    /**
     * Fills the shipping section. With no address, the title is hidden and the localized "add"
     * text takes the address slot.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));

        String address = LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {

            // Checking Visibility
            {
                tvShippingAddressTitle.setVisibility(View.VISIBLE);
            }

            // Data Feeding
            {
                tvShippingAddressTitle.setText(shippingAddress.title);
                address = shippingAddress.getAddressText();
            }
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);
        }

        tvShippingAddress.setText(address);
    }

    /**
     * Fills the billing section, which is hidden entirely when there is no shipping address to
     * compare against.
     */
    private void updateBillingAddress() {
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
            return;
        }

        llBillingAddress.setVisibility(View.VISIBLE);

        // Fixed Data
        {
            tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
        }

        String address = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);
        // A billing address that is missing, or whose id matches the shipping one, shows the "same
        // as shipping" message with no title. For example, billing id 12 with shipping id 12 shows
        // that message, while billing id 15 shows its own title and text.
        if (billingAddress != null && billingAddress.id != shippingAddress.id) {

            // Checking Visibility
            {
                tvBillingAddressTitle.setVisibility(View.VISIBLE);
            }

            // Data Feeding
            {
                tvBillingAddressTitle.setText(billingAddress.title);
                address = billingAddress.getAddressText();
            }
        } else {
            tvBillingAddressTitle.setVisibility(View.GONE);
        }

        tvBillingAddress.setText(address);
    }

    /**
     * Hides the view for null or empty text, so a missing value leaves no empty line in the
     * header.
     */
    private void setText(TextView tvView, String message) {
        if (TextUtils.isEmpty(message)) {
            tvView.setVisibility(View.GONE);
        } else {
            tvView.setVisibility(View.VISIBLE);
            tvView.setText(message);
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void setListener() {
        lvOrderDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the list; a null item opens nothing and logs no
                // event.
                DBOrderItemModel orderItem = orderDetailsAdapter.getItem(position);
                if (orderItem != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ORDER_ITEM,
                            mPage, AnalyticsConstants.TRIGGER.LIST), orderItem);

                    // The next screen gets the same catalog id and the clicked item's id, and its
                    // class is resolved for the catalog's theme.
                    Intent nextActivity = ThemeUtils.getIntent(getApplicationContext(), OrderItemDetailsActivity.class, catalog.theme);
                    nextActivity.putExtra("catalogId", catalogId);
                    nextActivity.putExtra("orderItemId", orderItem.id);
                    startActivity(nextActivity);
                }
            }
        });
    }

    @Override
    protected void callApi() {
        // Requests the whole order list for the catalog, not only this order; the false flag is
        // the one difference from the history screen's call.
        APIClient.getOrders(mContext, apiClientCallBack, catalogId, false);
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return apiTag == APITag.GET_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // The comparison ignores case, so any casing of the failure marker is rejected.
        return !result.equalsIgnoreCase("api_client_failed");
    }

    @Override
    protected int getCatalogId() {
        // Reports -1 until the catalog has been loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        return orderId;
    }
}
