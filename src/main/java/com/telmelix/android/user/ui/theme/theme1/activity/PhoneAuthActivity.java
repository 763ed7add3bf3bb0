/*
 * Runs a two-screen phone sign-in: the first scroll view takes a country prefix from the spinner,
 * a number and acceptance of the linked terms, and the second takes a six-digit code. Verify
 * starts a Firebase phone verification whose callbacks store the verification id and resend token,
 * start the resend countdown, or sign in directly. Continue builds a credential from the id and
 * the typed code. Numbers listed as test accounts in an enterprise catalog skip Firebase and are
 * checked against their stored code. Outcomes go through updateUI(int, String), and success
 * finishes with RESULT_OK and a "phone_number" extra.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.CountryInfo;
import com.telmelix.android.user.contact.CountrySpinnerAdapter;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.TestLoginUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.view.PinEntryEditText;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PhoneAuthActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = PhoneAuthActivity.class.getSimpleName();

    /**
     * Seconds the Resend link stays disabled after a code is sent; waitForResend counts down from
     * this value.
     */
    private static final int MAX_RESEND_TIME = 15;

    /**
     * Outcomes fed to updateUI(int, String); initialized, code sent, the two failures and sign-in
     * success change the screen, while verify success leaves it as it is.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;

    private ScrollView lPhoneLogin;
    private TextView tvEnterPhoneNumber;
    private Spinner spCountryFlag;
    private EditText etPhone;
    private CheckBox cbAccept;
    private TextView tvTermsAndConditions;
    private Button btnVerifyPhone;

    private ScrollView lPhoneOtp;
    private TextView tvVerifyPhoneNumber;
    private TextView tvMsgOtp;
    private TextView tvPhoneNumber;
    private PinEntryEditText etOtp;

    private TextView tvError;
    private Button btnContinue;
    private TextView tvResend;

    /**
     * Built in onCreate and passed to both verifyPhoneNumber calls, so the first send and any
     * resend report here.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Set by onCodeSent and passed to resendVerificationCode so Firebase resends the code for the
     * same verification.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent; Continue pairs it with the typed code to build the credential.
     */
    private String mVerificationId;
    /**
     * Set true when a verification starts and false when Firebase reports completion or failure.
     */
    private boolean mVerificationInProgress = false;
    /**
     * Seconds left on the resend countdown, shared between waitForResend and the runnable it
     * posts.
     */
    private int timeInSec = MAX_RESEND_TIME;
    /**
     * Created once on the main looper and reused, so each new countdown can cancel the one before
     * it.
     */
    private Handler resendHandler;

    /**
     * Matched test account for the entered number, or null for a real Firebase sign-in; cleared
     * whenever the phone entry screen is shown again.
     */
    private TestLoginUtils.PhoneLoginData testUserAccount;
    private DBCatalogModel catalog;
    private ArrayList<TestLoginUtils.PhoneLoginData> listTestAccounts;
    /**
     * Read only for enterprise builds; loadFromStorage uses it to find the catalog that holds the
     * test accounts.
     */
    private int enterpriseCatalogId;

    /**
     * Lets configView run the signed-in check only on its first call for this instance.
     */
    private boolean once = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_phone_auth, theme, AnalyticsConstants.PAGE.PHONE_AUTH, BaseActivity.TAG.NO_TITLE);

        // Obtains the shared CountryUtil with this context early; the returned instance is not
        // kept here.
        CountryUtil.getInstance(mContext);

        if (AppUtils.isEnterpriseApp(mContext)) {
            enterpriseCatalogId = SettingHelper.getEnterpriseCatalogId(mContext);
        }

        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                mVerificationInProgress = false;

                // The credential may carry no SMS code, so the field is filled only when a code
                // exists.
                final String otp = credential.getSmsCode();

                if (!TextUtils.isEmpty(otp)) {
                    etOtp.setText(otp);
                }

                updateUI(STATE_VERIFY_SUCCESS, null);
                // Signs in straight away, so this path does not need the Continue button.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                mVerificationInProgress = false;

                // Known failure types get their own message; any other failure shows its message
                // or a generic one.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    updateUI(STATE_VERIFY_FAILED, e.getMessage());
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    updateUI(STATE_VERIFY_FAILED, LocalizeStringUtils.getString(mContext, R.string.err_too_many_request));
                } else {
                    updateUI(STATE_VERIFY_FAILED, TextUtils.isEmpty(e.getMessage()) ? LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong) : e.getMessage());
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The id and token are kept for Continue and Resend, and the countdown then blocks
                // Resend for MAX_RESEND_TIME seconds.
                mVerificationId = verificationId;
                mResendToken = token;
                updateUI(STATE_CODE_SENT, null);
            }
        };
    }

    @Override
    public void loadFromStorage() {
        if (AppUtils.isEnterpriseApp(mContext)) {
            // Test accounts come from the catalog's test_users field; with no catalog the list
            // stays null and every number goes to Firebase.
            catalog = DatabaseClient.getCatalog(mContext, enterpriseCatalogId);

            if (catalog != null) {
                listTestAccounts = TestLoginUtils.getTestLoginAccounts(catalog.test_users);
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void findView() {
        lPhoneLogin = findViewById(R.id.layout_phone_login);
        tvEnterPhoneNumber = findViewById(R.id.tv_enter_your_phone_number);
        spCountryFlag = findViewById(R.id.spinner_flag);
        etPhone = findViewById(R.id.et_contact);
        cbAccept = findViewById(R.id.checkbox);
        tvTermsAndConditions = findViewById(R.id.terms_and_conditions);
        btnVerifyPhone = findViewById(R.id.btn_verify_phone);

        lPhoneOtp = findViewById(R.id.layout_phone_otp);
        tvVerifyPhoneNumber = findViewById(R.id.tv_verify_your_phone_number);
        tvMsgOtp = findViewById(R.id.tv_msg_otp);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        etOtp = findViewById(R.id.et_otp);
        tvError = findViewById(R.id.tv_err);
        btnContinue = findViewById(R.id.btn_continue);
        tvResend = findViewById(R.id.tv_resend);
    }

    @Override
    public void configView() {
        tvEnterPhoneNumber.setText(LocalizeStringUtils.getString(mContext, R.string.msg_enter_phone_number));
        btnVerifyPhone.setText(LocalizeStringUtils.getString(mContext, R.string.txt_verify_phone_number));
        etPhone.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_phone_number));

        // The adapter is set only once, so the default country from CountryUtil is applied the
        // first time and a later configView call keeps the user's choice.
        if (spCountryFlag.getAdapter() == null) {
            final ArrayList<CountryInfo> list = CountryUtil.getInstance(mContext).getList();
            final CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(mContext, list);
            spCountryFlag.setAdapter(adapter);

            setCountry(CountryUtil.getInstance(mContext).getCountryCode());
        }

        setTextViewHTML(tvTermsAndConditions, getMsgTermsAndCondition());
        // Verify stays disabled until the terms checkbox is ticked; the checkbox listener keeps it
        // in step afterwards.
        btnVerifyPhone.setEnabled(cbAccept.isChecked());

        tvVerifyPhoneNumber.setText(LocalizeStringUtils.getString(mContext, R.string.txt_verify_phone_number));
        tvMsgOtp.setText(LocalizeStringUtils.getString(mContext, R.string.msg_enter_otp_code));
        etOtp.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_enter_code));
        btnContinue.setText(LocalizeStringUtils.getString(mContext, R.string.txt_continue));
        // Continue starts disabled, and the code watcher enables it only at exactly six
        // characters.
        setEnabled(btnContinue, false);
        // Resend stays hidden until a code is sent; waitForResend makes it visible.
        setResendText(0);
        tvResend.setVisibility(View.GONE);

        if (once) {
            FirebaseUser currentUser = mAuth.getCurrentUser();

            // An existing Firebase user ends the activity at once, with that user's number as the
            // result.
            if (currentUser != null) {
                updateUI(STATE_SIGNIN_SUCCESS, currentUser.getPhoneNumber());
            } else {
                updateUI(STATE_INITIALIZED, null);
            }

            // Starts a verification here only if one is marked in progress and the phone field is
            // not empty.
            if (mVerificationInProgress && validatePhoneNumber()) {
                startPhoneNumberVerification(getPhoneNumber());
            }

            once = false;
        }
    }

    /**
     * Fills the localized terms message with two anchors that point at pages under the web base
     * URL, for setTextViewHTML to make clickable.
     */
    private String getMsgTermsAndCondition() {
        LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
        data.add(LocalizeStringUtils.StringParam.TERMS_AND_CONDITIONS, getHyperLinkMsg(R.string.txt_terms_and_conditions, SettingHelper.getWebBaseUrl(mContext) + "/user-terms-content"));
        data.add(LocalizeStringUtils.StringParam.PRIVACY_POLICY, getHyperLinkMsg(R.string.txt_privacy_policy, SettingHelper.getWebBaseUrl(mContext) + "/privacy-content"));

        return LocalizeStringUtils.getString(mContext, R.string.msg_signup_login_terms, data);
    }

    private String getHyperLinkMsg(int id, String link) {
        // Builds an HTML anchor whose visible text is the localized string and whose href is the
        // given link; Html.fromHtml later turns it into a URLSpan.
        return "<a href='" + link + "'>" + LocalizeStringUtils.getString(mContext, id) + "</a>";
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Parsing turns each anchor into a URLSpan, and each span is then swapped for an in-app
        // click handler. LinkMovementMethod is needed for taps on those spans to reach onClick.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void makeLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span) {
        // The new span takes the same start, end and flags, so it covers exactly the link text.
        // The URLSpan is removed afterwards, so only the in-app handler responds.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // After the terms analytics event is logged, the link's visible text becomes the
                // web view title and its href becomes the URL.
                final String title = strBuilder.subSequence(start, end).toString();
                final String url = span.getURL();

                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.TERMS_CONDITIONS, mPage, AnalyticsConstants.TRIGGER.LIST));
                Intent intent1 = ThemeUtils.getIntent(getApplicationContext(), WebViewActivity.class);
                intent1.putExtra("title", title);
                intent1.putExtra("url", url);
                startActivity(intent1);
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void setEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
    }

    /**
     * Zero or less shows the plain label; a positive value appends the seconds, so 12 gives the
     * label followed by " 12".
     */
    private void setResendText(int timeInSec) {
        if (timeInSec < 1) {
            tvResend.setText(LocalizeStringUtils.getString(mContext, R.string.txt_resend_code));
        } else {
            tvResend.setText(LocalizeStringUtils.getString(mContext, R.string.txt_resend_code) + " " + timeInSec);
        }
    }

    /**
     * Rejects only an empty field and sets the error on it; format and length are left to
     * Firebase.
     */
    private boolean validatePhoneNumber() {
        String phoneNumber = etPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhone.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_phone));
            return false;
        }

        return true;
    }

    @Override
    public void setListener() {
        btnVerifyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the code screen before the request is sent, so Firebase errors
                // appear on that screen.
                if (!validatePhoneNumber()) {
                    return;
                }

                lPhoneLogin.setVisibility(View.GONE);
                lPhoneOtp.setVisibility(View.VISIBLE);
                etOtp.requestFocus();

                String phoneNumber = getPhoneNumber();
                tvPhoneNumber.setText(phoneNumber);

                // Matching test numbers never reach Firebase; their code is checked locally in
                // verifyPhoneNumberWithCode.
                testUserAccount = isTestUserAccount(phoneNumber);
                if (testUserAccount == null) {
                    startPhoneNumberVerification(phoneNumber);
                }
            }
        });

        cbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnVerifyPhone.setEnabled(isChecked);
            }
        });

        // Tapping the shown number returns to the entry screen so the number can be changed.
        tvPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUI(STATE_INITIALIZED, null);
            }
        });

        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // For example, "12345" leaves Continue disabled, "123456" enables it, and a
                // seventh character disables it again.
                setEnabled(btnContinue, !TextUtils.isEmpty(text) && text.length() == 6);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = etOtp.getText().toString();
                // mVerificationId stays null for test accounts because no code is sent;
                // verifyPhoneNumberWithCode checks for a test account before it uses the id.
                verifyPhoneNumberWithCode(mVerificationId, otp);
            }
        });

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored resend token with the number rebuilt from the spinner and the
                // field.
                resendVerificationCode(getPhoneNumber(), mResendToken);
            }
        });
    }

    /**
     * Shows Resend but keeps it unclickable, then updates the label once a second starting from
     * MAX_RESEND_TIME.
     */
    private void waitForResend() {
        tvResend.setVisibility(View.VISIBLE);
        tvResend.setClickable(false);
        timeInSec = MAX_RESEND_TIME;

        if (resendHandler == null) {
            resendHandler = new Handler(mContext.getMainLooper());
        }
        // Drops any countdown already pending, so a new code restarts the count instead of running
        // two counts at once.
        resendHandler.removeCallbacksAndMessages(null);
        final Handler handler = resendHandler;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Trace: the first run shows 15 and leaves 14, and each later run, one second
                // apart, shows the current value. The run that shows 1 drops the count to 0,
                // switches to the plain label and makes Resend clickable, about 14 seconds after
                // the start.
                setResendText(timeInSec);
                timeInSec --;
                if (timeInSec < 1) {
                    setResendText(timeInSec);
                    tvResend.setClickable(true);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Joins the selected country's numeric code and the trimmed field, so "+1" and " 5550100 "
     * give "+15550100". This string is both sent to Firebase and compared with test account
     * numbers.
     */
    private String getPhoneNumber() {
        String countryCode = getCountryIsoNumericCode();
        String phone = etPhone.getText().toString().trim();

        return countryCode + phone;
    }

    private void updateUI(int state, String msg) {
        switch (state) {
            case STATE_INITIALIZED: {
                initialized();
            }
            break;

            // Returns the given number, or else the one built from the spinner and field, as the
            // "phone_number" extra.
            case STATE_SIGNIN_SUCCESS: {
                Intent data = new Intent();
                // Uses the given number when there is one (an already signed-in user), otherwise
                // the number built from the spinner and the field.
                data.putExtra("phone_number", TextUtils.isEmpty(msg) ? getPhoneNumber() : msg);
                setResult(RESULT_OK, data);
                finish();
            }
            break;

            case STATE_CODE_SENT: {
                // Each code sent, including a resend, restarts the countdown.
                waitForResend();
            }
            break;

            case STATE_SIGNIN_FAILED: {
                if (!TextUtils.isEmpty(msg)) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(msg);
                }
            }
            break;

            case STATE_VERIFY_FAILED: {
                if (!TextUtils.isEmpty(msg)) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(msg);
                }
            }
            break;

            // Nothing is shown at this point; the sign-in that follows reports its own outcome.
            case STATE_VERIFY_SUCCESS: {
            }
            break;
        }
    }

    /**
     * Also reached from a tap on the shown number and from Back on the code screen. Clearing the
     * test match makes the next Verify look up the number again.
     */
    private void initialized() {
        testUserAccount = null;

        lPhoneLogin.setVisibility(View.VISIBLE);
        lPhoneOtp.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);

        etPhone.requestFocus();
    }

    /**
     * Compares the full prefixed number exactly with each account's phone. The first equal entry
     * is returned, and null means no match or no list.
     */
    private TestLoginUtils.PhoneLoginData isTestUserAccount(String phoneNumber) {
        if (listTestAccounts != null && !listTestAccounts.isEmpty()) {
            for (TestLoginUtils.PhoneLoginData current : listTestAccounts) {
                if (current.phone.equals(phoneNumber)) {
                    return current;
                }
            }
        }

        return null;
    }

    /**
     * Returns the index of the first country whose alpha code matches ignoring case, and 0 when
     * the code is empty or nothing matches.
     */
    private int getCountryInFo(String countryAlphaCode, ArrayList<CountryInfo> list) {
        if (TextUtils.isEmpty(countryAlphaCode)) {
            return 0;
        } else {
            int count = 0;

            for (int i = 0, size = list.size(); i < size; ++i) {
                if (list.get(i).getCountryIsoAlphaCode().equalsIgnoreCase(countryAlphaCode)) {
                    count = i;
                    break;
                }
            }

            return count;
        }
    }

    private String getCountryIsoNumericCode() {
        // Reads the numeric code of the spinner's selected country; without a
        // CountrySpinnerAdapter a fixed prefix is returned instead.
        if (spCountryFlag.getAdapter() != null && (spCountryFlag.getAdapter() instanceof CountrySpinnerAdapter)) {
            CountrySpinnerAdapter adapter = (CountrySpinnerAdapter) spCountryFlag.getAdapter();
            return adapter.getItem(spCountryFlag.getSelectedItemPosition()).getCountryIsoNumericCode();
        }

        return "+91";
    }

    private void setCountry(String countryAlphaCode) {
        int index = getCountryInFo(countryAlphaCode, CountryUtil.getInstance(mContext).getList());

        if (index > -1) {
            // The false argument selects the country without animation.
            spCountryFlag.setSelection(index, false);
        }
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        // Firebase answers through mCallbacks with onCodeSent, onVerificationCompleted or
        // onVerificationFailed; passing this activity binds the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
        mVerificationInProgress = true;
    }

    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        // Repeats the original request, adding the token saved in onCodeSent.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }

    /**
     * A test account compares the typed code with its stored otp; any other number builds a
     * credential from the id and the code and signs in.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        if (testUserAccount == null) {
            try {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                signInWithPhoneAuthCredential(credential);
            } catch (Exception e) {
                // An exception while building the credential keeps its own message, unless the
                // code has six characters, in which case the wrong-code text is shown instead.
                String msg = e.getMessage();

                if (!TextUtils.isEmpty(code) && code.length() == 6) {
                    msg = LocalizeStringUtils.getString(mContext, R.string.err_wrong_code);
                }

                updateUI(STATE_SIGNIN_FAILED, msg);
            }
        } else {
            if (testUserAccount.otp.equals(code)) {
                updateUI(STATE_SIGNIN_SUCCESS, null);
            } else {
                updateUI(STATE_SIGNIN_FAILED, LocalizeStringUtils.getString(mContext, R.string.err_wrong_code));
            }
        }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The completion listener is tied to this activity. Success finishes with RESULT_OK;
        // failure shows the exception message, or a generic one when there is no exception.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            updateUI(STATE_SIGNIN_SUCCESS, null);
                        } else {
                            Exception exception = task.getException();
                            String msg = null;
                            if (exception == null) {
                                msg = LocalizeStringUtils.getString(mContext, R.string.err_something_went_wrong);
                            } else {
                                msg = exception.getMessage();
                            }

                            updateUI(STATE_SIGNIN_FAILED, msg);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back on the code screen returns to phone entry; Back on phone entry cancels with
        // RESULT_CANCELED.
        if (lPhoneOtp.getVisibility() == View.VISIBLE) {
            updateUI(STATE_INITIALIZED, null);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void signOut() {
        // Signs out of Firebase and then shows the phone entry screen.
        mAuth.signOut();
        updateUI(STATE_INITIALIZED, null);
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }
}
