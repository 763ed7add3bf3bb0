/*
 * Runs one signed-in catalog, 101, through its settings screen: sending a queued form, syncing,
 * clearing offline data, and removing it. The form is queued by calling FormUtils directly while
 * the stub server is offline, so it waits in the outbox. The settings screen is then reached from
 * the home's settings menu through "Manage". Each step's effect is checked in the request log and
 * in DatabaseClient's stored catalog. The steps depend on order: the outbox must hold the form
 * before the screen opens, and removal comes last.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A catalog's settings: update, send the outbox, clear offline data, remove the catalog. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSettingsActivityTest {
    /**
     * The application context is used for the direct DatabaseClient and FormUtils calls, outside
     * any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Runs before each test, ahead of its sign-in and start.
        AppHost.newProcess();
    }

    /**
     * Counts exact matches in the request log. The sync check below compares the count before and
     * after.
     */
    private static long count(String request) {
        return StubServer.requests().stream().filter(request::equals).count();
    }

    @Test
    public void aCatalogIsUpdatedClearedItsOutboxSentAndRemoved() {
        AppHost.signIn("+919999999999");
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        Activity home = host.run();

        // a form of 101 filled while the server cannot be reached waits in the outbox
        StubServer.setOffline(true);
        DBFormModel form = DatabaseClient.getForm(context, 101, 101701);
        DBFormAnswerModel answers = new DBFormAnswerModel(); // the required ones, as FormActivity keeps them
        // Keys are question ids, and each value is an array of answers.
        answers.answers = "{\"101721\": [\"S-12\"], \"101722\": [\"4\"]}";
        FormUtils.readAnswers(context, answers);
        List<DBFormQuestionModel> questions = new ArrayList<>();
        // The form's questions come grouped in a map, and its values are flattened into one list
        // for submitForm.
        DatabaseClient.getFormQuestions(context, 101, 101701).values().forEach(questions::addAll);
        FormUtils.submitForm(context, 101101, EnquiryType.PRODUCT, form, "form", new ArrayList<>(questions),
                DatabaseClient.getFormQuestionTypes(context));
        // settle lets the submission finish while the server is still offline. Only then is the
        // server set back online, so the later send can reach it.
        AppHost.settle();
        StubServer.setOffline(false);

        shadowOf(home).clickMenuItem(R.id.settings);
        host.run();
        host.tapItem("Manage");
        Activity settings = host.tapItem("Site Survey Kit");
        assertEquals(CatalogSettingsActivity.class, settings.getClass());
        TextView outbox = settings.findViewById(R.id.outbox_count);
        // The count of "1" is the single form queued above.
        assertEquals("1", outbox.getText().toString());

        // Tapping the count sends the outbox. The server must then hold one "form" response
        // carrying the answer "S-12", and the outbox row is hidden.
        outbox.performClick();
        settings = host.run();
        assertEquals(1, StubServer.responses("form").size());
        assertTrue(StubServer.responses("form").get(0).contains("S-12"));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_outbox).getVisibility());

        // The count taken before the tap makes the next assertion measure exactly one sync caused
        // by the sync button.
        long syncs = count("PUT /api/v2/user/catalog/sync");
        settings = host.tap(R.id.sync);
        assertEquals(syncs + 1, count("PUT /api/v2/user/catalog/sync"));
        assertEquals("ready", DatabaseClient.getCatalog(context, 101).catalog_status);

        // Stored data must be nonzero before clearing, so the later "0.00 KB" shows that the clear
        // had an effect.
        assertFalse("0.00 KB".contentEquals(((TextView) settings.findViewById(R.id.disk_space)).getText()));
        host.tap(R.id.clear_data);
        settings = host.tap("Yes");
        assertEquals("0.00 KB", ((TextView) settings.findViewById(R.id.disk_space)).getText().toString());

        // Removal needs confirmation. It must send one DELETE request and leave no stored catalog
        // 101.
        host.tap("Remove");
        host.tap("Yes");
        assertEquals(1, count("DELETE /api/v2/user/catalog/user"));
        assertNull(DatabaseClient.getCatalog(context, 101));
        // Backs out one screen at a time, with run() after each back press so the next activity is
        // current. The loop stops only on the catalogs list.
        while (!(host.current() instanceof TelmeLixHomeActivity)) {
            host.current().onBackPressed();
            host.run();
        }
        assertFalse(AppHost.texts(host.current().findViewById(R.id.catalogs)).contains("Site Survey Kit"));
    }
}
