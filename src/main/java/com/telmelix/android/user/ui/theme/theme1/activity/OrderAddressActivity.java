/*
 * Lets the user choose a shipping address and an optional separate billing address for one
 * catalog's order, then moves on to the order preview. The catalog and the user's stored addresses
 * come from the database, and the last choices are restored from settings, with the first stored
 * address as a fallback for shipping. The two address blocks, the picker dialogs and the
 * create-address return path all share the shippingAddress, billingAddress, userAddresses,
 * userAddressesUI and adapter fields, and every new choice is written back to settings. The
 * preview's result is forwarded to this screen's caller, except when the preview reports that the
 * user simply went back.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OrderAddressPickerAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * The base-class hooks overridden here read the intent, load storage, validate, configure data and
 * views, attach listeners and refresh the list.
 */
public class OrderAddressActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OrderAddressActivity";

    /**
     * Both containers inflate the same address block, so their child views are looked up inside
     * each container rather than on the activity.
     */
    private LinearLayout llShippingAddress, llBillingAddress;
    private TextView tvShippingAddressHeading, tvBillingAddressHeading, tvShippingAddressTitle, tvBillingAddressTitle;
    private TextView tvShippingAddressChange, tvBillingAddressChange, tvShippingAddress, tvBillingAddress;
    private TextView tvShippingAddressEdit, tvBillingAddressEdit;
    private TextView tvOrderContinue;

    /**
     * Catalog to order from, read from the "catalogId" extra and passed on to the preview screen.
     */
    private int catalogId;

    private DBCatalogModel catalog;
    /**
     * userAddresses holds the database rows, and userAddressesUI holds the clones that are handed
     * to the picker adapter.
     */
    private ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
    private ArrayList<DBUserAddressModel> userAddressesUI = new ArrayList<>();

    /**
     * A null billingAddress means "same as shipping"; the billing block shows that message and
     * stores billing id 0.
     */
    private DBUserAddressModel shippingAddress, billingAddress;

    /**
     * Request codes that route onActivityResult; both create-address codes share one reload path.
     */
    private static final int RC_ADD_SHIPPING_USER_ADDRESS = 24;
    private static final int RC_ADD_BILLING_USER_ADDRESS = 25;
    private static final int RC_ORDER_SUCCESSFULL = 26;

    /**
     * Adapter of the most recently opened picker, kept so a reload after creating an address can
     * refresh its selection.
     */
    private OrderAddressPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_address, theme, AnalyticsConstants.PAGE.CART_ADDRESS);
    }

    @Override
    public void readIntent() {
        // Falls back to 0 when the extra is absent.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        // A null catalog makes isValidActivity return false.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);

        userAddresses = DatabaseClient.getUserAddresses(mContext, SettingHelper.getUserId(mContext));

        // With no stored addresses, both selections keep their current values and nothing is
        // saved.
        if (userAddresses == null || userAddresses.isEmpty()) return;

        // Cleared first because this also runs again after an address is created, and the old
        // objects must not survive the reload.
        shippingAddress = null;
        billingAddress = null;

        int savedShippingAddressId = SettingHelper.getShippingAddressId(mContext);
        int savedBillingAddressId = SettingHelper.getBillingAddressId(mContext);

        // A saved id of 1 or more counts as an existing shipping choice, and billing is only
        // restored in this branch. For example, with saved ids shipping 7 and billing 9 over
        // addresses [3, 7, 9], both are matched and the loop stops at 9.
        if (savedShippingAddressId >= 1) {
            for (DBUserAddressModel model : userAddresses) {
                if (savedShippingAddressId == model.id) {
                    shippingAddress = model;
                }
                if (savedBillingAddressId == model.id) {
                    billingAddress = model;
                }
                if (shippingAddress != null && billingAddress != null) break;
            }
            // A saved shipping id that no longer matches any row falls back to the first address,
            // and that id is saved. For example, saved id 5 over [3, 7] selects and stores 3.
            if (shippingAddress == null) {
                shippingAddress = userAddresses.get(0);
                if (shippingAddress != null) {
                    // save
                    SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
                }
            }
        } else {
            // With no saved shipping choice, the first address is selected and persisted, and
            // billing stays null ("same as shipping").
            shippingAddress = userAddresses.get(0);
            if (shippingAddress != null) {
                // save
                SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
            }
        }

    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        // These theme colors are later passed as extras to the create-address screen.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_addresses);
    }

    @Override
    public void findView() {

        llShippingAddress = findViewById(R.id.shipping_address);
        tvShippingAddressHeading = llShippingAddress.findViewById(R.id.address_heading);
        tvShippingAddressTitle = llShippingAddress.findViewById(R.id.address_title);
        tvShippingAddressChange = llShippingAddress.findViewById(R.id.change_address);
        tvShippingAddress = llShippingAddress.findViewById(R.id.address);
        tvShippingAddressEdit = llShippingAddress.findViewById(R.id.edit);

        llBillingAddress = findViewById(R.id.billing_address);
        tvBillingAddressHeading = llBillingAddress.findViewById(R.id.address_heading);
        tvBillingAddressTitle = llBillingAddress.findViewById(R.id.address_title);
        tvBillingAddressChange = llBillingAddress.findViewById(R.id.change_address);
        tvBillingAddress = llBillingAddress.findViewById(R.id.address);
        tvBillingAddressEdit = llBillingAddress.findViewById(R.id.edit);

        tvOrderContinue = findViewById(R.id.order_continue);
    }

    @Override
    public void configView() {
        tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvShippingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));
        tvBillingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
        tvBillingAddressEdit.setText(LocalizeStringUtils.getString(mContext, R.string.txt_edit));

        // Shipping is drawn first because the billing block hides itself or collapses depending on
        // shippingAddress.
        updateShippingAddress();

        updateBillingAddress();

        ViewUtils.setThemeProperty(tvOrderContinue,
                LocalizeStringUtils.getString(mContext, R.string.txt_continue), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Redraws the shipping block. With an address, it shows the title, text, Change and Edit;
     * without one, the button reads Add and Edit and the continue button are hidden, so the order
     * cannot proceed.
     */
    private void updateShippingAddress() {
        tvShippingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_shipping_address));
        // The address line is cleared when no shipping address is selected.
        String shippingAddressText = "";
        LocalizeStringUtils.getString(mContext, R.string.txt_add);
        if (shippingAddress != null) {
            tvOrderContinue.setVisibility(View.VISIBLE);

            tvShippingAddressTitle.setVisibility(View.VISIBLE);
            tvShippingAddressTitle.setText(shippingAddress.title);
            tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_change));
            tvShippingAddressEdit.setVisibility(View.VISIBLE);

            shippingAddressText = shippingAddress.getAddressText();
        } else {
            tvShippingAddressTitle.setVisibility(View.GONE);

            tvOrderContinue.setVisibility(View.GONE);
            tvShippingAddressChange.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add));
            tvShippingAddressEdit.setVisibility(View.GONE);
        }
        tvShippingAddress.setText(shippingAddressText);
    }

    private void updateBillingAddress() {
        // Billing only makes sense once a shipping address exists, so the whole block is hidden
        // until then.
        if (shippingAddress == null) {
            llBillingAddress.setVisibility(View.GONE);
            return;
        } else {
            llBillingAddress.setVisibility(View.VISIBLE);
        }
        tvBillingAddressHeading.setText(LocalizeStringUtils.getString(mContext, R.string.txt_billing_address));
        String billingAddressText = LocalizeStringUtils.getString(mContext, R.string.msg_same_as_shipping_address);
        // A billing address with the same id as shipping collapses back to "same as shipping": the
        // field is nulled and 0 is stored. For example, shipping id 7 and a billing pick of id 7
        // clears billing, while a billing pick of id 9 is shown separately.
        if (billingAddress != null && billingAddress.id != shippingAddress.id) {

            tvBillingAddressTitle.setVisibility(View.VISIBLE);
            tvBillingAddressTitle.setText(billingAddress.title);

            tvBillingAddressEdit.setVisibility(View.VISIBLE);
            billingAddressText = billingAddress.getAddressText();
        } else {
            tvBillingAddressTitle.setVisibility(View.GONE);
            SettingHelper.setBillingAddressId(mContext, 0);
            billingAddress = null;

            tvBillingAddressEdit.setVisibility(View.GONE);
        }
        tvBillingAddress.setText(billingAddressText);
    }

    @Override
    public void setListener() {
        // Each handler logs an analytics event with the address it acts on, then opens the picker
        // or the editor.
        tvShippingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADDRESS_CHANGE, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog, shippingAddress);
                showShippingAddressesListDialog();
            }
        });
        tvShippingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog, shippingAddress);
                launchUpdateUserAddressDialog(shippingAddress);
            }
        });
        tvBillingAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While billing is "same as shipping", the shipping address is the one logged and
                // edited.
                DBUserAddressModel selectedAddress = (billingAddress == null) ? shippingAddress : billingAddress;
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADDRESS_CHANGE, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog, selectedAddress);
                showBillingAddressesListDialog();
            }
        });
        tvBillingAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBUserAddressModel selectedAddress = (billingAddress == null) ? shippingAddress : billingAddress;
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog, selectedAddress);
                launchUpdateUserAddressDialog(selectedAddress);
            }
        });
        tvOrderContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userAddresses can only be null if the database call returned null; the button
                // itself is visible only when a shipping address exists.
                if (userAddresses == null) {
                    toast(R.string.err_select_shipping_address);
                    return;
                }
                AnalyticsUtils.logEvent(mContext,
                        new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_SUMMERY, mPage, AnalyticsConstants.TRIGGER.BUTTON),
                        catalog);
                // Started for a result so that onActivityResult can close this screen once the
                // order is placed or abandoned.
                Intent intent_order_submitted = ThemeUtils.getIntent(getApplicationContext(), OrderPreviewActivity.class, catalog.theme);
                intent_order_submitted.putExtra("catalogId", catalogId);
                startActivityForResult(intent_order_submitted, RC_ORDER_SUCCESSFULL);
            }
        });
    }

    /**
     * Opens the editor for an existing address and does nothing for null. It is started without a
     * request code, so onActivityResult never sees its outcome.
     */
    private void launchUpdateUserAddressDialog(DBUserAddressModel addressModel) {
        if (addressModel == null)
            return;

        Intent intent_add_new_address = ThemeUtils.getIntent(getApplicationContext(), UpdateUserAddressActivity.class, catalog.theme);
        intent_add_new_address.putExtra("user_address", addressModel);
        startActivity(intent_add_new_address);
    }

    @Override
    public void updateUI() {
        populateAddresses();
    }

    /**
     * Rebuilds userAddressesUI from clones of the loaded rows. The list is cleared and refilled in
     * place rather than replaced, so the same list object stays with any adapter built from it. An
     * empty or null source leaves the list empty.
     */
    private void populateAddresses() {
        userAddressesUI.clear();

        boolean isEmpty = userAddresses == null;

        isEmpty = isEmpty || userAddresses.isEmpty();

        if (isEmpty) return;

        DBUserAddressModel addressModel;
        for (DBUserAddressModel model : userAddresses) {
            addressModel = model.clone();
            userAddressesUI.add(addressModel);
        }
    }

    /**
     * Builds a picker over the cloned addresses, with the current shipping id (0 if none) as the
     * selected id. A header row opens the create-address screen.
     */
    private void showShippingAddressesListDialog() {
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI,
                (shippingAddress != null) ? shippingAddress.id : 0,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));


        View headerView;
        headerView = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvTitle = headerView.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme colors are forwarded as extras, and the result comes back under the
                // shipping request code.
                Intent intent_add_new_address = ThemeUtils.getIntent(getApplicationContext(), CreateUserAddressActivity.class, catalog.theme);

                // theme colors
                intent_add_new_address.putExtra("color_bg", mColorBG);
                intent_add_new_address.putExtra("color_text", mColorText);
                intent_add_new_address.putExtra("color_screen", mColorScreen);

                startActivityForResult(intent_add_new_address, RC_ADD_SHIPPING_USER_ADDRESS);
            }
        });

        showListDialog(R.string.txt_select,
                R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_address,
                adapter, null, headerView, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only address items change the choice; any other item type is ignored.
                        Object o = adapter.getItem(i);
                        if ((o instanceof DBUserAddressModel)) {
                            // The picked object is a clone from userAddressesUI, so later matching
                            // relies on ids rather than object identity.
                            shippingAddress = (DBUserAddressModel) o;
                            updateShippingAddress();
                            // Billing is redrawn because the new shipping address may equal the
                            // billing address, which then collapses it.
                            updateBillingAddress();
                            if (shippingAddress != null) {
                                SettingHelper.setShippingAddressId(mContext, shippingAddress.id);
                            }
                        }
                    }
                });
    }

    /**
     * Same picker as for shipping, seeded with the billing id, which is 0 while billing follows
     * shipping. Here the click is attached to the header's title view.
     */
    private void showBillingAddressesListDialog() {
        adapter = new OrderAddressPickerAdapter(mContext, userAddressesUI,
                (billingAddress != null) ? billingAddress.id : 0,
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        View headerView;
        headerView = LayoutInflater.from(mContext).inflate(R.layout.textview, null, false);
        TextView tvTitle = headerView.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address));

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_add_new_address = ThemeUtils.getIntent(getApplicationContext(), CreateUserAddressActivity.class, catalog.theme);

                // theme colors
                intent_add_new_address.putExtra("color_bg", mColorBG);
                intent_add_new_address.putExtra("color_text", mColorText);
                intent_add_new_address.putExtra("color_screen", mColorScreen);

                startActivityForResult(intent_add_new_address, RC_ADD_BILLING_USER_ADDRESS);
            }
        });

        showListDialog(R.string.txt_select,
                R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_address,
                adapter, null, headerView, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Object o = adapter.getItem(i);
                        if ((o instanceof DBUserAddressModel)) {
                            // If this pick has the same id as shipping, updateBillingAddress nulls
                            // the field and stores 0, so the save below is skipped.
                            billingAddress = (DBUserAddressModel) o;
                            updateBillingAddress();
                            if (billingAddress != null) {
                                SettingHelper.setBillingAddressId(mContext, billingAddress.id);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The order went through, so success is passed up and this screen closes.
                case RC_ORDER_SUCCESSFULL: {
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }

                case RC_ADD_SHIPPING_USER_ADDRESS:
                case RC_ADD_BILLING_USER_ADDRESS: {
                    // Reloads on a worker thread because loadFromStorage reads the database. The
                    // list and adapter are then updated on the UI thread, since views may only be
                    // touched there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFromStorage();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI();

                                    if (adapter != null) {
                                        // Both request codes that reach this point replace -1 with
                                        // the current id, or with 0 when nothing is selected. For
                                        // example, the first address ever created with id 12
                                        // becomes the shipping choice during the reload, so the
                                        // open picker marks 12.
                                        int address_id = -1;

                                        if (requestCode == RC_ADD_SHIPPING_USER_ADDRESS)
                                            address_id = (shippingAddress != null) ? shippingAddress.id : 0;
                                        else if (requestCode == RC_ADD_BILLING_USER_ADDRESS)
                                            address_id = (billingAddress != null) ? billingAddress.id : 0;

                                        if (address_id >= 0) adapter.selectedId = address_id;

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
                }
                default:
                    break;
            }
        } else {
            // Any non-OK preview result closes this screen as cancelled, unless the preview
            // returned a "back" flag of true, in which case the user stays here to adjust
            // addresses.
            if (requestCode == RC_ORDER_SUCCESSFULL) {
                if (data == null || !data.getBooleanExtra("back", false)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same "back" convention this class checks on the preview's result: a cancelled
        // result with back=true.
        Intent intent_back_data = new Intent();
        intent_back_data.putExtra("back", true);
        setResult(Activity.RESULT_CANCELED, intent_back_data);
        finish();
    }
}
