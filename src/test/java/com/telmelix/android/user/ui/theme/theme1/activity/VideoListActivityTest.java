/*
 * Opens the catalog home, lists the catalog's videos in VideoListActivity and taps the row's state
 * icon twice. The first tap must download the file from the stub server into the video folder for
 * id 85 as 85601.mp4. The second must open VideoActivity, whose VideoView plays that local file's
 * URI.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.StubServerRule;
import com.telmelix.android.user.misc.util.DirectoryUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** The catalog's videos listed, one downloaded into the catalog's folder and played. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // StubServer's setter is static and runs before the catalog is opened, so the flag holds
        // for every request in the test.
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    @Test
    public void aVideoIsDownloadedAndPlayed() {
        AppHost host = new AppHost();
        host.openCatalogHome();
        Activity list = host.tapItem("Videos");
        assertEquals(VideoListActivity.class, list.getClass());
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("Assembling the oak chair"));

        // the row's state icon: download, then play
        tapStateIcon(host, list);
        File file = new File(DirectoryUtils.getVideoDir(list, 85), "85601.mp4");
        // Matching the byte length of the file the stub server serves shows that the whole file
        // was written, not part of it.
        assertEquals(new File("stubs/server/data/files/videos/assembly.mp4").length(), file.length());
        assertTrue(StubServer.requests().contains("GET /files/videos/assembly.mp4"));

        Activity player = tapStateIcon(host, list);
        assertEquals(VideoActivity.class, player.getClass());
        // The VideoView is the first child of the player container, not the container itself.
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.player)).getChildAt(0);
        assertEquals(android.net.Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        // START shows that the player was told to play the file once the screen opened, with no
        // further tap.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    private static Activity tapStateIcon(AppHost host, Activity list) {
        // findViewById returns the first match, so with several video rows only the first row's
        // icon is clicked.
        list.findViewById(R.id.video_state).performClick();
        return host.run();
    }
}
