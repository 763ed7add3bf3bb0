package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * J2 in the enterprise build: catalog 85's on-boarding pages, then sign-in with a number of the
 * catalog's test_users and its fixed code; signed in, the start goes on to the build-expiry check.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInEnterpriseTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aTestUserOfTheCatalogSignsInWithItsFixedCode() {
        AppHost host = new AppHost();
        host.show = false;
        host.start(SplashActivity.class);
        Activity auth = host.run();
        assertEquals(AuthActivity.class, auth.getClass());
        assertTrue(AppHost.texts(auth.getWindow().getDecorView()).contains("Skip"));
        host.tap("Skip");

        host.tap("Sign in");
        Activity phoneAuth = host.tap("Allow");
        assertEquals(PhoneAuthActivity.class, phoneAuth.getClass());
        ((android.widget.CheckBox) phoneAuth.findViewById(R.id.checkbox)).setChecked(true);
        // the phone's country is the first guess; the test number is Indian
        android.widget.Spinner countries = phoneAuth.findViewById(R.id.spinner_flag);
        com.telmelix.android.user.contact.CountrySpinnerAdapter adapter = (com.telmelix.android.user.contact.CountrySpinnerAdapter) countries.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("IN".equalsIgnoreCase(adapter.getItem(i).getCountryIsoAlphaCode())) {
                countries.setSelection(i);
            }
        }
        ((EditText) phoneAuth.findViewById(R.id.et_contact)).setText("9999999999");
        host.tap("Verify phone number");
        ((EditText) phoneAuth.findViewById(R.id.et_otp)).setText("123456");

        assertEquals(ErrorBuildExpireActivity.class, host.tap("Continue").getClass());
        assertTrue(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals("Test", SettingHelper.getUserFirstName(RuntimeEnvironment.getApplication()));
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/auth/login"));
    }
}
