package com.telmelix.android.user.ui.theme.theme1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.telmelix.android.user.AppHost;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DirectoryUtils;
import com.telmelix.android.user.ui.base.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/** J14: the catalog's videos listed, one downloaded into the catalog's folder and played. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        StubServer.setCloudFilesReadyAtOnce(true);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aVideoIsDownloadedAndPlayed() {
        AppHost.signIn("+919999999999");
        AppHost.addCatalog(85, "Northwind Home");
        AppHost host = new AppHost();
        host.show = false;
        host.start(SplashActivity.class);
        host.run();
        host.tapItem("Northwind Home");
        Activity list = host.tapItem("Videos");
        assertEquals(VideoListActivity.class, list.getClass());
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("Assembling the oak chair"));

        // the row's state icon: download, then play
        tapStateIcon(host, list);
        File file = new File(DirectoryUtils.getVideoDir(list, 85), "85601.mp4");
        assertEquals(new File("stubs/server/data/files/videos/assembly.mp4").length(), file.length());
        assertTrue(StubServer.requests().contains("GET /files/videos/assembly.mp4"));

        Activity player = tapStateIcon(host, list);
        assertEquals(VideoActivity.class, player.getClass());
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.player)).getChildAt(0);
        assertEquals(android.net.Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    private static Activity tapStateIcon(AppHost host, Activity list) {
        list.findViewById(R.id.video_state).performClick();
        return host.run();
    }
}
