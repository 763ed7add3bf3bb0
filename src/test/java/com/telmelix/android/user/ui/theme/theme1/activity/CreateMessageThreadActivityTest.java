/*
 * Opens a new enquiry from the catalog's Messages screen through the drawer and its new-message
 * menu item. A filled subject and message are expected to be sent as a PUT, confirmed by a toast,
 * and listed back on MessagesActivity. Empty fields are expected to be refused with field errors,
 * with no request sent. The host is closed after each test.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** In the mini app: an enquiry about the catalog from the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateMessageThreadActivityTest {
    /**
     * Each test gets its own host, because JUnit makes a new instance per test.
     */
    private final AppHost host = new AppHost();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void closeApp() {
        host.close(); // the app's screens and calls in flight end before the server goes
    }

    private void openNewEnquiry() {
        host.openCatalogHome();
        host.openDrawer();
        host.tapItem("Messages");
        // The new-message menu item on the Messages screen opens the form, which run() then
        // reports.
        shadowOf(host.current()).clickMenuItem(R.id.new_message);
        assertEquals(CreateMessageThreadActivity.class, host.run().getClass());
    }

    @Test
    public void anEnquiryIsSentAndListed() {
        openNewEnquiry();
        host.type(R.id.et_subject, "Delivery");
        host.type(R.id.et_message, "Do you deliver to Mysuru?");
        // After sending, the toast, the PUT in the log, the return to MessagesActivity and the new
        // subject in its list are all checked.
        host.tap("Send");

        assertEquals("Your enquiry has been sent", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests().contains("PUT /api/v2/user/message"));
        assertEquals(MessagesActivity.class, host.current().getClass());
        assertTrue(host.screenTexts().contains("Delivery"));
    }

    @Test
    public void anEmptySubjectOrMessageIsRefused() {
        openNewEnquiry();
        // With both fields empty, only the subject error is expected. The message error is checked
        // after the subject is filled.
        host.tap("Send");
        assertEquals("Please enter a subject", String.valueOf(((EditText) host.current().findViewById(R.id.et_subject)).getError()));
        host.type(R.id.et_subject, "Delivery");
        host.tap("Send");
        assertEquals("Please enter a message", String.valueOf(((EditText) host.current().findViewById(R.id.et_message)).getError()));

        // Refused sends must keep the form open and send no message request.
        assertEquals(CreateMessageThreadActivity.class, host.current().getClass());
        assertFalse(StubServer.requests().contains("PUT /api/v2/user/message"));
    }
}
