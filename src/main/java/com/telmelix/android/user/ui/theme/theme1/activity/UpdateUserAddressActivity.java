/*
 * Lets the user edit a saved address passed in as a Parcelable extra. The form fields are
 * prefilled from it, the country and state are picked from searchable list dialogs, and each phone
 * number is paired with a country-flag spinner. Pressing update validates the fields and
 * normalises the phone numbers through ContactUtil. It stops early when nothing differs from the
 * stored address; otherwise it sends a Bundle through APIClient.userAddressUpdate and shows a
 * progress dialog until onApiClientSuccess re-enables the button. Shared state links the steps:
 * country and state hold the current picks, countriesForUI and statesForUI feed the dialogs, and
 * isPopulateState guards the background state load.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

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
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.CountryListAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.StateListAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Implements APIClientCallBack itself, so the request sent from updateUserAddress reports back to
 * onApiClientSuccess on this same instance.
 */
public class UpdateUserAddressActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static String LOG_CLASS = "UpdateUserAddressActivity";
    /**
     * Set to this in the constructor and handed to APIClient as the callback for the update
     * request.
     */
    private APIClientCallBack apiClientCallBack;
    /**
     * The address being edited. Its fields prefill the form, its countryId and stateId preselect
     * the pickers, and updateUserAddress compares against it to detect an unchanged form.
     */
    private DBUserAddressModel userAddress;

    private EditText etFullName, etTitle, etAddressLine1, etAddressLine2, etCity, etPinCode, etLandmark;
    private EditText etPhoneNumber, etAlternatePhoneNumber;

    private TextView tvSelectCountry, tvSelectState;
    private TextView tvUpdate;
    /**
     * Raw list read from the database in loadFromStorage; countriesForUI holds the clones that the
     * country dialog shows.
     */
    private ArrayList<DBCountryModel> countries;
    private ArrayList<DBCountryModel> countriesForUI = new ArrayList<>();
    private ArrayList<DBStateModel> statesForUI = new ArrayList<>();

    /**
     * Current country and state picks. populateState resets state to null every time it runs, so a
     * new country needs a new state.
     */
    private DBCountryModel country;
    private DBStateModel state;

    private LinearLayout llPhoneNumber, llAlternatePhoneNumber;
    private Spinner spinnerFlagPhoneNumber, spinnerFlagAlternatePhoneNumber;
    private CountrySpinnerAdapter cAdapterPhoneNumber, cAdapterAlternatePhoneNumber;

    /**
     * True while a background state load is pending; it is only set and cleared on the UI thread.
     */
    private boolean isPopulateState;

    public UpdateUserAddressActivity() {
        apiClientCallBack = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_update_user_address, theme, AnalyticsConstants.PAGE.USER_ADDRESS_UPDATE);
    }

    @Override
    public void readIntent() {
        // Null when the extra is missing, which makes isValidActivity return false; the later
        // hooks dereference userAddress without checking.
        userAddress = getIntent().getParcelableExtra("user_address");
    }

    @Override
    public void loadFromStorage() {
        countries = DatabaseClient.getCountries(mContext);
    }

    @Override
    public boolean isValidActivity() {
        // Requires the address and at least one stored country, so readIntent and loadFromStorage
        // must run before this check.
        return (userAddress != null && countries != null && !countries.isEmpty());
    }

    @Override
    public void configData() {
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_update_address);
    }

    @Override
    public void findView() {
        etFullName = findViewById(R.id.et_full_name);

        llPhoneNumber = findViewById(R.id.ll_phone_number);
        // Both phone rows reuse the ids spinner_flag and et_contact, so each lookup is scoped to
        // its own row container.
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
        tvUpdate = findViewById(R.id.update);
    }

    @Override
    public void configView() {

        etPhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));
        etAlternatePhoneNumber.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_alternate_phone));

        setTextInEditText(etFullName, userAddress.full_name);
        // The text field gets what ContactUtil.getMobileNumber extracts from the stored number,
        // while the flag spinner set below carries the country.
        setTextInEditText(etPhoneNumber, ContactUtil.getMobileNumber(userAddress.phone_number));
        setTextInEditText(etAlternatePhoneNumber, ContactUtil.getMobileNumber(userAddress.alternate_phone_number));
        setTextInEditText(etTitle, userAddress.title);
        setTextInEditText(etTitle, userAddress.title);
        setTextInEditText(etAddressLine1, userAddress.address_line_1);
        setTextInEditText(etAddressLine2, userAddress.address_line_2);
        setTextInEditText(etCity, userAddress.city);
        setTextInEditText(etPinCode, userAddress.pin);
        setTextInEditText(etLandmark, userAddress.landmark);

        // Each adapter is built once from the CountryUtil list and reused if configView runs
        // again; setCountry searches that same list for its index.
        if (cAdapterPhoneNumber == null) {
            CountryUtil countryUtil = CountryUtil.getInstance(mContext);
            cAdapterPhoneNumber = new CountrySpinnerAdapter(mContext, countryUtil.getList());
        }
        spinnerFlagPhoneNumber.setAdapter(cAdapterPhoneNumber);

        // Takes the country from the stored primary number, falling back to
        // CountryUtil.getCountryCode when none can be read.
        String countryIso = ContactUtil.getCountryAlphaIsoCode(userAddress.phone_number);
        if (TextUtils.isEmpty(countryIso)) {
            CountryUtil cUtil = CountryUtil.getInstance(mContext);
            countryIso = cUtil.getCountryCode();
        }
        setCountry(spinnerFlagPhoneNumber, countryIso);

        if (cAdapterAlternatePhoneNumber == null) {
            CountryUtil countryUtil2 = CountryUtil.getInstance(mContext);
            cAdapterAlternatePhoneNumber = new CountrySpinnerAdapter(mContext, countryUtil2.getList());
        }
        spinnerFlagAlternatePhoneNumber.setAdapter(cAdapterAlternatePhoneNumber);
        // Without an alternate number, the alternate flag follows the primary number's country
        if (!TextUtils.isEmpty(userAddress.alternate_phone_number)) {
            countryIso = ContactUtil.getCountryAlphaIsoCode(userAddress.alternate_phone_number);
            if (TextUtils.isEmpty(countryIso)) {
                CountryUtil cUtil = CountryUtil.getInstance(mContext);
                countryIso = cUtil.getCountryCode();
            }
        }
        setCountry(spinnerFlagAlternatePhoneNumber, countryIso);

        // Styles the update button with the theme's background and text colours and a localized
        // label.
        ViewUtils.setThemeProperty(tvUpdate, LocalizeStringUtils.getString(mContext, R.string.txt_update), getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Trims the value and leaves the field untouched when the result is blank, so the hint still
     * shows. For example, " Home " is shown as "Home" with the cursor after the last character.
     */
    private void setTextInEditText(EditText editText, String text) {
        text = text.trim();

        if (TextUtils.isEmpty(text)) { return; }

        editText.setText(text);
        editText.setSelection(text.length());
    }

    @Override
    public void setListener() {
        tvSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryListDialog();
            }
        });

        tvSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStateListDialog();
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends nothing without network access; the no-internet dialog is shown instead.
                if (WifiUtils.isInternetAccess(mContext)) {
                    updateUserAddress();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    /**
     * Validates the fields in form order. The first failure sets an error or toast and returns, so
     * only one problem is reported per tap.
     */
    private void updateUserAddress() {
        String fullName = this.etFullName.getText().toString().trim();
        if (TextUtils.isEmpty(fullName)) {
            etFullName.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_full_name));
            return;
        }

        String phoneNumber = getPhoneNumWithCountryCode(etPhoneNumber, spinnerFlagPhoneNumber, cAdapterPhoneNumber);
        // A null result means getPhoneNumWithCountryCode has already set the error on the field.
        if (phoneNumber == null) { return; }

        // The alternate number is optional: an empty field stays "" and is sent as such, while a
        // non-empty one must pass the same validation as the primary number.
        String alternatePhoneNumber = this.etAlternatePhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(alternatePhoneNumber)) {
            alternatePhoneNumber = getPhoneNumWithCountryCode(etAlternatePhoneNumber, spinnerFlagAlternatePhoneNumber, cAdapterAlternatePhoneNumber);
            if (alternatePhoneNumber == null) { return; }
        }

        String title = this.etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            etTitle.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_title));
            return;
        }

        String address1 = this.etAddressLine1.getText().toString().trim();
        if (TextUtils.isEmpty(address1)) {
            etAddressLine1.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_address));
            return;
        }
        String address2 = this.etAddressLine2.getText().toString().trim();

        String city = this.etCity.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            etCity.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_city));
            return;
        }

        String pincode = this.etPinCode.getText().toString().trim();
        if (TextUtils.isEmpty(pincode)) {
            etPinCode.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_pincode));
            return;
        }

        String landmark = this.etLandmark.getText().toString().trim();

        // Country and state come only from the picker dialogs or the preselection in
        // populateCountry and populateState, never from a text field.
        if (country == null) {
            toast(R.string.err_select_country);
            return;
        }

        if (state == null) {
            toast(R.string.err_select_state);
            return;
        }
        // The state id is compared as a string against the stored stateId and is sent as the
        // state_id parameter.
        String stateId = String.valueOf(state.id);

        // All values are trimmed before comparing, so adding only surrounding spaces still counts
        // as no change. The country itself is not part of the comparison; only the state id is.
        if (fullName.equals(userAddress.full_name)
                && phoneNumber.equals(userAddress.phone_number)
                && alternatePhoneNumber.equals(userAddress.alternate_phone_number)
                && title.equals(userAddress.title)
                && address1.equals(userAddress.address_line_1)
                && address2.equals(userAddress.address_line_2)
                && city.equals(userAddress.city)
                && landmark.equals(userAddress.landmark)
                && pincode.equals(userAddress.pin)
                && stateId.equals(String.valueOf(userAddress.stateId))) {
            toast(R.string.err_no_change);
            return;
        }

        // The analytics event is logged only once validation has passed and a request is about to
        // be sent.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_ADDRESS_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON));
        Bundle paramMap = new Bundle();
        paramMap.putString("full_name", fullName);
        paramMap.putString("phone_number", phoneNumber);
        paramMap.putString("alternate_phone_number", alternatePhoneNumber);
        paramMap.putString("title", title);
        paramMap.putString("line_1", address1);
        paramMap.putString("line_2", address2);
        paramMap.putString("city", city);
        paramMap.putString("pin", pincode);
        paramMap.putString("state_id", stateId);
        paramMap.putString("landmark", landmark);

        // The request completes asynchronously and its result arrives in onApiClientSuccess.
        APIClient.userAddressUpdate(mContext, apiClientCallBack, userAddress.id, paramMap);

        // The button stays disabled until the callback re-enables it, so a second tap cannot send
        // another request while one is pending.
        tvUpdate.setEnabled(false);
        hideSoftKey();
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);
    }

    /**
     * Reads the dial code of the selected flag, then lets ContactUtil validate and format the
     * typed number with it. Returns the formatted number, or null after setting an error on the
     * field.
     */
    private String getPhoneNumWithCountryCode(EditText editText, Spinner spinner, CountrySpinnerAdapter adapter) {
        String countryIsoNumericCode = getCountryIsoNumericCode(adapter, spinner);
        String number = editText.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return null;
        }

        // "INVALID" is passed as the value ContactUtil returns on failure and is checked for on
        // the next line.
        String phoneNumber = ContactUtil.getMobileNumber(mContext, number, "INVALID", countryIsoNumericCode);
        if ("INVALID".equals(phoneNumber)) {
            editText.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_phone));
            return null;
        }
        return phoneNumber;
    }

    private void showCountryListDialog() {

        // The adapter is given the id of the current pick, or 0 when there is none, along with the
        // theme colours.
        final CountryListAdapter adapter = new CountryListAdapter(mContext, countriesForUI,
                ((country != null) ? country.id : 0),
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_country,
                adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The item is read from the dialog's own adapter, and the instanceof check
                        // skips anything that is not a country.
                        Object selectedItem = adapter.getItem(i);
                        if (selectedItem instanceof DBCountryModel) {
                            country = (DBCountryModel) selectedItem;
                            tvSelectCountry.setText(country.title);
                            // Changing the country clears the state and reloads the state list for
                            // the new country.
                            populateState();
                        }
                    }
                });
    }

    private void showStateListDialog() {
        final StateListAdapter adapter = new StateListAdapter(mContext, statesForUI,
                ((state != null) ? state.id : 0),
                getThemeBGColor(), getThemeTextColor(), ContextCompat.getColor(mContext, R.color.vp_white));

        showListDialog(R.string.txt_select, R.string.txt_search, R.string.txt_dismiss, R.string.msg_no_state,
                adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Object selectedItem = adapter.getItem(i);
                        if (selectedItem instanceof DBStateModel) {
                            state = (DBStateModel) selectedItem;
                            tvSelectState.setText(state.title);
                        }
                    }
                });
    }

    @Override
    public void updateUI() {
        populateCountry();
    }

    private void populateCountry() {
        countriesForUI.clear();
        tvSelectCountry.setVisibility(View.GONE);
        if (countries == null | countries.isEmpty()) { return; }

        // Each non-null country is cloned into countriesForUI. The one whose id equals the stored
        // countryId becomes the pick and starts its state load; with no match, country stays unset
        // and update asks for a pick.
        for (DBCountryModel c : countries) {
            if (c == null) { continue; }
            DBCountryModel cNew = c.clone();
            countriesForUI.add(cNew);

            if (cNew.id == userAddress.countryId) {
                country = cNew;
                tvSelectCountry.setText(country.title);
                populateState();
            }
        }

        // The country selector stays hidden unless at least one country was added.
        if (!countriesForUI.isEmpty()) {
            tvSelectCountry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the state list and pick and hides the state selector, then loads the states of the
     * current country on a background thread.
     */
    private void populateState() {
        statesForUI.clear();
        state = null;
        tvSelectState.setVisibility(View.GONE);
        if (country == null) { return; }
        // Stops a second load while one is running. The flag is cleared on the UI thread when the
        // load ends, which starts a new load if the country changed meanwhile.
        if (isPopulateState) { return; }

        isPopulateState = true;
        // Captured so the finished load can tell whether the pick changed while it ran.
        final DBCountryModel selectedCountry = country;

        // States are read from the database off the UI thread, then shown on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DBStateModel> states = DatabaseClient.getStates(mContext, selectedCountry.id);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPopulateState = false;
                        // Example: the user picks country A and its load starts, then picks B
                        // before it ends. The call for B returns early because isPopulateState is
                        // still true. When A's load finishes, A no longer matches country, so its
                        // states are dropped and the load for B starts.
                        if (selectedCountry != country) {
                            populateState();
                            return;
                        }
                        // With no states the selector stays hidden and state stays null, so update
                        // stops with the select-state toast.
                        if (states == null || states.isEmpty()) {
                            return;
                        }
                        // The placeholder label is shown first and replaced below if a state
                        // matches the stored stateId.
                        tvSelectState.setText(LocalizeStringUtils.getString(mContext, R.string.txt_select));
                        for (DBStateModel s : states) {
                            if (s == null) { continue; }
                            DBStateModel sNew = s.clone();
                            statesForUI.add(sNew);

                            // Only the stored stateId is preselected; any other match leaves the
                            // placeholder, and the user must pick.
                            if (sNew.id == userAddress.stateId) {
                                state = sNew;
                                tvSelectState.setText(state.title);
                            }
                        }
                        if (!statesForUI.isEmpty()) {
                            tvSelectState.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onApiClientSuccess(final String data, APITag apiTag) {

        // Button and progress dialog are reset on the UI thread whatever the outcome, because this
        // callback may run on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUpdate.setEnabled(true);
                StatusProgressDialog.hide(dialogContextWrapper);
            }
        });

        // The "api_client_failed" marker signals a failed request: an error toast is shown and the
        // screen stays open for a retry.
        if (data.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
            return;
        }

        // Only a response tagged USER_ADDRESS_UPDATE shows the success toast and closes the
        // screen.
        if (apiTag == APITag.USER_ADDRESS_UPDATE) {
            toast(R.string.msg_address_updated_successfully);
            finish();
        }
    }

    /**
     * Returns the index of the first entry whose alpha ISO code matches the argument, ignoring
     * case. It returns 0 for an empty argument or no match, so the spinner falls back to the first
     * entry, and it never returns -1.
     */
    private int getCountryInFo(String countryCodeNumeric, ArrayList<CountryInfo> countries) {
        if (TextUtils.isEmpty(countryCodeNumeric)) { return 0; }

        int s = countries.size();
        for (int i = 0; i < s; i++) {
            CountryInfo c = countries.get(i);
            if (c.getCountryIsoAlphaCode().equalsIgnoreCase(countryCodeNumeric)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the numeric code of the country selected in the spinner, or the fixed string "+91"
     * when no adapter has been set.
     */
    private String getCountryIsoNumericCode(CountrySpinnerAdapter adapter, Spinner spinner) {
        if (adapter == null) { return "+91"; }
        CountryInfo countryInFo = adapter.getItem(spinner.getSelectedItemPosition());
        return countryInFo.getCountryIsoNumericCode();
    }

    /**
     * Selects the found index without animation. This relies on the spinner's adapter being built
     * from the same CountryUtil list, in the same order.
     */
    private void setCountry(Spinner spinner, String countryCodeNumeric) {
        CountryUtil countryUtil = CountryUtil.getInstance(mContext);
        ArrayList<CountryInfo> countries = countryUtil.getList();

        int countryIndex = getCountryInFo(countryCodeNumeric, countries);

        if (countryIndex > -1) {
            spinner.setSelection(countryIndex, false);
        }
    }
}
