/*
 * Lists the message threads of one catalog, each shown with its linked product, category and
 * address. Tapping a row opens that thread, and the menu starts a new catalog enquiry.
 * loadFromStorage reads the threads and looks up each distinct linked id into fresh maps.
 * populateMessages then copies those maps into the ones the adapter holds and refreshes the list.
 * processor asks the server for messages when online, and the GET_MESSAGES callback repeats the
 * load on a worker thread and the update on the UI thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.MessageInfoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagesActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "MessagesActivity";
    private APIClientCallBack apiClientCallBack = this;

    /**
     * Read from the intent, and 0 when the extra is missing.
     */
    private int catalogId;
    private DBCatalogModel catalog;
    private ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
    /**
     * messageThreadsUI is the list instance handed to the adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private ArrayList<DBMessageThreadModel> messageThreadsUI = new ArrayList<>();

    /**
     * These maps are the instances given to the adapter's constructor, so populateMessages refills
     * them in place. That way the adapter sees the new contents without being rebuilt.
     */
    private Map<Integer, DBAddressModel> addressMap = new HashMap<>();
    private Map<Integer, DBCategoryModel> categoriesMap = new HashMap<>();
    private Map<Integer, DBProductModel> productMap = new HashMap<>();

    // Filled by loadFromStorage, which may run on a worker thread, and copied into the maps above on
    // the UI thread.
    private Map<Integer, DBAddressModel> loadedAddressMap = new HashMap<>();
    private Map<Integer, DBCategoryModel> loadedCategoriesMap = new HashMap<>();
    private Map<Integer, DBProductModel> loadedProductMap = new HashMap<>();

    private ListView lvMessages;
    private TextView tvEmptyMsg;
    private MessageInfoAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_messages, theme, AnalyticsConstants.PAGE.MESSAGE_LIST);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        menu.findItem(R.id.new_message).setTitle(LocalizeStringUtils.getString(this, R.string.txt_new_message));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other item goes to the base class. new_message opens an enquiry for the whole
        // catalog with no product, triggered from the header.
        if (item.getItemId() != R.id.new_message)
            return super.onOptionsItemSelected(item);

        IntentUtils.launchEnquiryIntent(MessagesActivity.this, catalog, null, EnquiryType.CATALOG,
                mTheme, mPage, AnalyticsConstants.TRIGGER.HEADER);
        return true;
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    /**
     * Unlike MessageActivity, this is not synchronized. It builds new maps locally and swaps them
     * in at the end, so the adapter's maps are never touched from this thread.
     */
    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageThreads = DatabaseClient.getMessageThreads(mContext, catalogId);

        Map<Integer, DBAddressModel> addresses = new HashMap<>();
        Map<Integer, DBCategoryModel> categories = new HashMap<>();
        Map<Integer, DBProductModel> products = new HashMap<>();

        if (messageThreads != null && !messageThreads.isEmpty()) {

            for (DBMessageThreadModel messageThread : messageThreads) {
                if (messageThread == null)
                    continue;

                int addressId = messageThread.catalog_address_id;
                int productId = messageThread.product_id;
                int categoryId = messageThread.category_id;

                // containsKey makes each distinct id hit the database once. A lookup that returns
                // null is still stored under its key, so that id is not queried again. For
                // example, five threads sharing address 7 cause a single getAddress call.
                if (addressId > 0 && !addresses.containsKey(addressId)) {
                    DBAddressModel address = DatabaseClient.getAddress(mContext, catalogId, addressId);
                    addresses.put(addressId, address);
                }

                if (categoryId > 0 && !categories.containsKey(categoryId)) {
                    DBCategoryModel category = DatabaseClient.getCategory(mContext, catalogId, categoryId);
                    categories.put(categoryId, category);
                }

                if (productId > 0 && !products.containsKey(productId)) {
                    DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, productId);
                    products.put(productId, product);
                }
            }
        }

        loadedAddressMap = addresses;
        loadedCategoriesMap = categories;
        loadedProductMap = products;
    }

    @Override
    public boolean isValidActivity() {
        // Both the catalog and a non-null thread list are needed. An empty thread list is still
        // valid and shows the empty message.
        return catalog != null && messageThreads != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_messages);
    }

    @Override
    public void findView() {
        lvMessages = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));
    }

    @Override
    public void setListener() {

        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A null item shows a generic error toast instead of opening a thread.
                DBMessageThreadModel messageModel = adapter.getItem(position);
                if (messageModel == null) {
                    toast(R.string.err_something_went_wrong);
                    return;
                }

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.MESSAGE_DETAIL ,mPage, AnalyticsConstants.TRIGGER.LIST), messageModel);

                // The thread's id is passed on, and MessageActivity reads it as message_thread_id.
                IntentUtils.launchMessageActivity(MessagesActivity.this, catalog, messageModel.id, false);
            }
        });
    }

    @Override
    public void updateUI() {
        populateMessages();
    }

    private void populateMessages() {

        messageThreadsUI.clear();

        // The loaded maps are copied into the adapter's maps on the UI thread, just before the
        // list is refreshed.
        addressMap.clear();
        addressMap.putAll(loadedAddressMap);
        categoriesMap.clear();
        categoriesMap.putAll(loadedCategoriesMap);
        productMap.clear();
        productMap.putAll(loadedProductMap);

        if (messageThreads != null)
            for (DBMessageThreadModel messageThread : messageThreads)
                messageThreadsUI.add(messageThread);

        // The adapter is created on the first update and only notified after that.
        if (adapter == null) {
            adapter = new MessageInfoAdapter(mContext, catalog, messageThreadsUI, productMap, categoriesMap, addressMap);
            lvMessages.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The empty message is shown instead of the list when the adapter reports no rows.
        if (adapter.getCount() < 1) {
            lvMessages.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            lvMessages.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void processor() {
        super.processor();

        refreshMessages();
    }

    private void refreshMessages() {

        // With no connection nothing is requested, and only the locally stored threads are shown.
        if (WifiUtils.isInternetAccess(mContext))
            APIClient.getMessages(mContext, apiClientCallBack, catalogId, true);
    }

    @Override
    public void onApiClientSuccess(String result, APITag apiTag) {

        // The result text is not checked. Any GET_MESSAGES callback reloads from storage on a new
        // thread and then posts updateUI to the UI thread.
        if (apiTag == APITag.GET_MESSAGES) {

            Thread thread = new Thread(new Runnable() {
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
            });
            thread.start();
        }
    }

}
