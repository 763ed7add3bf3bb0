/*
 * Shows the signed-in user's saved addresses and lets the user edit one by tapping it, add one
 * from the menu, or remove one after a confirmation. Rows come from the local database into
 * userAddresses, are copied as clones into userAddressesUI, and are shown by the adapter bound to
 * that list. Network results drive refreshes: a user read started in processor, or a finished
 * address delete, reloads storage on a worker thread and then calls updateUI on the main thread.
 * configView must create the adapter before updateUI runs, because populateUserAddresses uses it
 * without a null check.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.UserAddressAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class UserAddressesActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static String LOG_CLASS = "UserAddressesActivity";

    private DBCatalogModel catalog;

    /**
     * Handed to every APIClient call here, so both user-read and address-delete results come back
     * to onApiClientSuccess below.
     */
    private APIClientCallBack apiClientCallBack = this;

    private int catalogId;

    /**
     * Replaced as a whole by each loadFromStorage call, which can run on a worker thread after an
     * API result.
     */
    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<DBUserAddressModel> userAddressesUI = new ArrayList<>();
    private UserAddressAdapter adapter;

    private ListView lvUserAddresses;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_user_addresses,
                theme, AnalyticsConstants.PAGE.USER_ADDRESSES);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_addresses, menu);

        MenuItem itemDone = menu.findItem(R.id.add_user_address);
        itemDone.setTitle(LocalizeStringUtils.getString(this, R.string.txt_add));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId != R.id.add_user_address) {
            return super.onOptionsItemSelected(item);
        }
        // The add action is logged as triggered from the header menu.
        AnalyticsUtils.logEvent(mContext,
                new AnalyticsModel(
                        mTheme,
                        AnalyticsConstants.EVENT.USER_ADDRESS_ADD,
                        mPage,
                        AnalyticsConstants.TRIGGER.HEADER
                )
        );
        // The target activity is chosen by the theme type of the catalog that loadFromStorage
        // read.
        Intent intent = ThemeUtils.getIntent(
                getApplicationContext(),
                CreateUserAddressActivity.class,
                ThemeUtils.getThemeType(catalog));
        intent.putExtra("color_bg", mColorBG);
        intent.putExtra("color_text", mColorText);
        intent.putExtra("color_screen", mColorScreen);
        startActivity(intent);
        return true;
    }

    @Override
    public void readIntent() {
        // Defaults to 0 when the extra is absent, and loadFromStorage then looks up catalog 0.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);

        // Addresses are read by the user id kept in settings, not by catalogId.
        userAddresses = DatabaseClient.getUserAddresses(mContext,
                SettingHelper.getUserId(mContext));
    }

    @Override
    public boolean isValidActivity() {

        // Only a null list makes the screen invalid; an empty list passes and ends up showing the
        // empty message, and a null catalog is not checked here.
        return (userAddresses != null);
    }

    @Override
    public void configData() {
        mPageTitle = getResources().getString(R.string.txt_addresses);
    }

    @Override
    public void findView() {
        lvUserAddresses = findViewById(R.id.list_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {

        tvEmptyMsg.setText(
                LocalizeStringUtils.getString(mContext, R.string.msg_no_address));

        // The null check stops a repeat configView call from replacing the adapter that is already
        // bound to userAddressesUI.
        if (adapter == null) {

            adapter = new UserAddressAdapter(
                    mContext, userAddressesUI,
                    new UserAddressAdapter.OnRemoveClickListener() {
                        @Override
                        public void onRemove(final DBUserAddressModel userAddress) {
                            // Delete only if there is connection..
                            if (WifiUtils.isInternetAccess(mContext)) {
                                deleteUserAddress(userAddress);
                            } else {
                                // ...if no internet then no remove allowed.
                                AlertMessageDialog.showNoInternet(dialogContextWrapper);
                            }
                        }
                    });
            lvUserAddresses.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
        lvUserAddresses.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> a, View v, int p, long id) {
                // A null item at the tapped position ends the handler without logging or opening
                // the update screen.
                DBUserAddressModel userAddress = adapter.getItem(p);
                if (userAddress == null) {
                    return;
                }

                // Log Event
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(
                                mTheme,
                                AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE,
                                mPage,
                                AnalyticsConstants.TRIGGER.LIST
                        )
                );

                Intent intent = ThemeUtils.getIntent(
                        getApplicationContext(),
                        UpdateUserAddressActivity.class,
                        ThemeUtils.getThemeType(catalog));
                // The tapped row is the adapter's clone, not the object held in userAddresses.
                intent.putExtra("user_address", userAddress);
                startActivity(intent);

            }
        });
    }

    @Override
    public void updateUI() {

        populateUserAddresses();
    }

    private void populateUserAddresses() {
        // Cleared first so a reload with fewer rows drops stale ones; for example, after the only
        // address is deleted the list stays empty, getCount is 0, and the empty message is shown
        // instead of the list.
        userAddressesUI.clear();
        if (userAddresses != null
                && !userAddresses.isEmpty()) {
            for (DBUserAddressModel each : userAddresses) {
                if (each != null) {
                    // Null rows are skipped and the rest are cloned, so three stored rows with one
                    // null display as two.
                    userAddressesUI.add(each.clone());
                }
            }
        }
        adapter.notifyDataSetChanged();

        if (adapter.getCount() < 1) {
            lvUserAddresses.setVisibility(View.GONE);
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            lvUserAddresses.setVisibility(View.VISIBLE);
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    private void deleteUserAddress(final DBUserAddressModel userAddress) {

        // A null address gets an error toast and no confirmation dialog.
        if (userAddress == null) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        // Nothing is deleted until the listener passed last fires; that listener logs the removal,
        // shows a progress dialog and sends the delete by address id.
        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper,
                R.string.txt_remove_address,
                R.string.msg_remove_address,
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Log Event
                        AnalyticsUtils.logEvent(mContext,
                                new AnalyticsModel(
                                        mTheme,
                                        AnalyticsConstants.EVENT.USER_ADDRESS_REMOVE,
                                        mPage,
                                        AnalyticsConstants.TRIGGER.LIST
                                )
                        );

                        // The progress dialog stays up until the USER_ADDRESS_DELETE branch of
                        // onApiClientSuccess hides it.
                        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing_address);
                        APIClient.userAddressDelete(mContext, apiClientCallBack, userAddress.id);
                    }
                });
    }

    @Override
    public void processor() {
        super.processor();
        // After the base step, fetches fresh user data when online; offline, the screen keeps what
        // storage already gave it.
        refreshUserAddresses();
    }

    private void refreshUserAddresses() {

        if (WifiUtils.isInternetAccess(mContext)) {
            // The result comes back to onApiClientSuccess tagged USER_READ.
            APIClient.userRead(mContext, apiClientCallBack);
        }
    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {

        // The USER_READ response body is not read here; the screen reloads from the database
        // instead.
        if (apiTag == APITag.USER_READ) {

            // The database read runs off the main thread, and updateUI, which touches views, is
            // posted back with runOnUiThread.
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

        } else if (apiTag == APITag.USER_ADDRESS_DELETE) {
            // Hidden before the failure check, so the spinner also goes away when the delete
            // fails.
            StatusProgressDialog.hide(dialogContextWrapper);

            // The client reports failure with this literal response; then only a toast is shown
            // and storage is not reloaded.
            if (response.equalsIgnoreCase("api_client_failed")) {
                toast(R.string.err_something_went_wrong);
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Reloads from the database so the removed address drops out of the list.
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
