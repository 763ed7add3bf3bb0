/*
 * Adds a video section to a category page built on BannerFragment. It loads the catalog's
 * permissions and the category's videos from the local database, finds the section's views inside
 * the header layout, and shows the videos in a vertical list through VideoAdapter. configView
 * creates the adapter, so it has to run before setListener, which otherwise skips wiring clicks,
 * and before updateUI, which otherwise fails on a null adapter. Taps either play a video, start a
 * download through VideoHelper, or show a toast. VideoHelper's callbacks then refresh the list on
 * the UI thread.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class VideoListFragment extends BannerFragment implements VideoHelper.VideoFileListener {

    private LinearLayout llSectionVideos;
    private LinearLayout llVideoHeader;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;

    private ArrayList<DBPermissionModel> permissions = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * This is the list object the adapter holds. populateVideos refills it in place, without
     * nulls, so the adapter never needs a new list.
     */
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();

    private VideoAdapter videoAdapter;

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        videos = DatabaseClient.getVideosByCategoryId(mContext, catalogId, category_id);
    }

    @Override
    public void findView(@NonNull View view) {
        super.findView(view);

        // Every section view is looked up inside llHeader, not the fragment root, so the section
        // sits in the header layout that BannerFragment provides.
        llSectionVideos = llHeader.findViewById(R.id.sectionVideos);
        llVideoHeader = llHeader.findViewById(R.id.layout_header_container);
        tvHeadVideos = llHeader.findViewById(R.id.text_videos);
        rvVideos = llHeader.findViewById(R.id.videos);
        vShadowVideos = llHeader.findViewById(R.id.shadow_videos);
    }

    @Override
    public void configView() {
        super.configView();

        // header
        String headVideos;
        // Both branches try the category's VIDEO heading first, then the catalog's. Only the
        // second branch adds R.string.txt_videos as a last fallback, so only when empty headings
        // are allowed can the result be empty and hide the header below.
        if (isAllowEmptyHeading()) {
            headVideos = StringUtils.getStringWithFallbacks(mContext, category.getHeading(HeadingUtils.HeadingCategory.VIDEO), catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));
        } else {
            headVideos = StringUtils.getStringWithFallbacksCap(mContext, category.getHeading(HeadingUtils.HeadingCategory.VIDEO), catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO), R.string.txt_videos);
        }

        if (TextUtils.isEmpty(headVideos)) {
            llVideoHeader.setVisibility(View.GONE);
        } else {
            llVideoHeader.setVisibility(View.VISIBLE);
            tvHeadVideos.setText(headVideos);
        }

        // videos
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mContext,layoutManager.getOrientation());

        // If configView runs again on the same RecyclerView, this check stops a second divider
        // from being stacked on the first.
        if (rvVideos.getItemDecorationCount() == 0) {
            rvVideos.addItemDecoration(mDividerItemDecoration);
        }
        rvVideos.setLayoutManager(layoutManager);
        rvVideos.setAdapter(videoAdapter);

        // reCheck gets this fragment as its listener, so any state changes it finds come back
        // through the callbacks at the end of the class. At this point videosForUI may still be
        // empty, so the visibility check hides the section until updateUI fills it.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);
        checkVideoVisibility();
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();
        baseActivity.setThemeBGColor(vShadowVideos);
    }

    @Override
    public void setListener() {
        super.setListener();

        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(@NonNull DBVideoModel video) {
                    // Only these four states react. Any other state ignores the tap.
                    switch (video.state) {
                        case PLAY:
                            IntentUtils.launchVideoPlay(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, video);
                            break;
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                            // Download progress and results arrive through onDownloading,
                            // onAddedInQueue, onSuccess and onFail below. Each of them just
                            // redraws the list.
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, VideoListFragment.this);
                            break;
                        case DOWNLOADING:
                            baseActivity.toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            baseActivity.toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                @Override
                public void onViewClick(@NonNull DBVideoModel video) {
                    IntentUtils.launchVideoDescription(mContext, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST, video);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        populateVideos();
    }

    /**
     * Copies the non-null entries of videos into the adapter's list. For example, [a, null, b]
     * becomes [a, b]. A null or empty videos leaves the list empty, and the visibility check then
     * hides the section.
     */
    private void populateVideos() {
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel videoModel : videos) {
                if (videoModel != null) {
                    videosForUI.add(videoModel);
                }
            }
        }

        videoAdapter.notifyDataSetChanged();
        checkVideoVisibility();
    }

    private void checkVideoVisibility() {
        // The section is shown only when the VIDEO permission is held and at least one video is
        // listed. Otherwise it is gone.
        boolean hasPermission = baseActivity.hasPermissions(permissions, VirtuBoxPermission.VIDEO);
        if (hasPermission) {
            if (videosForUI != null && videosForUI.size() > 0) {
                llSectionVideos.setVisibility(View.VISIBLE);
            } else {
                llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the refresh to the UI thread so a listener callback can call it from any thread. The
     * null check covers a callback that arrives while no adapter exists.
     */
    private void notifyVideoAdapter() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Subclasses return true to drop the string-resource fallback, so an empty heading hides the
     * header.
     */
    protected boolean isAllowEmptyHeading() {
        return false;
    }

    /**
     * The file and error arguments go unused. The adapter redraws from the video models' own
     * state.
     */
    @Override
    public void onSuccess(@NonNull File videoFile) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String error) {
        notifyVideoAdapter();
    }

    @Override
    public void onDownloading() {
        notifyVideoAdapter();
    }

    @Override
    public void onAddedInQueue() {
        notifyVideoAdapter();
    }
}
