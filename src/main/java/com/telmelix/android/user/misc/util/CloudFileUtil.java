/*
 * Downloads a cloud file's zip in parts and passes the JSON text inside it to a Callback, after
 * checking sizes and SHA-256 digests against the file's metadata. downloadCloudFile moves the work
 * off the main looper. doTask then reports onStart, checks the metadata and starts the download.
 * When the download completes, the JSON file is first looked for in the unpack directory as it
 * stands; only if that fails is the downloaded zip checked and unpacked, and the JSON checked
 * again. Results reach the caller through onComplete with the JSON string or onError with a
 * message; a null callback receives nothing.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.model.db.DBCloudFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CloudFileUtil {

    private CloudFileUtil() {

    }

    /**
     * If this runs on the main looper's thread, the work is handed to APIThread with the sync
     * thread type. On any other thread doTask runs inline, so callbacks fire on the caller's
     * thread before this method returns.
     */
    public static void downloadCloudFile(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        if (isMain) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, tag, tempDirName, cloudFile, callback);
                }
            }, 1, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTask(context, tag, tempDirName, cloudFile, callback);
        }
    }

    /**
     * onStart is sent before any check, so a caller can see onStart followed directly by onError
     * when the json or zip metadata is missing. Both entries are required because the completion
     * handler checks the JSON file and may fall back to the zip.
     */
    private static void doTask(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        if (callback != null) {
            callback.onStart(tag);
        }

        final DBCloudFileModel.MetadataInfo metadataInfo = cloudFile.getMetadataInfo();
        if (metadataInfo == null || metadataInfo.json == null || metadataInfo.zip == null) {
            errorCallback(tag, callback, "Empty metadata");
            return;
        }

        // The zip's expected file name, digest and byte count go to DownloadFileUtils, along with
        // the URL built from uri and ext. Progress updates are ignored here.
        DownloadFileUtils.downloadFileInParts(context, new DownloadFileUtils.DownloadInfo(
                        cloudFile.catalog_id,
                        tempDirName,
                        URLUtils.getURL(context, cloudFile.uri, cloudFile.ext),
                        cloudFile.hash_id,
                        metadataInfo.zip.file, metadataInfo.zip.sha256, metadataInfo.zip.byte_count
                ), new DownloadFileUtils.Callback() {
                    @Override
                    public void onProgress(int currentFileProgress) {
                    }

                    @Override
                    public void onComplete(File unpackDir, File downloadedZipFile) {
                        // Checks the JSON already in unpackDir first, with its check messages
                        // silenced. A matching file there skips zip verification and unpacking
                        // entirely.
                        boolean isSuccess = completeJsonTask(context, tag, unpackDir, cloudFile, callback, metadataInfo, false);
                        if (isSuccess) {
                            return;
                        }
                        completeZipTask(context, tag, unpackDir, cloudFile, callback, metadataInfo, downloadedZipFile);
                    }

                    @Override
                    public void onError(String error) {
                        errorCallback(tag, callback, error);
                    }
                },
                APIThread.THREAD_TYPE.SYNC_THREAD);
    }


    /**
     * Checks that the downloaded zip exists, then its exact byte length, then its SHA-256, before
     * unpacking it into unpackDir. Each failed check reports its own message and returns false.
     */
    private static boolean completeZipTask(Context context, APITag tag, File unpackDir, DBCloudFileModel cloudFile, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, File downloadedZipFile) {
        if (!downloadedZipFile.exists()) {
            errorCallback(tag, callback, "Zip File Not Found");
            return false;
        }
        if (downloadedZipFile.length() != metadataInfo.zip.byte_count) {
            errorCallback(tag, callback, "Zip File Size is Different");
            return false;
        }
        if (!ImageUtils.isValidSHA256(metadataInfo.zip.sha256, downloadedZipFile)) {
            errorCallback(tag, callback, "Zip File Sha256 is Different");
            return false;
        }
        ZipUtil.unpackZip(downloadedZipFile, unpackDir);

        // This second attempt silences its file-check errors, so "JSON Task failure" below is the
        // one error reported for them.
        boolean isSuccess = completeJsonTask(context, tag, unpackDir, cloudFile, callback, metadataInfo, false);
        if (isSuccess) {
            return true;
        } else {
            errorCallback(tag, callback, "JSON Task failure");
            return false;
        }
    }

    /**
     * Checks the named JSON file in unpackDir for existence, byte length and SHA-256, then reads
     * it. showError controls only this method's own messages; getJson reports its read and size
     * errors whatever showError says. Returns true only after onComplete has been delivered with
     * non-empty text.
     */
    private static boolean completeJsonTask(Context context, APITag tag, File unpackDir, DBCloudFileModel cloudFile, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, boolean showError) {
        File extractedFile = new File(unpackDir, metadataInfo.json.file);
        if (!extractedFile.exists()) {
            if (showError) {
                errorCallback(tag, callback, "JSON File Not Found");
            }
            return false;
        }
        if (extractedFile.length() != metadataInfo.json.byte_count) {
            if (showError) {
                errorCallback(tag, callback, "JSON File Size is Different");
            }
            return false;
        }

        if (!ImageUtils.isValidSHA256(metadataInfo.json.sha256, extractedFile)) {
            if (showError) {
                errorCallback(tag, callback, "JSON File Sha256 is Different");
            }
            return false;
        }

        String json = getJson(tag, callback, metadataInfo, extractedFile);
        if (!TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onComplete(tag, json);
            }
        } else {
            if (showError) {
                errorCallback(tag, callback, "JSON File is Empty");
            }
            return false;
        }

        return true;
    }

    /**
     * Reads the whole file into memory and compares the number of bytes read with the metadata
     * once more. The bytes are decoded with the platform default charset.
     */
    private static String getJson(final APITag tag, final Callback callback, final DBCloudFileModel.MetadataInfo metadataInfo, File extractedFile) {
        byte[] fileArray;
        try {
            fileArray = IOUtils.readStream(new FileInputStream(extractedFile));
        } catch (IOException e) {
            errorCallback(tag, callback, e.getMessage());
            return null;
        }

        long expectedSize = metadataInfo.json.byte_count;
        long downloadedSize = fileArray.length;
        if (downloadedSize != expectedSize) {
            String error = "Json file size not matched[size - " + expectedSize + " downloaded - " + downloadedSize + "]";
            errorCallback(tag, callback, error);
            return null;
        }

        return new String(fileArray, 0, fileArray.length);
    }

    private static void errorCallback(APITag tag, Callback callback, String error) {
        if (callback != null) {
            callback.onError(tag, error);
        }
    }

    /**
     * Receives onStart once per doTask run. After that it gets onComplete with the JSON text, or
     * onError with a message from whichever step failed.
     */
    public interface Callback {
        void onStart(APITag tag);

        void onComplete(APITag tag, String json);

        void onError(APITag tag, String error);
    }
}
