/*
 * Plays one locally stored video of a catalog in that catalog's colors. The catalog and video ids
 * from the intent pick the database rows in loadFromStorage, which also finds the video file.
 * isValidActivity needs all three plus a file that exists on disk, so configData and configView
 * can use them without null checks. Playback starts as soon as the source is set and is paused
 * whenever the activity pauses.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.net.Uri;
import android.os.Bundle;

import com.ravenfeld.easyvideoplayer.EasyVideoCallback;
import com.ravenfeld.easyvideoplayer.internal.PlayerView;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.view.CustomVideoPlayer;

import java.io.File;

public class VideoActivity extends BaseTheme1Activity {
    private static final String LOG_CLASS = "VideoActivity";

    private int catalogId, videoId;

    private DBCatalogModel catalog;
    private DBVideoModel video;
    /**
     * Stays null when the video row is missing or VideoHelper finds no file for it.
     */
    private File videoFile;

    private CustomVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video,
                theme, AnalyticsConstants.PAGE.VIDEO_PLAYER);
    }

    @Override
    public void readIntent() {
        // Both ids default to 0 when their extra is absent.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        video = DatabaseClient.getVideo(mContext, catalogId, videoId);
        if (video != null) {
            videoFile = VideoHelper.getInstance(mContext).getVideoIfExist(video, catalogId);
        }
    }

    @Override
    public boolean isValidActivity() {
        return ((catalog != null) && (video != null)
                && (videoFile != null) && videoFile.exists());
    }

    @Override
    public void configData() {
        // The catalog's colors overwrite the inherited color fields, and the video title becomes
        // the page title.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = video.title;
    }

    @Override
    public void findView() {
        videoPlayer = findViewById(R.id.player);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void configView() {
        videoPlayer.setCallback(videoCallback);
        videoPlayer.setThemeColor(getThemeBGColor());
        // The source is a file URI built from the resolved local file.
        videoPlayer.setSource(Uri.fromFile(videoFile));
        videoPlayer.setAutoPlay(true);
        videoPlayer.start();
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before findView has set the player.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * After the default pause handling, pauses the reported player view again if it is non-null.
     */
    private EasyVideoCallback videoCallback = new EasyVideoCallback() {
        @Override
        public void onPaused(PlayerView player) {
            super.onPaused(player);
            if (player != null) {
                player.pause();
            }
        }
    };
}
