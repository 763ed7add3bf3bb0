package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** A form filled page by page and submitted; made offline, it waits in the outbox until the next sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FormActivityTest {
    private AppHost host;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    /** From the start to the catalog's feedback form (home, View all, Guides, the form's product). */
    private Activity openForm() {
        host = new AppHost();
        host.openCatalogHome();
        host.tapItem("View all");
        host.tapItem("Guides");
        return host.tapItem("Showroom Feedback");
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Types into the field of the question with that title. */
    private static void answer(Activity form, String question, String text) {
        ((EditText) answerViews(form, question).getChildAt(0)).setText(text);
    }

    /** The views that take the answer of the question with that title. */
    private static ViewGroup answerViews(Activity form, String question) {
        ViewGroup questions = form.findViewById(R.id.layout_sections);
        for (int i = 0; i < questions.getChildCount(); i++) {
            View item = questions.getChildAt(i);
            TextView title = item.findViewById(R.id.title);
            if (title != null && question.contentEquals(title.getText())) {
                return item.findViewById(R.id.answer);
            }
        }
        throw new IllegalStateException("no question " + question);
    }

    private static String field(Activity form, int index) {
        View item = ((ViewGroup) form.findViewById(R.id.layout_sections)).getChildAt(index);
        return ((EditText) ((ViewGroup) item.findViewById(R.id.answer)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aFormIsFilledPageByPageAndSubmitted() {
        Activity form = openForm();
        assertEquals(FormActivity.class, form.getClass());
        assertTrue(texts(form).containsAll(List.of("About you", "Your name", "Email", "Phone", "Date of visit")));

        // a required question left empty keeps the page
        host.tap("Next");
        assertEquals("Please check your answer:\nYour name", ((TextView) form.findViewById(R.id.error_msg)).getText().toString());

        answer(form, "Your name", "Asha Rao");
        answer(form, "Email", "asha@example.com");
        host.tap("Next");
        assertTrue(texts(form).containsAll(List.of("Your visit", "Which showroom?", "Rate the showroom", "Anything else?")));
        host.tap("Bandra");
        host.tap("4");
        host.tap("Chairs");
        // back on the first page the answers are still there
        host.tap("Back");
        assertEquals("Asha Rao", field(form, 1));
        host.tap("Next");
        host.tap("Send");

        assertTrue(texts(form).contains("Thank you"));
        List<String> sent = StubServer.responses("form");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("Asha Rao") && sent.get(0).contains("Bandra") && sent.get(0).contains("Chairs"));
    }

    @Test
    public void aFormSentOfflineWaitsInTheOutboxForTheNextSync() {
        Activity form = openForm();
        answer(form, "Your name", "Asha Rao");
        answer(form, "Email", "asha@example.com");
        host.tap("Next");
        host.tap("MG Road");
        host.tap("5");
        StubServer.setOffline(true);
        host.tap("Send");
        assertTrue(texts(form).contains("Thank you"));
        StubServer.setOffline(false);

        // back to the catalog's home, whose drawer now has the outbox
        back();
        back();
        back();
        Activity outbox = host.tapItem("Outbox");
        assertEquals(OutboxListActivity.class, outbox.getClass());
        assertTrue(texts(outbox).contains("Showroom feedback"));
        assertEquals(0, StubServer.responses("form").size());

        // the next start of the app syncs the catalog, and the sync sends it
        host = new AppHost();
        host.start(SplashActivity.class);
        assertEquals(TelmeLixHomeActivity.class, host.run().getClass());
        assertEquals(1, StubServer.responses("form").size());
        assertTrue(DatabaseClient.getPendingFormResponses(outbox, 85) == null || DatabaseClient.getPendingFormResponses(outbox, 85).isEmpty());
    }

    /** In the outbox, a checkbox grid whose first row was left unticked shows the answer under the second row. */
    @Test
    public void anOutboxGridAnswerStandsUnderItsOwnRow() {
        AppHost.signIn("+919999999999");
        host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        host.tapItem("Site Survey Kit");
        Activity form = host.tapItem("Site Visit Report");
        answer(form, "Site code", "S-12");
        answer(form, "Number of rooms", "4");
        // the grid's rows stand as: Power, Checked, Faulty, Water, Checked, Faulty; Power stays unticked
        ((CheckBox) answerViews(form, "Checks done").getChildAt(4)).setChecked(true);
        StubServer.setOffline(true);
        host.tap("Submit");
        StubServer.setOffline(false);

        back();
        host.tapItem("Outbox");
        Activity outbox = host.tapItem("Site visit report");
        assertEquals(OutboxActivity.class, outbox.getClass());
        String text = ((TextView) outbox.findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.endsWith("Checks done\n\nPower\n\n\nWater\nChecked"));
    }

    private Activity back() {
        host.current().onBackPressed();
        return host.run();
    }
}
