/*
 * Signs in, opens the settings from the home screen's menu, then the profile, and switches it to
 * edit mode through the menu; save fills the three fields and presses save. One test reads the
 * saved profile back through a fresh sign-in. The other checks that a malformed email is refused
 * before any update reaches the server.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The profile, opened from the settings, edited and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Signed in, from the start through the settings to the profile, in edit mode. */
    private Activity openProfileToEdit() {
        AppHost.signIn("+919999999999");
        host = new AppHost();
        host.start(SplashActivity.class);
        // Settings, edit and save are menu items, so the shadow clicks them and run() lets the
        // resulting screen or request finish.
        shadowOf(host.run()).clickMenuItem(R.id.settings);
        host.run();
        Activity profile = host.tapItem("Profile");
        assertEquals(ProfileActivity.class, profile.getClass());
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        host.run();
        return profile;
    }

    private void save(Activity profile, String first, String last, String email) {
        ((EditText) profile.findViewById(R.id.firstName)).setText(first);
        ((EditText) profile.findViewById(R.id.lastName)).setText(last);
        ((EditText) profile.findViewById(R.id.email)).setText(email);
        shadowOf(profile).clickMenuItem(R.id.action_save);
        host.run();
    }

    @Test
    public void theEditedProfileIsKeptByTheServer() {
        Activity profile = openProfileToEdit();
        // The form starts filled with the stored first name, so the edit replaces a known value.
        assertEquals("Test", ((EditText) profile.findViewById(R.id.firstName)).getText().toString());

        save(profile, "Asha", "Rao", "asha.rao@example.com");

        // a new sign-in reads the profile back from the server
        Context app = RuntimeEnvironment.getApplication();
        // Stored names and email are blanked first, so the values checked next can only come from
        // the sign-in reading them from the server, not from what save left locally.
        SettingHelper.setUserProfile(app, "", "", "", "", "");
        AppHost.signIn("+919999999999");
        assertEquals("Asha", SettingHelper.getUserFirstName(app));
        assertEquals("Rao", SettingHelper.getUserLastName(app));
        assertEquals("asha.rao@example.com", SettingHelper.getUserEmail(app));
    }

    @Test
    public void anInvalidEmailIsRefused() {
        Activity profile = openProfileToEdit();

        save(profile, "Asha", "Rao", "asha.rao@");

        assertEquals("Please enter a valid email address", String.valueOf(((EditText) profile.findViewById(R.id.email)).getError()));
        // No PATCH to the user endpoint is logged, so validation stops the save before any
        // request.
        assertFalse(StubServer.requests().contains("PATCH /api/v2/user/user"));
    }
}
