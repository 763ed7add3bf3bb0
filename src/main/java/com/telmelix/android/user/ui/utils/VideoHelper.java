/*
 * Downloads catalog videos one at a time. A map keyed by video id holds each request's model,
 * catalog and listener, and a FIFO of ids fixes the order. Only the head of the FIFO is
 * downloaded. Every state change is written to the model and the database and reported to the
 * listener. Success or failure removes the entry, pops the head and starts the next. getInstance
 * returns one shared instance and rebinds its context on each call; onDestroy discards it with all
 * pending requests. Older files named by bare id can be renamed to id.ext.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.misc.util.DirectoryUtils;
import com.telmelix.android.user.misc.util.DownloadFileUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.URLUtils;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class VideoHelper implements APIClientCallBack {

    /**
     * Created lazily by getInstance and set to null by onDestroy, so a later getInstance builds a
     * fresh, empty instance.
     */
    private static VideoHelper videoHelper;

    /**
     * Pending requests by video id. A repeat request for the same id updates the listener and
     * model in the existing bundle instead of adding a second entry.
     */
    private HashMap<Integer, VideoBundle> requestQueue;
    /**
     * Download order. getVideoFile() only ever works on the head, which leaves through success or
     * fail, or through clearData and freeMemory.
     */
    private Queue<Integer> videoIdsQueue;

    /**
     * Replaced on every getInstance call; used for directories, database writes and localized
     * strings, including during callbacks of downloads started earlier.
     */
    private Context context;

    /**
     * Static guard that keeps a second rename pass from starting. It is reset on each early return
     * and at the end of the background thread.
     */
    private static boolean isRenaming;

    /**
     * The id is the value written through DatabaseClient.setVideoState; getStateById maps an
     * unknown id to DOWNLOAD.
     */
    public enum VideoState {
        DOWNLOAD(0),
        PLAY(1),
        DOWNLOADING(2),
        ADDED_IN_QUEUE(3);

        public int id;

        VideoState(int id) {
            this.id = id;
        }

        public static VideoState getStateById(int stateId) {
            for (VideoState state : VideoState.values()) {
                if (state.id == stateId) {
                    return state;
                }
            }
            return DOWNLOAD;
        }
    }

    /**
     * One request. catalogId chooses the directory to save into, while clearData matches on
     * video.catalog_id instead.
     */
    private class VideoBundle {
        public DBVideoModel video;
        public VideoFileListener listener;
        public int catalogId;

        public VideoBundle(int catalogId, DBVideoModel video, VideoFileListener listener) {
            this.catalogId = catalogId;
            this.video = video;
            this.listener = listener;
        }
    }

    // Constructors

    private VideoHelper() {
        requestQueue = new HashMap<>();
        videoIdsQueue = new LinkedList<>();
    }

    /**
     * onAddedInQueue fires when a request has to wait behind another, and onDownloading when its
     * transfer starts. onSuccess or onFail reports the end.
     */
    public interface VideoFileListener {
        void onDownloading();

        void onAddedInQueue();

        void onSuccess(File file);

        void onFail(String errorMessage);
    }

    /**
     * Moves files named by bare id to id.ext names. The check on the calling thread only looks for
     * a bare-id file whose length equals video_byte; the renames then run on a new thread.
     * existFile deletes a file of the wrong size, so both passes remove such files.
     */
    public void renameVideo(Context context, final int catalogId) {
        if (isRenaming) {
            return;
        }

        isRenaming = true;

        final File videoDir = DirectoryUtils.getVideoDir(context, catalogId);
        if (!videoDir.exists()) {
            isRenaming = false;
            return;
        }

        final ArrayList<DBVideoModel> videos = DatabaseClient.getVideos(context, catalogId);
        if (videos == null || videos.isEmpty()) {
            isRenaming = false;
            return;
        }

        boolean isRenamingRequired = false;
        for (DBVideoModel video : videos) {
            File videoFile = new File(videoDir, String.valueOf(video.id));
            // The scan stops at the first match; any size mismatch met before it has already
            // deleted that file.
            if (existFile(videoFile, video.video_byte)) {
                isRenamingRequired = true;
                break;
            }
        }

        if (!isRenamingRequired) {
            isRenaming = false;
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DBVideoModel video : videos) {
                    File oldName = new File(videoDir, String.valueOf(video.id));
                    File newName = new File(videoDir, getVideoFileName(video));
                    if (existFile(oldName, video.video_byte)) {
                        // The result of renameTo is ignored; a file that fails to rename keeps its
                        // bare-id name and is found again on the next call.
                        oldName.renameTo(newName);
                    }
                }
                isRenaming = false;
            }
        }).start();
    }

    public void setImage(VideoState state, ImageView videoStateImageView) {
        switch (state) {
            case DOWNLOAD:
                videoStateImageView.setImageResource(R.drawable.icon_download);
                break;
            case PLAY:
                videoStateImageView.setImageResource(R.drawable.icon_play);
                break;
            case DOWNLOADING:
                videoStateImageView.setImageResource(R.drawable.icon_downloading);
                break;
            case ADDED_IN_QUEUE:
                videoStateImageView.setImageResource(R.drawable.icon_waiting);
                break;
        }
    }

    /**
     * Strings are localized with the context from the most recent getInstance call, not one passed
     * here.
     */
    public void setText(VideoState state, TextView videoStateTextView) {
        switch (state) {
            case DOWNLOAD:
                videoStateTextView.setText(LocalizeStringUtils.getString(context, R.string.txt_download));
                break;
            case PLAY:
                videoStateTextView.setText(LocalizeStringUtils.getString(context, R.string.txt_play));
                break;
            case DOWNLOADING:
                videoStateTextView.setText(LocalizeStringUtils.getString(context, R.string.txt_downloading));
                break;
            case ADDED_IN_QUEUE:
                videoStateTextView.setText(LocalizeStringUtils.getString(context, R.string.txt_waiting));
                break;
        }
    }

    /**
     * A complete file on disk means PLAY. Otherwise, a video still in requestQueue gets the new
     * listener and model, so later callbacks go to videoFileListener. Otherwise, a stored
     * DOWNLOADING, ADDED_IN_QUEUE or PLAY state has nothing behind it and is reset to DOWNLOAD.
     */
    public void reCheck(ArrayList<DBVideoModel> videos, int catalogId, VideoFileListener videoFileListener) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        for (DBVideoModel video : videos) {

            // getVideoIfExist also deletes a file of the wrong size.
            File videoFile = getVideoIfExist(video, catalogId);
            if (videoFile != null) {
                video.state = VideoState.PLAY;
                DatabaseClient.setVideoState(context, video.id, video.state.id);

            } else {
                VideoBundle videoBundle = requestQueue.get(video.id);
                if (videoBundle != null) {
                    videoBundle.listener = videoFileListener;
                    videoBundle.video = video;

                } else if (video.state == VideoHelper.VideoState.DOWNLOADING
                        || video.state == VideoState.ADDED_IN_QUEUE) {
                    video.state = VideoState.DOWNLOAD;
                    DatabaseClient.setVideoState(context, video.id, video.state.id);

                } else if (video.state == VideoState.PLAY) {
                    video.state = VideoState.DOWNLOAD;
                    DatabaseClient.setVideoState(context, video.id, video.state.id);
                }
            }
        }
    }

    /**
     * Removes every pending request whose video has the given catalog_id from both the map and the
     * order queue. Keys are collected first because removing from the map while iterating its
     * keySet would throw ConcurrentModificationException. A transfer already running is not
     * cancelled.
     */
    public static void clearData(Context context, int catalogId) {
        if (videoHelper == null) {
            return;
        }

        HashMap<Integer, VideoBundle> requestQueue = videoHelper.requestQueue;
        Set<Integer> videoIds = requestQueue.keySet();
        if (videoIds == null || videoIds.isEmpty()) {
            return;
        }

        ArrayList<Integer> removeKeys = new ArrayList<>();
        for (int videoId : videoIds) {
            VideoBundle videoBundle = requestQueue.get(videoId);
            if (videoBundle != null && videoBundle.video.catalog_id == catalogId) {
                removeKeys.add(videoId);
            }
        }

        for (int videoId : removeKeys) {
            if (requestQueue.containsKey(videoId)) {
                requestQueue.remove(videoId);
            }
            // Queue has no remove(int), so videoId is boxed and removed by value.
            videoHelper.videoIdsQueue.remove(videoId);
        }

        removeKeys.clear();
    }

    /**
     * Each call overwrites the shared context, so the latest caller's context is used for all
     * later work.
     */
    public static VideoHelper getInstance(Context context) {
        if (videoHelper == null) {
            videoHelper = new VideoHelper();
        }
        videoHelper.context = context;
        return videoHelper;
    }

    /**
     * Returns the file only when it exists with exactly video_byte bytes; a file of another size
     * is deleted and null returned.
     */
    public File getVideoIfExist(DBVideoModel model, int catalogId) {
        File videoDir = DirectoryUtils.getVideoDir(context, catalogId);
        File videoFile = new File(videoDir, getVideoFileName(model));

        if (existFile(videoFile, model.video_byte)) {
            return videoFile;
        }
        return null;
    }

    /**
     * Id 42 with ext "mp4" gives "42.mp4".
     */
    private String getVideoFileName(DBVideoModel video) {
        return String.valueOf(video.id + "." + video.ext);
    }

    /**
     * Registers or refreshes a request, then tries to start the queue. An id is appended to the
     * order queue only once. If another request is also pending and this video is not already
     * downloading, it is marked ADDED_IN_QUEUE and its listener told. For example, the first
     * request leaves the map at size 1 with no queued notice; a second distinct video makes it 2
     * and is reported as queued.
     */
    public void getVideoFile(DBVideoModel video, int catalogId, VideoFileListener listener) {

        if (!videoIdsQueue.contains(video.id)) {
            videoIdsQueue.add(video.id);
        }

        VideoBundle bundle = requestQueue.get(video.id);

        if (bundle == null) {
            bundle = new VideoBundle(catalogId, video, listener);
        } else {
            bundle.listener = listener;
            bundle.video = video;
        }

        requestQueue.put(video.id, bundle);

        if (requestQueue.size() > 1 && bundle.video.state != VideoState.DOWNLOADING) {
            setVideoState(bundle, VideoState.ADDED_IN_QUEUE);

            if (bundle.listener != null) {
                bundle.listener.onAddedInQueue();
            }
        }

        getVideoFile();
    }

    private void setVideoState(VideoBundle bundle, VideoState state) {
        if (bundle != null && bundle.video != null) {
            bundle.video.state = state;
            DatabaseClient.setVideoState(context, bundle.video.id, state.id);
        }
    }

    /**
     * Works only on the head of the queue. It returns early while the head is DOWNLOADING, which
     * keeps a single transfer running. A complete file on disk counts as success without a
     * download. Otherwise a fresh empty file is created, the state becomes DOWNLOADING, and the
     * transfer is handed to DownloadFileUtils on the media download thread.
     */
    private void getVideoFile() {

        if (videoIdsQueue.isEmpty()) {
            return;
        }
        Integer videoId = videoIdsQueue.peek();
        final VideoBundle videoBundle = requestQueue.get(videoId);

        if (videoBundle.video == null) {
            return;
        }
        if (videoBundle.video.state == VideoState.DOWNLOADING) {
            return;
        }

        File videoDir = DirectoryUtils.getVideoDir(context, videoBundle.catalogId);
        File videoFile = new File(videoDir, getVideoFileName(videoBundle.video));

        if (existFile(videoFile, videoBundle.video.video_byte)) {
            success(videoBundle, videoFile);
            return;
        }

        try {
            // A leftover file of the wrong size is replaced by an empty one before the download
            // starts.
            if (videoFile.exists()) {
                videoFile.delete();
            }

            videoFile.createNewFile();
        } catch (IOException e) {
            fail(videoBundle, e.getMessage());
            return;
        }

        setVideoState(videoBundle, VideoState.DOWNLOADING);

        if (videoBundle.listener != null) {
            videoBundle.listener.onDownloading();
        }

        // The id.ext name is passed twice, together with the expected SHA-256 checksum and byte
        // size.
        DownloadFileUtils.DownloadInfo info = new DownloadFileUtils.DownloadInfo(
                videoBundle.video.catalog_id,
                "videos",
                URLUtils.getURL(context, videoBundle.video.uri, videoBundle.video.ext),
                getVideoFileName(videoBundle.video),
                getVideoFileName(videoBundle.video),
                videoBundle.video.checksum_sha256,
                videoBundle.video.video_byte
        );

        DownloadFileUtils.downloadFileInParts(context, info, new DownloadFileUtils.Callback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(File dir, File file) {
                success(videoBundle, file);
            }

            @Override
            public void onError(String errorMessage) {
                fail(videoBundle, errorMessage);
            }

        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD_THREAD);
    }

    /**
     * Checks that the file exists and has the expected size, and deletes it when the size differs.
     * Because of that, callers that only test for existence also remove files of the wrong size.
     * Example: 1000 bytes expected and 600 on disk means the file is deleted and false returned.
     */
    private boolean existFile(File videoImageFile, long videoSize) {
        if (!videoImageFile.exists()) {
            return false;
        }

        if (videoSize != videoImageFile.length()) {
            videoImageFile.delete();
            return false;
        }

        return true;
    }

    /**
     * The entry leaves the map before the next download starts. The id is popped only when it is
     * the head, so a bundle that is not the head leaves the order queue untouched.
     */
    private void success(VideoBundle videoBundle, File videoFile) {
        setVideoState(videoBundle, VideoState.PLAY);

        if (videoBundle.listener != null) {
            videoBundle.listener.onSuccess(videoFile);
        }

        if (requestQueue.containsKey(videoBundle.video.id)) {
            requestQueue.remove(videoBundle.video.id);
        }

        if (Integer.valueOf(videoBundle.video.id).equals(videoIdsQueue.peek())) {
            videoIdsQueue.poll();
            getVideoFile();
        }
    }

    /**
     * Follows the same steps as success but resets the state to DOWNLOAD, so the video can be
     * requested again.
     */
    private void fail(VideoBundle videoBundle, String errorMessage) {
        setVideoState(videoBundle, VideoState.DOWNLOAD);

        if (videoBundle.listener != null) {
            videoBundle.listener.onFail(errorMessage);
        }
        if (requestQueue.containsKey(videoBundle.video.id)) {
            requestQueue.remove(videoBundle.video.id);
        }

        if (Integer.valueOf(videoBundle.video.id).equals(videoIdsQueue.peek())) {
            videoIdsQueue.poll();
            getVideoFile();
        }
    }

    /**
     * Empty; no API response is handled here.
     */
    @Override
    public void onApiClientSuccess(String tag, APITag apiTag) {

    }

    /**
     * Returns a package-named folder under external storage when it is mounted, otherwise the app
     * cache directory, creating the folder if it is missing.
     */
    private static File getDir(Context context, String path) {
        File dir = null;
        String externalStorage = Environment.getExternalStorageState();
        String packageName = context.getPackageName();
        if (externalStorage.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "/" + packageName + "/" + path);
        } else {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Running downloads are not stopped. Their callbacks still hold the old bundle and helper.
     */
    public static void onDestroy() {
        if (videoHelper != null) {
            videoHelper.freeMemory();
        }
        videoHelper = null;
    }

    private void freeMemory() {
        isRenaming = false;
        requestQueue.clear();
        videoIdsQueue.clear();
    }
}
