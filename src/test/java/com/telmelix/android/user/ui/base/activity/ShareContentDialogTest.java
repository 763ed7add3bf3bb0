/*
 * Signs in, opens a product of catalog 85, downloads its video from the product page, then opens
 * the share picker three times, choosing the page link, an image and the video, and checks the
 * ACTION_SEND intent inside each chooser. lastChooser empties Robolectric's queue of started
 * activities, so each call sees only what was started since the previous one. dialogTexts reads
 * the picker's texts and pressInDialog taps a row found only inside the picker.
 */
package com.telmelix.android.user.ui.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The share picker of a product offers its page link, offline images and downloaded videos, and hands the pick to the share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ShareContentDialogTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The last chooser the app asked the system for. */
    private static Intent lastChooser() {
        Intent chooser = null;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // keeps the last chooser it saw.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser = i;
        }
        // Null when no chooser was started since the last call, in which case the caller's
        // getParcelableExtra throws.
        return chooser;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A list of no texts stands for a dismissed picker, which the test uses to see that a pick
        // closed it.
        return dialog.isShowing() ? AppHost.texts(dialog.getWindow().getDecorView()) : List.of();
    }

    /** Taps the row of the share picker that shows the text (the product page shows it too). */
    private static boolean pressInDialog(View view, String text) {
        // On a matching TextView it climbs to the first clickable view, the TextView itself
        // included, and clicks it; the search is depth-first, so the first match in child order
        // wins.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    AppHost.settle();
                    return true;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (pressInDialog(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // Also reached when a matching TextView has no clickable ancestor, since a TextView has no
        // children to search.
        return false;
    }

    @Test
    public void thePageLinkAnImageAndADownloadedVideoGoToTheShareSheet() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85);
        AppHost host = new AppHost();
        host.start(SplashActivity.class);
        host.run();
        host.press("Northwind Home");
        Activity product = host.press("Oak Dining Chair");
        // the product's video, downloaded from its page
        host.press("Assembling the oak chair");
        Activity video = host.press("Download");
        video.finish();
        assertEquals(product, host.run());
        // Called only to empty the queue of activities started so far, so the next read sees only
        // the choosers of the share picker.
        lastChooser();

        // The share button is item_3 inside the left side button layout of the product page.
        View share = product.findViewById(R.id.side_btn_layout_left).findViewById(R.id.item_3);
        share.performClick();
        AppHost.settle();
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Share", "Page", "Images", "Image", "Videos", "Assembling the oak chair")));

        host.press("Page");
        Intent send = lastChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Oak Dining Chair"));
        // Choosing Page must also close the picker.
        assertTrue(dialogTexts().isEmpty());

        share.performClick();
        AppHost.settle();
        host.press("Image");
        send = lastChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's file provider authority, not as a
        // file path.
        assertEquals("content", image.getScheme());
        assertEquals("com.telmelix.android.user.fileprovider", image.getAuthority());

        share.performClick();
        AppHost.settle();
        // pressInDialog searches only the picker's views, because host.press could reach the same
        // video title on the product page behind it.
        pressInDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Assembling the oak chair");
        send = lastChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getType(), send.getType().startsWith("video/"));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telmelix.android.user.fileprovider", file.getAuthority());
    }
}
