package com.telmelix.android.user.misc.util;

import android.content.Context;

import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.api.restclient.RestClient;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a file into a catalog's media folder in parts of PART_SIZE bytes, each asked for with
 * an HTTP Range header through {@link RestClient#get(String, long, long)}. Parts go to
 * "name.part", so an interrupted download resumes where it stopped; the complete file is checked
 * against its size and SHA-256 and only then renamed to its file name.
 */
public class DownloadFileUtils {

    private static final String LOG_CLASS = DownloadFileUtils.class.getSimpleName();

    static final int PART_SIZE = 256 * 1024;

    private DownloadFileUtils() {
    }

    /**
     * Runs on the worker of threadType (inline for NONE). The task is posted with the user id as
     * its "what", so APIThread.quitAllDownloadingBlock(userId) at sign-out drops the downloads
     * still waiting. Callbacks come on that worker.
     */
    public static void downloadFileInParts(final Context context, final DownloadInfo info, final Callback callback, APIThread.THREAD_TYPE threadType) {
        APIThread.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                download(context, info, callback);
            }
        }, SettingHelper.getUserId(context), threadType);
    }

    /**
     * A file already in place that matches the expected size and SHA-256 is handed over at once
     * without a request.
     */
    static void download(Context context, DownloadInfo info, Callback callback) {
        File dir = DirectoryUtils.getMediaDir(context, info.catalogId, info.dirName);
        File file = new File(dir, info.fileName);
        if (isValidFile(file, info)) {
            callback.onComplete(dir, file);
            return;
        }
        if (StringUtils.isEmptyString(info.url)) {
            callback.onError("Empty URL");
            return;
        }

        File partFile = new File(dir, info.name + ".part");
        try {
            if (info.byteCount > 1) {
                downloadParts(info, partFile, callback);
            } else {
                // Size unknown (or a single byte, which a Range cannot name): one plain request.
                writeFile(partFile, RestClient.getInstance().get(info.url), false);
            }
        } catch (Exception e) {
            LogUtils.ex(LOG_CLASS, "download", e);
            callback.onError("Download failed: " + e.getMessage());
            return;
        }

        if (info.byteCount > 0 && partFile.length() != info.byteCount) {
            partFile.delete();
            callback.onError("File size is different [expected " + info.byteCount + "]");
            return;
        }
        if (!StringUtils.isEmptyString(info.sha256) && !ImageUtils.isValidSHA256(info.sha256, partFile)) {
            partFile.delete();
            callback.onError("File Sha256 is different");
            return;
        }
        if ((file.exists() && !file.delete()) || !partFile.renameTo(file)) {
            callback.onError("File could not be saved");
            return;
        }
        callback.onProgress(100);
        callback.onComplete(dir, file);
    }

    /**
     * Appends parts to partFile from its current length on. RestClient sends no Range for a
     * one-byte span, so a last single byte is asked for together with the byte before it. A
     * server that ignores Range and sends the whole file is accepted too.
     */
    private static void downloadParts(DownloadInfo info, File partFile, Callback callback) throws Exception {
        long offset = partFile.length();
        if (offset > info.byteCount) {
            partFile.delete();
            offset = 0;
        }
        while (offset < info.byteCount) {
            long end = Math.min(offset + PART_SIZE, info.byteCount) - 1;
            long start = end > offset ? offset : end - 1;
            byte[] data = RestClient.getInstance().get(info.url, start, end);
            long expected = end - start + 1;
            if (data.length == info.byteCount && expected != info.byteCount) {
                writeFile(partFile, data, false);
                return;
            }
            if (data.length != expected) {
                throw new IOException("Part " + start + "-" + end + " came with " + data.length + " bytes");
            }
            int skip = (int) (offset - start);
            try (FileOutputStream out = new FileOutputStream(partFile, true)) {
                out.write(data, skip, data.length - skip);
            }
            offset = end + 1;
            callback.onProgress((int) (offset * 100 / info.byteCount));
        }
    }

    private static void writeFile(File file, byte[] data, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    /**
     * A file counts as valid only against something known about it: its size, its SHA-256, or
     * both.
     */
    private static boolean isValidFile(File file, DownloadInfo info) {
        boolean hasSize = info.byteCount > 0;
        boolean hasSha256 = !StringUtils.isEmptyString(info.sha256);
        if (!file.exists() || (!hasSize && !hasSha256)) {
            return false;
        }
        if (hasSize && file.length() != info.byteCount) {
            return false;
        }
        return !hasSha256 || ImageUtils.isValidSHA256(info.sha256, file);
    }

    /**
     * What to download and where: the file lands in the media folder dirName of the catalog
     * (DirectoryUtils.getMediaDir) under fileName; name names its partial download.
     */
    public static class DownloadInfo {
        final int catalogId;
        final String dirName;
        final String url;
        final String name;
        final String fileName;
        final String sha256;
        final long byteCount;

        /**
         * @param sha256    expected SHA-256 in hex, or empty when unknown.
         * @param byteCount expected size in bytes, or 0 when unknown.
         */
        public DownloadInfo(int catalogId, String dirName, String url, String name, String fileName, String sha256, long byteCount) {
            this.catalogId = catalogId;
            this.dirName = dirName;
            this.url = url;
            this.name = name;
            this.fileName = fileName;
            this.sha256 = sha256;
            this.byteCount = byteCount;
        }
    }

    public interface Callback {
        /**
         * Percentage of the bytes received so far.
         */
        void onProgress(int percent);

        /**
         * @param dir  the media folder the file is in.
         * @param file the complete file.
         */
        void onComplete(File dir, File file);

        void onError(String message);
    }
}
