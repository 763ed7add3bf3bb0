/*
 * Lists the message broadcasts for one catalog, taken from the intent's "catalogId", and opens the
 * linked product when a row is tapped. loadFromStorage reads the catalog, the broadcasts, and each
 * broadcast's address and product into freshly built maps. populateBroadcasts then copies those
 * maps into the long-lived maps and list that the adapter was built with. processor asks the
 * server for newer broadcasts; on success it reloads storage on a background thread and then runs
 * updateUI on the UI thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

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
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.BroadcastAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BroadcastsActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "BroadcastsActivity";
    private APIClientCallBack apiClientCallBack = this;
    /**
     * These map instances are created once in the constructor and only ever cleared and refilled,
     * so the adapter built from them keeps working with the same objects.
     */
    private Map<Integer, DBAddressModel> addressMap;
    private Map<Integer, DBProductModel> productMap;
    // Filled by loadFromStorage and copied into the adapter's maps on the UI thread.
    private volatile Map<Integer, DBAddressModel> loadedAddressMap = new HashMap<>();
    private volatile Map<Integer, DBProductModel> loadedProductMap = new HashMap<>();

    private DBCatalogModel catalog;
    private ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
    private ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsersUI = new ArrayList<>();
    private ListView lvBroadcasts;
    private BroadcastAdapter adapter;
    private int catalogId;
    private TextView tvEmptyMsg;


    /**
     * Creates the adapter-facing maps up front so populateBroadcasts can clear and refill them
     * before any adapter exists.
     */
    public BroadcastsActivity() {
        this.addressMap = new HashMap<>();
        this.productMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_broadcasts, theme, AnalyticsConstants.PAGE.BROADCASTS);
    }

    @Override
    public void readIntent() {
        // A missing extra gives catalog id 0, which is then used as-is for every database lookup.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // Can run on a background thread after a server refresh, which is why the result maps are
        // published through the volatile fields at the end.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        messageBroadcastUsers = DatabaseClient.getBroadcasts(mContext, catalogId);
        // Rebuilt on every load, so a reload after a refresh drops entries for broadcasts that no
        // longer exist.
        Map<Integer, DBAddressModel> addresses = new HashMap<>();
        Map<Integer, DBProductModel> products = new HashMap<>();
        // Ids of 0 or less are treated as "no link". Each address or product id is read from the
        // database once, even when several broadcasts share it.
        if(messageBroadcastUsers!=null && !messageBroadcastUsers.isEmpty()){
            for(DBMessageBroadcastUserModel messageBroadcastUser:messageBroadcastUsers){
                if(messageBroadcastUser!=null) {
                    int addressId = messageBroadcastUser.catalog_address_id;
                    int productId = messageBroadcastUser.product_id;

                    // A lookup that finds nothing still stores its null, so the key is present and
                    // the id is not queried again.
                    if(addressId > 0 && !addresses.containsKey(addressId)){
                        addresses.put(addressId, DatabaseClient.getAddress(mContext, catalogId, addressId));
                    }
                    if(productId > 0 && !products.containsKey(productId)){
                        products.put(productId, DatabaseClient.getProduct(mContext, catalogId, productId));
                    }
                }
            }
        }
        // New maps are assigned in one step rather than filled in place, so the UI thread sees
        // either the old set or the complete new one.
        loadedAddressMap = addresses;
        loadedProductMap = products;
    }

    @Override
    public boolean isValidActivity() {
        // configData reads catalog with no null check; this method is what reports whether both
        // the catalog and the broadcast list were found.
        return catalog!=null && messageBroadcastUsers!=null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_broadcasts);
    }

    @Override
    public void findView() {
        lvBroadcasts = (ListView) findViewById(R.id.list_view);
        tvEmptyMsg = ((TextView) findViewById(R.id.empty_msg));
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_broadcast));
    }

    @Override
    public void setListener() {
        lvBroadcasts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is read again from the database when a row is tapped, rather than
                // taken from productMap. A missing product shows an error toast, and a product id
                // of 0 or less is ignored.
                Object object = lvBroadcasts.getItemAtPosition(position);
                if (object != null) {
                    if (object instanceof DBMessageBroadcastUserModel) {
                        int productId = ((DBMessageBroadcastUserModel) object).product_id;
                        if (productId > 0) {
                            DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, productId);
                            if (product == null) {
                                toast(R.string.err_something_went_wrong);
                            } else {
                                IntentUtils.launchProductActivity(BroadcastsActivity.this, mTheme, mPage, catalog, product, catalog.theme);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateBroadcasts();
    }

    private void populateBroadcasts() {
        // The list and maps are refilled in place rather than replaced, so notifyDataSetChanged
        // sees the new contents on the instances the adapter was built with.
        messageBroadcastUsersUI.clear();
        addressMap.clear();
        addressMap.putAll(loadedAddressMap);
        productMap.clear();
        productMap.putAll(loadedProductMap);

        if (messageBroadcastUsers!=null && !messageBroadcastUsers.isEmpty()) {
            for (DBMessageBroadcastUserModel message : messageBroadcastUsers) {
                messageBroadcastUsersUI.add(message);
            }
        }

        // The adapter is created on the first update and only notified after that.
        if (lvBroadcasts.getAdapter() == null) {
            adapter = new BroadcastAdapter(mContext, messageBroadcastUsersUI, productMap, addressMap);
            lvBroadcasts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // With zero rows, the empty message takes the list's place.
        if(adapter.getCount()<1){
            lvBroadcasts.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        }else{
            lvBroadcasts.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }


    @Override
    public void processor() {
        super.processor();
        // After the base processing, a server refresh is requested only when internet access is
        // available; without it, the stored broadcasts stay as they are.
        refreshBroadcasts();
    }

    private void refreshBroadcasts() {
        if (WifiUtils.isInternetAccess(mContext)) {
            APIClient.getBroadcasts(mContext, apiClientCallBack, catalogId);
        }
    }

    @Override
    public void onApiClientSuccess(String message, APITag tag) {
        // Only a successful broadcasts response triggers a reload. Any other message or tag is
        // ignored, and the list stays as loaded.
        if (tag == APITag.GET_BROADCASTS && "api_client_success".equalsIgnoreCase(message)) {
            // Reload from the database off the UI thread, then refresh the list
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database work runs off the UI thread, and updateUI is then posted back
                    // to it, because views and the adapter may only be touched there.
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

}
