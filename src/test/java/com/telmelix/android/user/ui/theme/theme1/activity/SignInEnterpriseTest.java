package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * In the enterprise build: catalog 85's on-boarding pages, then sign-in with a number of the
 * catalog's test_users and its fixed code; signed in, the start goes on to the build-expiry check.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInEnterpriseTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aTestUserOfTheCatalogSignsInWithItsFixedCode() {
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        Activity auth = host.run();
        assertEquals(AuthActivity.class, auth.getClass());
        // one on-boarding page for the catalog's asset image, then the sign-in page
        assertEquals(2, ((ViewPager) auth.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(AppHost.texts(auth.getWindow().getDecorView()).contains("Skip"));
        host.tap("Skip");

        host.tap("Sign in");
        Activity phoneAuth = host.tap("Allow");
        assertEquals(PhoneAuthActivity.class, phoneAuth.getClass());
        PhoneAuthActivityTest.chooseCountryAndAcceptTerms(phoneAuth, "IN");
        ((EditText) phoneAuth.findViewById(R.id.et_contact)).setText("9999999999");
        host.tap("Verify phone number");
        ((EditText) phoneAuth.findViewById(R.id.et_otp)).setText("123456");

        assertEquals(ErrorBuildExpireActivity.class, host.tap("Continue").getClass());
        assertTrue(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals("Test", SettingHelper.getUserFirstName(RuntimeEnvironment.getApplication()));
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/auth/login"));
        // the fixed code of a test user is checked by the app itself, not by Firebase
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
