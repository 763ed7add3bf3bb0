/*
 * Lists the videos of one catalog; each row has a download/play state button, and tapping a row
 * opens that video's description screen. loadFromStorage reads the catalog and its videos using
 * the catalog id from the intent. configView builds the adapter once over videosUI and asks
 * VideoHelper to recheck the videos, with this activity as listener. updateUI copies the non-null
 * videos into videosUI and shows either the list or an empty message, while the VideoFileListener
 * callbacks only refresh the adapter.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.io.File;
import java.util.ArrayList;

public class VideoListActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "VideoListActivity";

    private TextView tvEmptyMessage;
    private RecyclerView rvVideos;
    private VideoAdapter adapter;

    private int catalogId;
    private DBCatalogModel catalog;
    /**
     * videos holds the database result; videosUI is the list the adapter is built on, and it is
     * cleared and refilled in place rather than reassigned.
     */
    private ArrayList<DBVideoModel> videos = new ArrayList<>(), videosUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video_list, theme, AnalyticsConstants.PAGE.VIDEO_LIST);
    }

    @Override
    public void readIntent() {
        // Defaults to 0 when the extra is missing.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        videos = DatabaseClient.getVideos(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        // Only the catalog is required; a null or empty video list is shown as the empty message
        // instead.
        if (catalog == null) {
            return false;
        }

        return true;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_videos);
    }

    @Override
    public void findView() {
        rvVideos = findViewById(R.id.recycler_view);
        tvEmptyMessage = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_video));

        // Created once, so repeated configView calls keep the same adapter over videosUI.
        if (adapter == null) {
            adapter = new VideoAdapter(mContext, videosUI, true);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvVideos.setLayoutManager(mLayoutManager);
            rvVideos.setAdapter(adapter);
        }

        // Runs on every configView call, over the raw database list rather than the filtered
        // videosUI.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);
    }

    @Override
    public void setListener() {
        // adapter must already exist here, so configView has to run before setListener.
        adapter.setOnClickListener(new VideoAdapter.OnClickListener() {
            @Override
            public void onVideoStateClick(DBVideoModel model) {
                // DOWNLOAD starts a fetch that reports back to this activity, PLAY opens the
                // player, the in-progress states only show a message, and other states do nothing.
                switch (model.state) {
                    case DOWNLOAD:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), model);
                        VideoHelper.getInstance(mContext).getVideoFile(model, catalogId, VideoListActivity.this);
                        break;
                    case PLAY:
                        IntentUtils.launchVideoPlay(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, model);
                        break;
                    case DOWNLOADING:
                        toast(R.string.msg_downloading);
                        break;
                    case ADDED_IN_QUEUE:
                        toast(R.string.msg_downloading_queue);
                        break;
                }
            }

            @Override
            public void onViewClick(DBVideoModel model) {
                IntentUtils.launchVideoDescription(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, model);
            }
        });
    }

    private void notifyAdapter() {
        // Posted to the UI thread because the VideoHelper callbacks call it; the null check skips
        // the refresh if no adapter has been built yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateVideos();
    }

    private void populateVideos() {
        videosUI.clear();

        // Null entries from the database are dropped; for example, [v1, null, v2] shows two rows.
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel m : videos) {
                if (m == null) {
                    continue;
                }
                videosUI.add(m);
            }
        }

        // Exactly one of the list and the empty message is visible at a time.
        if (videosUI.isEmpty()) {
            rvVideos.setVisibility(View.GONE);
            tvEmptyMessage.setVisibility(View.VISIBLE);
        } else {
            rvVideos.setVisibility(View.VISIBLE);
            tvEmptyMessage.setVisibility(View.GONE);
        }

        // Unlike notifyAdapter, this and the visibility changes touch views directly, so
        // populateVideos has to run on the UI thread.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each callback only refreshes the adapter so rows redraw their state; the file and the
     * message are not used.
     */
    @Override
    public void onSuccess(File file) {
        notifyAdapter();
    }

    @Override
    public void onFail(String msg) {
        notifyAdapter();
    }

    @Override
    public void onDownloading() {
        notifyAdapter();
    }

    @Override
    public void onAddedInQueue() {
        notifyAdapter();
    }
}
