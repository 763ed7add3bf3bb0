package com.telmelix.android.user.misc.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Directory Utils
 */

public class DirectoryUtils {

    /**
     * Directory for image
     */
    public static final String IMAGE_DIR_NAME = "image";

    /**
     * Directory for video
     */
    public static final String VIDEO_DIR_NAME = "videos";

    /**
     * Directory for image or pdf saved for sharing purposes.
     */
    public static final String SHARE_DIR_NAME = "share_files";


    /**
     * Private Constructor for Utility method.
     */
    private DirectoryUtils() {

    }

    /**
     * Returns the specified directory inside the app-specific external directory.
     * If that is not available, the one inside the internal app directory is returned
     *
     * @param context the context passed
     * @param dirName the name of the directory
     * @return the requested dir, external or internal
     */
    public static File getDir(Context context, String dirName) {
        // dir stays null only when external storage is unavailable. The fallback is then dirName
        // inside the internal files directory.
        File dir = null;

        File externaldir = context.getExternalFilesDir(null);

        if (externaldir != null) {
            dir = new File(externaldir, dirName);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirName);
        }
        // Created on demand, so callers can write straight into the returned directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates .nomedia files and returns the specified file path
     *
     * @param context   the context passed
     * @param user_id   the user id for creating the specific folder
     * @param mediaType the media folder name to be passed
     * @return the concat dir path -> user_id/mediaType/
     */
    public static File getMediaDir(Context context, int user_id, String mediaType) {
        // The path is user_id/mediaType, e.g. 42/image.
        File dir = DirectoryUtils.getDir(context, user_id + "/" + mediaType);
        File nomedia = new File(dir, ".nomedia");
        // .nomedia keeps the media scanner from indexing these files. If creating it fails, this
        // is only logged and the directory is still returned.
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dir;
    }


    /**
     * Returns the image file path for the specified user concat
     *
     * @param context the context passed
     * @param user the user id for creating the specific folder
     * @return the concat dir path -> user/image/
     */
    public static File getImageDir(Context context, int user) {
        return getMediaDir(context, user, IMAGE_DIR_NAME);
    }

    /**
     * Returns the video file path for the specified user concat
     *
     * @param context the context passed
     * @param user the user id for creating the specific folder
     * @return the concat dir path -> user/videos/
     */
    public static File getVideoDir(Context context, int user) {
        return getMediaDir(context, user, VIDEO_DIR_NAME);
    }

    /**
     * Returns the share file path for the specified user concat
     *
     * @param context the context passed
     * @param user the user id for creating the specific folder
     * @return the concat dir path -> user/share_files/
     */
    public static File getShareDir(Context context, int user) {
        return getMediaDir(context, user, SHARE_DIR_NAME);
    }

    /**
     * Returns if the file exists or not
     *
     * @param context  the context passed
     * @param file     the file to be checked
     * @param dateLong the length of the file to be checked
     * @return returns true if the length of file and the dateLong matches.
     * Otherwise it returns false and deletes the old file
     */
    public static boolean existFile(Context context, File file, long dateLong) {
        // dateLong is compared with the file length in bytes.
        if (!file.exists()) {
            return false;
        }

        // A size mismatch deletes the file and reports it as missing.
        if (dateLong != file.length()) {
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Moves the file into the trash.delete folder; a directory is renamed to a new ".delete" directory
     * @param context the context needed
     * @param file the file to be deleted
     */
    public static void deleteFile(Context context, File file) {
        // Nothing is erased here; items are only renamed under the app directory. The millisecond
        // suffix keeps repeated deletes of the same name apart.
        if (file.isDirectory()) {
            // A directory becomes a sibling named name.<millis>.delete. getDir creates that target
            // before the rename.
            File nf = DirectoryUtils.getDir(context, file.getName() + "." + System.currentTimeMillis() + ".delete");
            file.renameTo(nf);
        } else {
            // Plain files move into the shared trash.delete folder as name.<millis>.
            File location = DirectoryUtils.getDir(context, "trash.delete");
            String renameName = file.getName() + "." + System.currentTimeMillis();
            file.renameTo(new File(location, renameName));
        }
    }

}
