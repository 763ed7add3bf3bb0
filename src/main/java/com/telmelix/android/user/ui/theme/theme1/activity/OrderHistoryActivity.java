/*
 * Lists a catalog's orders from the local database and refreshes them from the server. The catalog
 * id comes from the intent; loadFromStorage reads the catalog, orders and currency, and updateUI
 * copies the orders into the list the adapter shows, switching to an empty message when there are
 * none. processor starts a server fetch when the device has internet access, and a GET_ORDERS
 * success reloads storage on a background thread and then redraws on the UI thread. Tapping an
 * order opens its detail screen with the catalog and order ids.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderHistoryAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class OrderHistoryActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "OrderHistoryActivity";

    /**
     * The activity itself is the callback passed to APIClient, so server results arrive in
     * onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private ListView lvOrderHistory;
    private TextView tvEmptyMessage;
    private OrderHistoryAdapter orderHistoryAdapter;

    private DBCatalogModel catalog;
    private int catalogId;
    private DBCurrencyModel currency;

    /**
     * orders holds what storage returned and can be reassigned on each load; ordersUI is the list
     * the adapter was built with, so it is refilled in place rather than replaced.
     */
    private ArrayList<DBOrderModel> orders = new ArrayList<>();
    private ArrayList<DBOrderModel> ordersUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_history, theme, AnalyticsConstants.PAGE.ORDER_HISTORY);
    }

    @Override
    public void readIntent() {
        // A missing extra gives catalog id 0 for every lookup.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        orders = DatabaseClient.getOrders(mContext, catalogId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required; a null or empty order list still opens the screen and
        // shows the empty message.
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_history);
    }

    @Override
    public void findView() {
        lvOrderHistory = (ListView) findViewById(R.id.list_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_order));
    }

    @Override
    public void updateUI() {
        populateOrders();
    }

    @Override
    public void setListener() {
        lvOrderHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBOrderModel order = orderHistoryAdapter.getItem(position);
                if (order != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.ORDER_DETAIL, mPage,
                            AnalyticsConstants.TRIGGER.LIST), order);

                    // The detail screen reads these same two extra names, catalogId and orderId.
                    Intent nextActivity = ThemeUtils.getIntent(getApplicationContext(), OrderDetailsActivity.class, catalog.theme);
                    nextActivity.putExtra("catalogId", catalogId);
                    nextActivity.putExtra("orderId", order.id);
                    startActivity(nextActivity);
                }
            }
        });
    }

    /**
     * Rebuilds ordersUI from orders, adding order.clone() for each. The adapter is created once;
     * later calls keep its list, update its currency and notify it, because the refilled list is
     * the same object it holds.
     */
    private void populateOrders() {
        ordersUI.clear();

        if (orders != null && !orders.isEmpty()) {
            for (DBOrderModel order : orders) {
                ordersUI.add(order.clone());
            }
        }

        if (orderHistoryAdapter == null) {
            orderHistoryAdapter = new OrderHistoryAdapter(mContext, ordersUI, currency);
            lvOrderHistory.setAdapter(orderHistoryAdapter);
        } else {
            orderHistoryAdapter.setCurrency(currency);
            orderHistoryAdapter.notifyDataSetChanged();
        }

        // An empty list hides the ListView and shows the empty message, and the reverse otherwise.
        if (ordersUI.isEmpty()) {
            tvEmptyMessage.setVisibility(View.VISIBLE);
            lvOrderHistory.setVisibility(View.GONE);
        } else {
            tvEmptyMessage.setVisibility(View.GONE);
            lvOrderHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {
        // The failure marker is ignored, leaving the stored orders on screen.
        if (result.equalsIgnoreCase("api_client_failed")) {
            return;
        }

        if (apiTag == APITag.GET_ORDERS) {
            // Storage is read off the UI thread, and updateUI is posted back to it because views
            // may only be changed there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadFromStorage();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void processor() {
        super.processor();
        refreshOrders();
    }

    /**
     * Without internet access no request is made and the screen keeps the stored orders; the true
     * flag is the one difference from the detail screen's call.
     */
    private void refreshOrders() {
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getOrders(mContext, apiClientCallBack, catalogId, true);
        }
    }
}
