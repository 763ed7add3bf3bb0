package com.telmelix.android.user.misc.util;

import android.content.Context;

import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.setting.SettingHelper;

/**
 * URLs of stored files (catalog zips, videos, images): the environment's file base URL followed by
 * the file's uri, e.g. "https://files.example.com" and "catalog.zip" give
 * "https://files.example.com/catalog.zip".
 */
public class URLUtils {

    private URLUtils() {
    }

    /**
     * Returns "" when the uri is empty or no file base URL is stored yet, so callers can treat
     * the file as unavailable. The uri names the whole file; ext only describes its type and is
     * not appended.
     */
    public static String getURL(Context context, String uri, String ext) {
        String fileBaseUrl = SettingHelper.getFileBaseUrl(context);
        if (StringUtils.isEmptyString(uri) || StringUtils.isEmptyString(fileBaseUrl)) {
            return "";
        }
        String path = uri.trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return fileBaseUrl + "/" + path;
    }

    /**
     * The image file's URL. The size ("sm", "md", "lg", "orig") picks the checksum and byte count
     * in the image's metadata, not another file: every size is served from the image's uri.
     */
    public static String getImageURL(Context context, DBImageModel image, String size) {
        if (image == null) {
            return "";
        }
        return getURL(context, image.uri, image.ext);
    }
}
