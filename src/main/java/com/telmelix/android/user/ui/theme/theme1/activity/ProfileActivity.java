/*
 * Shows the user's stored name, email and mobile number and lets them edit and submit the first
 * name, last name and email. updateUI fills the fields from SettingHelper. The options menu
 * switches between an edit action and a save action, and enableEditMode keeps the menu items, the
 * enabled state of the fields and their styling in step with the editMode flag. Saving validates
 * the input and sends a bundle through APIClient.userUpdate with this activity as the callback.
 * onApiClientSuccess then hides the progress dialog and either reloads the fields or reports an
 * error. The mobile number stays read-only throughout.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

public class ProfileActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "ProfileActivity";

    /**
     * The activity itself, passed to APIClient.userUpdate so that the update result comes back to
     * onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private TextView tvFirstNameLabel,
            tvLastNameLabel,
            tvEmailLabel,
            tvMobileLabel;

    private EditText etFirstName,
            etLastName,
            etEmail,
            etMobile;

    private MenuItem menuEdit,
            menuSave;

    /**
     * Current edit state, kept as a field so that onCreateOptionsMenu can reapply it to freshly
     * created menu items.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_profile, theme, AnalyticsConstants.PAGE.USER_PROFILE);
    }

    @Override
    public boolean isValidActivity() {

        // Always valid, because the screen reads everything from stored settings and has no intent
        // or database data to check.
        return true;
    }

    @Override
    public void readIntent() {

    }

    @Override
    public void loadFromStorage() {

    }

    @Override
    public void configData() {

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_profile);
    }

    @Override
    public void findView() {

        // configView, setListener and enableEditMode dereference these fields without null checks,
        // so they depend on this lookup having run first.
        tvFirstNameLabel    = (TextView) findViewById(R.id.first_name_label);
        etFirstName         = (EditText) findViewById(R.id.firstName);

        tvLastNameLabel     = (TextView) findViewById(R.id.last_name_label);
        etLastName          = (EditText) findViewById(R.id.lastName);

        tvEmailLabel        = (TextView) findViewById(R.id.email_label);
        etEmail             = (EditText) findViewById(R.id.email);

        tvMobileLabel       = (TextView) findViewById(R.id.mobile_label);
        etMobile            = (EditText) findViewById(R.id.mobile);
    }

    @Override
    public void configView() {

        // For each field, the same localized string is used as both the label text and the
        // empty-field hint.
        tvFirstNameLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_first_name));
        etFirstName.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_first_name));

        tvLastNameLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_last_name));
        etLastName.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_last_name));

        tvEmailLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_email));
        etEmail.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_email));

        tvMobileLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_mobile));
        etMobile.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_mobile));
    }

    @Override
    public void setListener() {

        // Tapping a field reapplies the writable styling and moves the cursor to the end. The
        // mobile field gets no listener because it is never editable.
        etFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                writableEditText(etFirstName);
            }
        });

        etLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                writableEditText(etLastName);
            }
        });

        etEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                writableEditText(etEmail);
            }
        });
    }

    @Override
    public void updateUI() {

        // Refills all four fields from stored settings. It is also called after a successful
        // update, so the screen shows whatever is stored afterwards.
        setEditText(etFirstName, SettingHelper.getUserFirstName(mContext));
        setEditText(etLastName, SettingHelper.getUserLastName(mContext));
        setEditText(etEmail, SettingHelper.getUserEmail(mContext));
        setEditText(etMobile, SettingHelper.getUserMobile(mContext));
    }

    @Override
    public void onApiClientSuccess(final String tag, final APITag apiTag) {

        // The progress dialog is hidden on every callback, whatever the API tag, before the result
        // is examined.
        StatusProgressDialog.hide(dialogContextWrapper);

        if (apiTag == APITag.USER_UPDATE) {

            // Success is signalled only by this exact tag string. Any other tag for USER_UPDATE
            // produces a generic error toast, and the fields are not reloaded.
            if ("api_client_success".equals(tag)) {

                updateUI();

                enableEditMode(false);

                toast(R.string.txt_success);
            }
            else {

                toast(R.string.err_something_went_wrong);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.profile, menu);

        // menuEdit and menuSave must be set before enableEditMode runs, since it toggles both
        // items.
        menuEdit = menu.findItem(R.id.action_edit);
        menuEdit.setTitle(LocalizeStringUtils.getString(this, R.string.txt_edit));

        menuSave = menu.findItem(R.id.action_save);
        menuSave.setTitle(LocalizeStringUtils.getString(this, R.string.txt_save));

        // Reapplies the stored flag so that a recreated menu shows the matching action. On first
        // creation editMode is false, so Edit is shown and the fields are read-only.
        enableEditMode(editMode);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_edit) {

            // Edit unlocks the fields. Save logs its analytics event first and then calls
            // updateProfile, so the event is logged even when validation later fails.
            enableEditMode(true);

        }
        else if (id == R.id.action_save) {

            // Analytics
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_SAVE, mPage, AnalyticsConstants.TRIGGER.HEADER));

            updateProfile();
        }
        else {

            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Switches the screen between viewing and editing. Exactly one of Edit and Save is visible,
     * and the three editable fields follow the flag. The mobile field is always disabled and
     * read-only. onCreateOptionsMenu must have run first, because menuEdit and menuSave are
     * dereferenced without a null check.
     */
    private void enableEditMode(final boolean enable) {

        this.editMode = enable;

        menuEdit.setVisible(!editMode);
        menuSave.setVisible(editMode);

        etFirstName.setEnabled(editMode);
        etLastName.setEnabled(editMode);
        etEmail.setEnabled(editMode);

        etMobile.setEnabled(false);

        if (editMode) {

            writableEditText(etFirstName);
            writableEditText(etLastName);
            writableEditText(etEmail);
        }
        else {

            readableEditText(etFirstName);
            readableEditText(etLastName);
            readableEditText(etEmail);
        }

        readableEditText(etMobile);
    }

    /**
     * Makes a field look and act like plain text: not clickable, not focusable and with no
     * background. The change is posted to the UI thread through mContext cast to
     * AppCompatActivity. Any exception, including a failed cast, is swallowed and the field is
     * left unchanged. Null fields are ignored.
     */
    private void readableEditText(final EditText editText) {

        if (editText == null) {

            return;
        }

        try {
            ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    editText.setClickable(false);
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setBackground(null);
                }
            });
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Reverses readableEditText by restoring focusability and the profile edit background. It uses
     * the same UI-thread posting, null check and swallowed exceptions. Clickability is not
     * restored here.
     */
    private void writableEditText(final EditText editText) {

        if (editText == null) {

            return;
        }

        try {
            ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // For example, with the text "Anna" the cursor goes to position 4, after the
                    // last character.
                    editText.setSelection(editText.getText().length());        // Set Cursor Position at the end of the text
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setBackgroundResource(R.drawable.shape_edit_profile);
                }
            });
        }
        catch (Exception ignored) {

        }
    }

    private void setEditText(final EditText editText, final String str) {

        if (editText == null) {

            return;
        }

        // Any value that StringUtils treats as an empty JSON string is shown as a blank field.
        final String final_text = StringUtils.isEmptyJSONString(str)? "" : str;

        try {
            ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    editText.setText(final_text);
                }
            });
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Validates the form and starts the update. Validation stops at the first problem: it marks
     * that field with an error and returns without sending a request or changing the mode.
     */
    public void updateProfile() {

        hideSoftKey();

        // The first name is required after trimming, so a value of only spaces counts as empty.
        String firstName = etFirstName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {

            etFirstName.setError(LocalizeStringUtils.getString(mContext, R.string.err_name));
            return;
        }

        String lastName = etLastName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        // If User has been already signed in with email then email should be required otherwise optional
        String user_email = SettingHelper.getUserEmail(mContext);
        // With no stored email, an empty email passes and "abc" fails as invalid. With a stored
        // email, an empty email fails as missing and only a valid address passes.
        if (TextUtils.isEmpty(user_email)) {

            if (!TextUtils.isEmpty(email) && !ContactUtil.isEmailValid(email)) {

                etEmail.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_email));

                return;
            }
        }
        else {

            if (TextUtils.isEmpty(email)) {

                etEmail.setError(LocalizeStringUtils.getString(mContext, R.string.err_email));

                return;
            }
            else if (!ContactUtil.isEmailValid(email)) {

                etEmail.setError(LocalizeStringUtils.getString(mContext, R.string.err_invalid_email));

                return;
            }
        }

        // Shown before the request is sent; onApiClientSuccess hides it.
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);

        // Create Bundle
        Bundle bundle = new Bundle();
        // The trimmed values are sent under these keys. The last name may be empty.
        bundle.putString("first_name", firstName);
        bundle.putString("last_name", lastName);
        bundle.putString("email", email);

        // Process Operation
        APIClient.userUpdate(mContext, apiClientCallBack, bundle);

        // Fields are locked as soon as the request is sent, without waiting for the result. The
        // typed values stay visible until a successful response reloads them from settings.
        enableEditMode(false);
    }
}
