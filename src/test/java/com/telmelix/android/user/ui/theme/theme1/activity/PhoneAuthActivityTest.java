/*
 * Runs sign-in from the splash screen through the permission screen to the phone number screen,
 * where a country is picked in the spinner and the terms box ticked. The tests cover a
 * code-verified new user, a login that fails offline and resumes on the next start, and refused
 * numbers. openPhoneAuth takes the AppHost as an argument, so it relies on no state of the test
 * instance.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.contact.CountrySpinnerAdapter;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * In the mini app: the sign-in page, the permission screen, the phone number with its country
 * and terms, the code (Firebase stand-in), the login, and the mini profile of a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAuthActivityTest {
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** From the start to the phone number screen, with the country chosen and the terms accepted. */
    static Activity openPhoneAuth(AppHost host, String countryIso) {
        host.start(SplashActivity.class);
        assertEquals(AuthActivity.class, host.run().getClass());
        assertEquals(PermissionActivity.class, host.tap("Sign in").getClass());
        Activity phoneAuth = host.tap("Allow");
        assertEquals(PhoneAuthActivity.class, phoneAuth.getClass());
        chooseCountryAndAcceptTerms(phoneAuth, countryIso);
        return phoneAuth;
    }

    /**
     * Looks through every adapter row and selects the one whose ISO alpha code matches, ignoring
     * case. With no match the spinner keeps its current selection, and since the loop does not
     * stop early, a later row with the same code would win.
     */
    static void chooseCountryAndAcceptTerms(Activity phoneAuth, String countryIso) {
        Spinner countries = phoneAuth.findViewById(R.id.spinner_flag);
        CountrySpinnerAdapter adapter = (CountrySpinnerAdapter) countries.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (countryIso.equalsIgnoreCase(adapter.getItem(i).getCountryIsoAlphaCode())) {
                countries.setSelection(i);
            }
        }
        ((CheckBox) phoneAuth.findViewById(R.id.checkbox)).setChecked(true);
    }

    /**
     * The activity returned is still the phone screen, where the code is then typed. The number
     * has no country code; the spinner supplies it, so 9876543210 under IN shows as +919876543210.
     */
    private Activity verify(Activity phoneAuth, String number) {
        ((EditText) phoneAuth.findViewById(R.id.et_contact)).setText(number);
        return host.tap("Verify phone number");
    }

    @Test
    public void aNewUserSignsInByCodeAndGivesAName() {
        host = new AppHost();
        Activity phoneAuth = verify(openPhoneAuth(host, "IN"), "9876543210");
        assertEquals("+919876543210", ((TextView) phoneAuth.findViewById(R.id.tv_phone_number)).getText().toString());
        ((EditText) phoneAuth.findViewById(R.id.et_otp)).setText("482913");
        Activity profile = host.tap("Continue");
        assertEquals(MiniProfileActivity.class, profile.getClass());

        ((EditText) profile.findViewById(R.id.name)).setText("Meera Iyer");

        // The name typed in one field is stored split at the space into first and last name.
        assertEquals(TelmeLixHomeActivity.class, host.tap("Done").getClass());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SettingClient.isUserLoggedIn(app));
        assertEquals("+919876543210", SettingHelper.getUserMobile(app));
        assertEquals("Meera", SettingHelper.getUserFirstName(app));
        assertEquals("Iyer", SettingHelper.getUserLastName(app));
    }

    @Test
    public void aVerifiedNumberTheServerMissedIsSignedInOnTheNextTry() {
        host = new AppHost();
        Activity phoneAuth = verify(openPhoneAuth(host, "IN"), "9876543210");
        ((EditText) phoneAuth.findViewById(R.id.et_otp)).setText("482913");
        // Verification has passed, but the login call fails while offline, so the user is not yet
        // logged in.
        StubServer.setOffline(true);
        host.tap("Continue");
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));

        StubServer.setOffline(false);
        // A fresh start with the server back still reaches the sign-in page, because the login
        // never finished.
        host.start(SplashActivity.class);
        assertEquals(AuthActivity.class, host.run().getClass());
        // the phone is still verified, so the sign-in goes on with its number
        assertEquals(MiniProfileActivity.class, host.tap("Sign in").getClass());
        assertEquals("+919876543210", SettingHelper.getUserMobile(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefused() {
        host = new AppHost();
        Activity phoneAuth = verify(openPhoneAuth(host, "IN"), "");
        EditText number = phoneAuth.findViewById(R.id.et_contact);
        assertEquals("Please enter the phone number", String.valueOf(number.getError()));

        // An empty number is flagged on the field itself, while a too-short one is shown in tv_err
        // with the country code in front: 12 under IN reads +9112.
        verify(phoneAuth, "12");
        TextView error = phoneAuth.findViewById(R.id.tv_err);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString(), error.getText().toString().contains("+9112"));
        // Neither refused number reaches the login endpoint or leaves the user signed in.
        assertFalse(StubServer.requests().contains("PUT /api/v2/user/auth/login"));
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
