/*
 * Screen that asks for the user's name, checks that it is not blank and that the device has
 * internet access, then sends it as a profile update and closes with RESULT_OK once the server
 * confirms. The Done click listener does the checks and calls postUserData. postUserData splits
 * the name, shows a progress dialog and passes this activity as the API callback.
 * onApiClientSuccess hides that dialog and finishes the screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.theme.theme1.dialog.StatusProgressDialog;

public class MiniProfileActivity extends BaseTheme1Activity implements APIClientCallBack {
    private static final String LOG_CLASS = "MiniProfileActivity";

    /**
     * Passed to APIClient.userUpdate as the callback object; it is this activity itself, so
     * results arrive in onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    // LAYOUT
    private ImageView ivLogo;
    private EditText etName;

    private TextView tvErrorName;

    private Button bDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_mini_profile, theme, AnalyticsConstants.PAGE.USER_PROFILE_MINI, BaseActivity.TAG.NO_ACTION_BAR);
    }

    @Override
    public boolean isValidActivity() {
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
    }

    @Override
    public void findView() {
        ivLogo = (ImageView) findViewById(R.id.logo);
        etName = (EditText) findViewById(R.id.name);
        tvErrorName = (TextView) findViewById(R.id.errorName);
        bDone = (Button) findViewById(R.id.done);
    }

    @Override
    public void configView() {
        // The logo takes half the phone's height, e.g. 960 px on a 1920 px tall screen.
        ivLogo.getLayoutParams().height = DeviceUtils.getPhoneHeight(mContext) / 2;
        // INVISIBLE rather than GONE keeps the error line's space, so showing it later does not
        // shift the layout.
        tvErrorName.setVisibility(View.INVISIBLE);

        tvErrorName.setText(LocalizeStringUtils.getString(mContext, R.string.err_name));
        etName.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_name));
        bDone.setText(LocalizeStringUtils.getString(mContext, R.string.txt_done));
    }

    @Override
    public void setListener() {
        bDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.USER_PROFILE_MINI_SAVE, mPage, AnalyticsConstants.TRIGGER.BUTTON));

                String name = etName.getText().toString().trim();

                // The name is trimmed first, so input made only of spaces counts as empty: the
                // error is shown and no request is made.
                if (name.length() == 0) {
                    tvErrorName.setVisibility(View.VISIBLE);
                } else {
                    tvErrorName.setVisibility(View.INVISIBLE);

                    // Without connectivity a no-internet dialog is shown and nothing is sent.
                    if (WifiUtils.isInternetAccess(mContext)) {
                        postUserData();
                    } else {
                        AlertMessageDialog.showNoInternet(dialogContextWrapper);
                    }
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    /**
     * Empty override that never calls super, so the Back key does nothing here; the screen closes
     * through finish() after a successful update.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onApiClientSuccess(String message, APITag tag) {
        StatusProgressDialog.hide(dialogContextWrapper);

        // The progress dialog is hidden for any tag, but only a USER_UPDATE success sets the
        // result and closes the screen.
        if (tag == APITag.USER_UPDATE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void postUserData() {
        String name = etName.getText().toString().trim();

        String firstName = "";
        String lastName = "";

        // Splits at the first space, so "Ann Marie Lee" gives first name "Ann" and last name
        // "Marie Lee". A single word becomes the first name with an empty last name. Because the
        // name is trimmed, index 0 cannot be a space, so the > 0 test only rules out the no-space
        // result of -1.
        int space = name.indexOf(' ');
        if (space > 0) {
            firstName = name.substring(0, space);
            lastName = name.substring(space + 1, name.length());
        } else {
            firstName = name;
        }

        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_updating);

        Bundle bundle = new Bundle();
        bundle.putString("first_name", firstName);
        bundle.putString("last_name", lastName);
        // Email is always sent as an empty string from this screen.
        bundle.putString("email", "");
        APIClient.userUpdate(mContext, apiClientCallBack, bundle);
    }
}
