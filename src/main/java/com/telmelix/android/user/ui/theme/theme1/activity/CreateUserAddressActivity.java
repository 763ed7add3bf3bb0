/*
 * Collects a new delivery address and submits it to the server. Countries come from the local
 * database, and the screen is treated as invalid when there are none. Name and phone fields are
 * prefilled from saved settings. The user picks a country and then a state from searchable list
 * dialogs; picking a country clears the state and reloads the state list on a background thread.
 * Pressing add checks each field in turn and sends one create request. The callback then hides the
 * progress dialog and, on success, finishes with RESULT_OK.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.contact.CountryInfo;
import com.telmelix.android.user.contact.CountrySpinnerAdapter;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CountryListAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.StateListAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class CreateUserAddressActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static String LOG_CLASS = "CreateUserAddressActivity";
    private EditText etFullName, etTitle, etAddressLine1, etAddressLine2, etPinCode, etCity, etLandmark, etPhoneNumber, etAlternatePhoneNumber;
    private TextView tvSelectCountry, tvSelectState, tvAdd;
    /**
     * The activity itself receives the result of the create request in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    /**
     * These lists hold clones of the database rows and are handed directly to the list dialog
     * adapters, so they are cleared and refilled rather than replaced.
     */
    private ArrayList<DBCountryModel> countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();

    /**
     * The raw result of loadFromStorage; a null or empty list makes isValidActivity return false.
     */
    private ArrayList<DBCountryModel> countries;
    /**
     * The current picks from the list dialogs, both null until chosen. The state is set back to
     * null every time populateState runs, so it always belongs to the current country.
     */
    private DBCountryModel country;
    private DBStateModel state;
    /**
     * Set while a state load thread is running. It is set in populateState and reset in the posted
     * runnable, so it changes only on the UI thread.
     */
    private boolean isPopulateState;

    private Spinner spinnerFlagPhoneNumber, spinnerFlagAlternatePhoneNumber;
    private CountrySpinnerAdapter cAdapterPhoneNumber, cAdapterAlternatePhoneNumber;
    private LinearLayout llPhoneNumber, llAlternatePhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_create_user_address, theme, AnalyticsConstants.PAGE.USER_ADDRESS_ADD);
    }

    @Override
    public void readIntent() {
        Intent i = getIntent();
        // getStringExtra returns null for any colour the caller did not supply.
        mColorBG = i.getStringExtra("color_bg");
        mColorText = i.getStringExtra("color_text");
        mColorScreen = i.getStringExtra("color_screen");
    }

    @Override
    public void loadFromStorage() {
        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {
        return countries != null && !countries.isEmpty();
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_add_new_address);
    }

    @Override
    public void findView() {
        etFullName = findViewById(R.id.et_full_name);
        llPhoneNumber = findViewById(R.id.ll_phone_number);
        spinnerFlagPhoneNumber = llPhoneNumber.findViewById(R.id.spinner_flag);
        etPhoneNumber = llPhoneNumber.findViewById(R.id.et_contact);
        llAlternatePhoneNumber = findViewById(R.id.ll_alternate_phone_number);
        spinnerFlagAlternatePhoneNumber = llAlternatePhoneNumber.findViewById(R.id.spinner_flag);
        etAlternatePhoneNumber = llAlternatePhoneNumber.findViewById(R.id.et_contact);
        etTitle = findViewById(R.id.et_title);
        etAddressLine1 = findViewById(R.id.et_address_line1);
        etAddressLine2 = findViewById(R.id.et_address_line2);
        etCity = findViewById(R.id.et_city);
        etPinCode = findViewById(R.id.et_pincode);
        etLandmark = findViewById(R.id.et_landmark);
        tvSelectCountry = findViewById(R.id.select_country);
        tvSelectState = findViewById(R.id.select_state);
        tvAdd = findViewById(R.id.add);
    }

    @Override
    public void configView() {
        setHint();
        tvSelectCountry.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));

        // The helper skips empty values, so a missing saved name leaves the field empty with its
        // hint showing.
        setTextInEditText(etFullName, SettingHelper.getUserName(mContext));

        // This replaces the hint that setHint gave the phone field just above. The alternate field
        // below gets the same treatment.
        etPhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));
        // The saved mobile is used twice: getMobileNumber supplies the text shown in the field,
        // and getCountryAlphaIsoCode supplies the alpha code that picks the flag below.
        setTextInEditText(etPhoneNumber, ContactUtil.getMobileNumber(SettingHelper.getUserMobile(mContext)));
        etAlternatePhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_alternate_phone));

        // Each adapter is built only once, so running configView again reuses it and keeps the
        // spinner's items.
        if (cAdapterPhoneNumber == null) {
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        }

        spinnerFlagPhoneNumber.setAdapter(cAdapterPhoneNumber);

        String iso = ContactUtil.getCountryAlphaIsoCode(SettingHelper.getUserMobile(mContext));

        // If the saved mobile gives no alpha code, the code from CountryUtil is used instead.
        if (TextUtils.isEmpty(iso)) {
            iso = CountryUtil.getInstance(mContext).getCountryCode();
        }

        setCountry(spinnerFlagPhoneNumber, iso);


        if (cAdapterAlternatePhoneNumber == null) {
            cAdapterAlternatePhoneNumber = new CountrySpinnerAdapter(mContext, CountryUtil.getInstance(mContext).getList());
        }
        spinnerFlagAlternatePhoneNumber.setAdapter(cAdapterAlternatePhoneNumber);
        // The alternate number's flag starts on the same country as the main number.
        setCountry(spinnerFlagAlternatePhoneNumber, iso);

        ViewUtils.setThemeProperty(tvAdd, LocalizeStringUtils.getString(mContext, R.string.txt_add), getThemeBGColor(), getThemeTextColor(), null);
    }

    private void setHint() {
        // The views and hint ids are parallel arrays matched by index, so a new field needs its
        // hint at the same position.
        EditText[] ets = {etFullName, etPhoneNumber, etAlternatePhoneNumber, etTitle, etAddressLine1, etAddressLine2, etCity, etPinCode, etLandmark};
        int[] hints = {R.string.txt_full_name, R.string.txt_mobile, R.string.txt_mobile, R.string.txt_address_title,
                R.string.msg_address_line_1, R.string.msg_address_line_2, R.string.txt_city, R.string.txt_pin_code, R.string.msg_landmark};
        for (int i = 0; i < ets.length; i++) {
            ets[i].setHint(LocalizeStringUtils.getString(mContext, hints[i]));
        }
    }

    /**
     * A null or empty value leaves the field untouched; otherwise the cursor is placed after the
     * text.
     */
    private void setTextInEditText(EditText editText, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void setListener() {
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryListDialog();
            }
        });
        tvSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateListDialog();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without internet access no request is built; only the no-internet dialog is
                // shown.
                if (WifiUtils.isInternetAccess(mContext)) {
                    addUserAddress();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    private void showCountryListDialog() {
        // The adapter is given the id of the current country so that entry can be marked; 0 is
        // passed when nothing is chosen.
        final CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI, (country != null ? country.id : 0), getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_country, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Object obj = adapter.getItem(i);
                // Items that are not country models are ignored. A valid pick updates the label
                // and calls populateState, which clears any chosen state.
                if (obj instanceof DBCountryModel) {
                    country = (DBCountryModel) obj;
                    tvSelectCountry.setText(country.title);
                    populateState();
                }
            }
        });
    }

    private void showStateListDialog() {
        // The list comes from statesForUI, which stays empty until the state load for the current
        // country has finished.
        final StateListAdapter adapter = new StateListAdapter(mContext, statesForUI, (state != null ? state.id : 0), getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));
        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_state, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Object obj = adapter.getItem(i);
                if (obj instanceof DBStateModel) {
                    state = (DBStateModel) obj;
                    tvSelectState.setText(state.title);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. A text field failure sets an
     * error on that field; a missing country or state shows a toast. The analytics event, request,
     * disabled button and progress dialog happen only after every check passes.
     */
    public void addUserAddress() {
        String fullName = etFullName.getText().toString().trim();
        if (TextUtils.isEmpty(fullName)) {
            etFullName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
            return;
        }
        // A null result means getPhoneNumWithCountryCode has already put an error on the field.
        String phoneNumber = getPhoneNumWithCountryCode(etPhoneNumber, spinnerFlagPhoneNumber, cAdapterPhoneNumber);
        if (phoneNumber == null) {
            return;
        }
        // The alternate number is optional. If it is empty, the empty string is sent as is;
        // otherwise it must pass the same check as the main number and is replaced by the value
        // that check returns.
        String alternatePhoneNumber = etAlternatePhoneNumber.getText().toString().trim();

        if (!TextUtils.isEmpty(alternatePhoneNumber)) {
            alternatePhoneNumber = getPhoneNumWithCountryCode(etAlternatePhoneNumber, spinnerFlagAlternatePhoneNumber, cAdapterAlternatePhoneNumber);
            if (alternatePhoneNumber == null) {
                return;
            }
        }
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            etTitle.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_title));
            return;
        }
        String addressLine1 = etAddressLine1.getText().toString().trim();
        if (TextUtils.isEmpty(addressLine1)) {
            etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
            return;
        }
        String addressLine2 = etAddressLine2.getText().toString().trim();

        String city = etCity.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
            return;
        }

        String pinCode = etPinCode.getText().toString().trim();
        if (TextUtils.isEmpty(pinCode)) {
            etPinCode.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_pincode));
            return;
        }
        String landMark = etLandmark.getText().toString().trim();

        // The country is required here but only state_id is sent; the country is implied by the
        // state.
        if (country == null) {
            toast(R.string.err_select_country);
            return;
        }
        if (state == null) {
            toast(R.string.err_select_state);
            return;
        }

        String stateId = String.valueOf(state.id);

        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON));

        Bundle params = new Bundle();
        params.putString("full_name", fullName);
        params.putString("phone_number", phoneNumber);
        params.putString("alternate_phone_number", alternatePhoneNumber);
        params.putString("title", title);
        params.putString("line_1", addressLine1);
        params.putString("line_2", addressLine2);
        params.putString("city", city);
        params.putString("pin", pinCode);
        params.putString("state_id", stateId);
        params.putString("landmark", landMark);

        // The button is disabled after the request is queued and is enabled again in
        // onApiClientSuccess, for both the success and failure paths.
        APIClient.userAddressCreate(mContext, apiClientCallBack, params);

        tvAdd.setEnabled(false);
        hideSoftKey();
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding_address);
    }

    /**
     * Returns null and sets an error on the field when it is empty or rejected. Otherwise it
     * returns what ContactUtil.getMobileNumber produces from the text and the numeric code of the
     * spinner's selected country.
     */
    private String getPhoneNumWithCountryCode(EditText editText, Spinner spinner, CountrySpinnerAdapter adapter) {
        String iso = getCountryIsoNumericCode(adapter, spinner);
        String phoneNumber = editText.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return null;
        }
        // "INVALID" is passed as the fallback value and then compared for equality, so it marks a
        // rejected number.
        phoneNumber = ContactUtil.getMobileNumber(mContext, phoneNumber, "INVALID", iso);

        if ("INVALID".equals(phoneNumber)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return null;
        }
        return phoneNumber;
    }

    @Override
    public void updateUI() {
        // Only countries are filled in here; states are loaded when a country is picked.
        populateCountry();
    }

    /**
     * The picker is hidden first and shown again only if at least one non-null country was cloned
     * into the list.
     */
    private void populateCountry() {
        countriesForUI.clear();
        tvSelectCountry.setVisibility(View.GONE);

        boolean runQuery = (countries == null);
        if (runQuery || countries.isEmpty()) {
            return;
        }

        for (DBCountryModel model : countries) {
            if (model == null) {
                continue;
            }
            countriesForUI.add(model.clone());
        }
        if (!countriesForUI.isEmpty()) {
            tvSelectCountry.setVisibility(View.VISIBLE);
        }
    }

    private void populateState() {
        statesForUI.clear();
        tvSelectState.setVisibility(View.GONE);

        // Cleared even if the method returns early below, so a state from an earlier country can
        // never be submitted.
        state = null;

        if (country == null) {
            return;
        }
        // If a load is already running, this call only clears the list; that load starts a new
        // one for the current country when it ends.
        if (isPopulateState) {
            return;
        }

        isPopulateState = true;
        // The thread captures this country and writes only into its own list, loaded. The shared
        // statesForUI is changed only inside the runnable posted to the UI thread.
        final DBCountryModel selectedCountry = country;
        final ArrayList<DBStateModel> loaded = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread and reads the id of the country chosen when the load
                // started. If no states come back, the state picker stays hidden.
                ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, selectedCountry.id);
                // A null result is handled like an empty one: nothing is added and the state
                // picker stays hidden.
                if (states == null) {
                    states = new ArrayList<>();
                }
                for (DBStateModel model : states) {
                    if (model == null) {
                        continue;
                    }
                    loaded.add(model.clone());
                }

                // The list update, visibility change and flag reset are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset before the check so the recursive call can start a new
                        // load. For example, if the user picks A and then B before A's states
                        // arrive, the second call only clears the list. When A's result comes
                        // back, A is not B, so A's states are dropped and a load for B starts.
                        isPopulateState = false;
                        if (selectedCountry != country) {
                            populateState();
                            return;
                        }
                        statesForUI.addAll(loaded);
                        if (!statesForUI.isEmpty()) {
                            tvSelectState.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onApiClientSuccess(String string, APITag apiTag) {
        // Posted to the UI thread because the callback's thread is not known here. This runs for
        // both success and failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAdd.setEnabled(true);
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // A result of "api_client_failed" means the request failed; the user stays on the form
        // with the button enabled again.
        if (string.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        // Only the create tag finishes the screen with RESULT_OK, so a caller that checks the
        // result can tell an address was added.
        if (apiTag == APITag.USER_ADDRESS_CREATE) {
            toast(R.string.msg_address_added_successfully);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns the index of the first country whose alpha code matches, ignoring case. It returns 0
     * for an empty code or no match, so the spinner falls back to its first entry and the check in
     * setCountry always passes.
     */
    private int getCountryInFo(String iso, ArrayList<CountryInfo> cis) {
        if (TextUtils.isEmpty(iso)) {
            return 0;
        }
        for (int i = 0, s = cis.size(); i < s; i++) {
            if (cis.get(i).getCountryIsoAlphaCode().equalsIgnoreCase(iso)) {
                return i;
            }
        }
        return 0;
    }

    private String getCountryIsoNumericCode(CountrySpinnerAdapter adapter, Spinner sp) {
        // Without an adapter the code defaults to "+91"; otherwise it is the numeric code of the
        // item at the spinner's selected position.
        if (adapter == null) return "+91";

        return adapter.getItem(sp.getSelectedItemPosition()).getCountryIsoNumericCode();
    }

    private void setCountry(Spinner sp, String iso) {
        int pos = getCountryInFo(iso, CountryUtil.getInstance(mContext).getList());
        if (pos > -1) {
            // Passing false selects the item without animation.
            sp.setSelection(pos, false);
        }
    }
}
