/*
 * Shows catalog images in ImageViews and GIF views through Picasso, and manages the disk folders
 * behind them. Each image is cached as a file named by the MD5 hex of its URL plus ".1", inside
 * its catalog's image directory. That file counts as present only when its SHA-256 matches the
 * digest stored on the model. setImage builds the URL and file path and checks the digest, then
 * downloadAndDisplayImage may add a gradient-painting wrapper around the callback.
 * downloadAndDisplayImageWithCallback tries an offline load first and falls back to loadImage for
 * a network fetch or a GIF download. Shared static state is one Picasso per cache directory in map
 * and the isRunning flag; cleanup renames items to a ".delete" suffix and a background thread
 * removes them.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and nested types hold no instance state, so the only shared state is the
 * two static fields below.
 */
public class ImageUtils implements AppConstants {
    /**
     * 2 GiB, or 2,147,483,648 bytes, is the disk cap given to each per-directory
     * OkHttp3Downloader; the L suffix keeps the product in long, since it is one more than
     * Integer.MAX_VALUE.
     */
    private static final long MAX_DISK_CACHE_SIZE = 2L * 1024 * 1024 * 1024;
    /**
     * Maps the absolute path of a cache directory to its Picasso. It is created lazily in
     * getPicasso, entries are dropped in clearData(Context), and freeMemory shuts all of them down
     * and resets it to null.
     */
    private static Map<String, Picasso> map;
    /**
     * Set to true before the cleanup thread starts and back to false when it ends, so an unforced
     * cleanDirectory call returns while a pass is running.
     */
    private static boolean isRunning;

    public static void setImage(Context context, ImageView imageView, DBImageModel image) {
        setImage(context, imageView, image, "md");
    }

    public static void setImageSmall(Context context, ImageView imageView, DBImageModel image) {
        setImage(context, imageView, image, "sm");
    }

    public static void setImageMedium(Context context, ImageView imageView, DBImageModel image) {
        setImage(context, imageView, image, "md", null);
    }

    public static void setImageMedium(Context context, ImageView imageView, DBImageModel image, ImageCallback callback) {
        setImage(context, imageView, image, "md", callback);
    }

    public static void setImageLarge(Context context, ImageView imageView, DBImageModel image) {
        setImageLarge(context, imageView, image, null);
    }

    public static void setImageLarge(Context context, ImageView imageView, DBImageModel image, ImageCallback callback) {
        setImage(context, imageView, image, "lg", callback);
    }

    public static void setImageOriginal(Context context, ImageView imageView, DBImageModel image) {
        setImageOriginal(context, imageView, image, null);
    }

    public static void setImageOriginal(Context context, ImageView imageView, DBImageModel image, ImageCallback callback) {
        setImage(context, imageView, image, "orig", callback);
    }

    /**
     * type is a size key such as "sm", "md", "lg" or "orig". It picks both the URL from
     * URLUtils.getImageURL and the expected digest from image.getSha256, so the two always refer
     * to the same size.
     */
    public static void setImage(Context context, ImageView imageView, DBImageModel image, String type) {
        setImage(context, imageView, image, type, null);
    }

    /**
     * Subclasses supply Picasso's onSuccess/onError. onLoadPicasso is an optional hook that
     * receives each RequestCreator before any transformation or network policy is applied and
     * before into() runs, so a caller can add its own request options.
     */
    public abstract static class ImageCallback implements Callback {
        public void onLoadPicasso(Picasso picasso, RequestCreator rc) {
        }
    }

    public static void setImage(Context context, ImageView imageView, DBImageModel image, String type, ImageCallback callback) {
        setImage(context, imageView, image, type, null, callback);
    }

    /**
     * The full entry point; every overload above ends here with null for the transformation and/or
     * callback where none is given. The SHA-256 check reads and hashes the whole cached file on
     * the calling thread on every call.
     */
    public static void setImage(Context context, ImageView imageView, DBImageModel image, String type, Transformation transformation, ImageCallback callback) {


        // These early returns do not invoke the callback, so a caller waiting on onSuccess/onError
        // gets neither for a null image, empty uri, non-positive catalog_id or empty URL.
        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return;
        }
        String url = URLUtils.getImageURL(context, image, type);
        if (StringUtils.isEmptyString(url)) {
            return;
        }
        String md5 = calculateDigest("MD5", url);
        String sha256 = image.getSha256(type);

        File image_dir = DirectoryUtils.getImageDir(context, image.catalog_id);
        // The name is the 32-character MD5 hex plus ".1". getImageAsBitmap, getImageOfflineBitmap,
        // getImageFile and downloadGif build the same name, so all of them must change together.
        File image_file = new File(image_dir, md5 + ".1");

        // This is false when the model has no digest for this size or the file does not exist. In
        // that case the offline attempt is skipped whenever the device has internet access.
        boolean isSha256Matched = isValidSHA256(sha256, image_file);

        downloadAndDisplayImage(context, image, type, transformation, image_dir, image_file, imageView, url, callback, isSha256Matched);

    }

    /**
     * Uses the global Picasso.get() singleton with its default caching. It skips the per-catalog
     * cache directory, the SHA-256 check and the offline-first path.
     */
    public static void setImageDirectly(Context context, ImageView imageView, DBImageModel image, String type, ImageCallback callback) {
        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return;
        }
        String url = URLUtils.getImageURL(context, image, type);
        if (StringUtils.isEmptyString(url)) {
            return;
        }


        Picasso.get().load(url).into(imageView, callback);
    }

    /**
     * An Integer tag on the ImageView turns on gradient backgrounds. Its value, held as
     * imageViewHeight, is the threshold that getRatio compares with the loaded bitmap's
     * width/height ratio; any other tag, or none, passes the caller's callback through unchanged.
     */
    public static void downloadAndDisplayImage(Context context, DBImageModel image, String type, Transformation transformation, File image_dir, File image_file, ImageView imageView, String url, ImageCallback callback, boolean isSha256Matched) {
        Object objTag = imageView.getTag();

        if (objTag != null && objTag instanceof Integer) {
            int imageViewHeight = (Integer) objTag;
            downloadAndDisplayImageWithCallback(context, image, type, transformation, image_dir, image_file, imageView, url, new ImageCallback() {
                @Override
                public void onSuccess() {
                    // getRatio only returns 1 or 2. So after a successful load the background is a
                    // top-to-bottom gradient from color_top to color_bottom, or a left-to-right
                    // one from color_left to color_right.
                    int direction = getRatio(imageView, imageViewHeight);

                    GradientDrawable gradientDrawable = null;
                    if (direction == 1) {
                        int colorTop = parseColor(image.color_top);
                        int colorBottom = parseColor(image.color_bottom);
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{colorTop, colorBottom});
                    } else if (direction == 2) {
                        int colorLeft = parseColor(image.color_left);
                        int colorRight = parseColor(image.color_right);
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{colorLeft, colorRight});
                    }
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(0f);
                        imageView.setBackgroundDrawable(gradientDrawable);
                    }
                    // The gradient is set before the caller's onSuccess runs, so the caller sees
                    // the final background.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }, isSha256Matched);
        } else {
            downloadAndDisplayImageWithCallback(context, image, type, transformation, image_dir, image_file, imageView, url, callback, isSha256Matched);
        }
    }

    /**
     * Falls back to Color.WHITE for a null or empty string and for anything Color.parseColor
     * rejects. For example "#FF0000" gives opaque red, while "nonsense" gives white.
     */
    private static int parseColor(String color_str) {
        int color = Color.WHITE;
        if (TextUtils.isEmpty(color_str)) {
            return color;
        }
        try {
            color = Color.parseColor(color_str);
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Tries the offline path when there is no internet or the cached file is verified; otherwise
     * it goes straight to loadImage. The fallback in onError runs whatever the connectivity, so a
     * failed offline load always leads to a network or GIF-download attempt.
     */
    public static void downloadAndDisplayImageWithCallback(Context context, DBImageModel image, String type, Transformation transformation, File dirImage, File image_file, ImageView imageView, String url, ImageCallback callback, boolean isSha256Matched) {
        final Picasso picasso = getPicasso(context, dirImage);

        if (!WifiUtils.isInternetAccess(context) || isSha256Matched) {

            // Try the offline cache first; fall back to a fresh load on failure
            Callback picassoCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // Only the success is passed on; an offline failure is never reported to the
                    // caller directly, because loadImage reports the final outcome.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    loadImage(context, dirImage, image_file, imageView, image, type, transformation, url, callback, picasso);
                }
            };

            // A GIF is decoded from the local md5 ".1" file itself. Other images load by URL, and
            // NetworkPolicy.OFFLINE limits them to Picasso's memory cache and the HTTP disk cache
            // kept in dirImage.
            if (isGifImage(image)) {
                RequestCreator rc = picasso.load(image_file);
                if (callback != null) {
                    // The hook runs before transform() so the caller gets the raw request; the
                    // transformation and the OFFLINE policy are applied afterward.
                    callback.onLoadPicasso(picasso, rc);
                }
                if (transformation != null) {
                    rc = rc.transform(transformation);
                }
                rc.networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView, picassoCallback);
            } else {
                RequestCreator rc = picasso.load(url);
                if (callback != null) {
                    callback.onLoadPicasso(picasso, rc);
                }
                if (transformation != null) {
                    rc = rc.transform(transformation);
                }
                rc.networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView, picassoCallback);
            }
        } else {
            loadImage(context, dirImage, image_file, imageView, image, type, transformation, url, callback, picasso);
        }
    }


    /**
     * The GIF branch first ensures the verified file is on disk through downloadGif and then
     * decodes it offline from that path. The other branch fetches the URL at HIGH priority with
     * NO_CACHE, which skips reading the disk cache and goes to the network.
     */
    private static void loadImage(Context context, File dirImage, File image_file, ImageView imageView, DBImageModel image, String type, Transformation transformation, String url, ImageCallback callback, Picasso picasso) {
        if (isGifImage(image)) {

            downloadGif(context, image, type, new GifCallback() {
                @Override
                public void onSuccess() {
                    // downloadGif writes to the same md5 ".1" name held in image_file, which is
                    // why the completed download can be loaded from this path.
                    RequestCreator rc = picasso.load(image_file);
                    if (callback != null) {
                        callback.onLoadPicasso(picasso, rc);
                    }
                    if (transformation != null) {
                        rc = rc.transform(transformation);
                    }
                    rc.networkPolicy(NetworkPolicy.OFFLINE)
                            .into(imageView, callback);

                }

                @Override
                public void onError(String err) {
                    if (callback != null) {
                        // Wraps the GIF error text in an Exception so callers handle GIF and
                        // non-GIF failures through the same ImageCallback.onError.
                        callback.onError(new Exception(err));
                    }
                }
            });
        } else {

            RequestCreator rc = picasso.load(url);
            if (callback != null) {
                callback.onLoadPicasso(picasso, rc);
            }
            if (transformation != null) {
                rc = rc.transform(transformation);
            }
            rc.priority(Picasso.Priority.HIGH)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imageView, callback);
        }
    }

    /**
     * Builds a new instance on every call, backed by an OkHttp disk cache in the given directory
     * with the 2 GiB cap. getPicasso wraps this so each directory gets only one instance.
     */
    public static Picasso getPicassoNewInstance(Context context, File file) {

        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(file, MAX_DISK_CACHE_SIZE))
                .build();
    }


    /**
     * A null directory yields the global singleton, which is never stored in map. Otherwise
     * instances are memoised by absolute path, so two calls for the same catalog directory return
     * the same Picasso and share its cache.
     */
    public static Picasso getPicasso(Context context, File file) {
        if (file == null) {
            return Picasso.get();
        }

        if (map == null) {
            map = new HashMap<>();
        }

        String filePath = file.getAbsolutePath();

        Picasso picasso = map.get(filePath);

        if (picasso == null) {

            picasso = getPicassoNewInstance(context, file);

            map.put(filePath, picasso);
        }

        return picasso;
    }

    /**
     * Width and height of 0 mean no resize.
     */
    public static void getImageAsBitmap(Context context, DBImageModel image, String type, Target target) {
        getImageAsBitmap(context, image, type, 0, 0, target);
    }

    /**
     * Unlike setImage, the offline branch always loads the local file, for GIFs and other images
     * alike. On failure the Target's onBitmapFailed fires with no network fallback. Picasso keeps
     * only a weak reference to a Target, so the caller must hold its own reference until a
     * callback arrives.
     */
    public static void getImageAsBitmap(Context context, DBImageModel image, String type, int width, int height, Target target) {

        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return;
        }

        String url = URLUtils.getImageURL(context, image, type);
        if (StringUtils.isEmptyString(url)) {
            return;
        }

        String md5 = calculateDigest("MD5", url);
        String sha256 = image.getSha256(type);

        File dirImage = DirectoryUtils.getImageDir(context, image.catalog_id);
        File image_file = new File(dirImage, md5 + ".1");

        final Picasso picasso = getPicasso(context, dirImage);

        if (!WifiUtils.isInternetAccess(context)
                || isValidSHA256(sha256, image_file)) {

            RequestCreator rc = picasso.load(image_file);
            rc.networkPolicy(NetworkPolicy.OFFLINE);
            // Resizing needs both dimensions to be positive; a value of 0 in either keeps the
            // decoded size.
            if (width > 0 && height > 0) {
                rc.resize(width, height);
            }
            rc.into(target);

        } else {
            getOnlineImageAsBitmap(context, picasso, url, null, width, height, target);
        }
    }


    /**
     * Loads from the network with NO_CACHE. Transformations are applied only when the list is
     * non-null and non-empty. A null picasso returns without notifying the target.
     */
    private static void getOnlineImageAsBitmap(Context context, Picasso picasso, String url, List<? extends Transformation> arrayList, int width, int height, Target target) {
        if (picasso == null) {
            return;
        }

        RequestCreator rc = picasso.load(url);
        rc.networkPolicy(NetworkPolicy.NO_CACHE);
        if (width > 0 && height > 0) {
            rc.resize(width, height);
        }
        if (arrayList != null && !arrayList.isEmpty()) {
            rc.transform(arrayList);
        }

        rc.into(target);
    }

    /**
     * fetch() only warms Picasso's caches and attaches nothing to a view. LOW priority lets
     * visible loads go first.
     */
    public static void downloadImage(Picasso picasso, String url, ImageCallback callback) {
        if (callback == null) {
            picasso.load(url).priority(Picasso.Priority.LOW).fetch();
        } else {
            picasso.load(url).priority(Picasso.Priority.LOW).fetch(callback);
        }

    }

    /**
     * Sums the bytes of every file under the catalog's image directory, recursively, and formats
     * the total with getSizeInFormat(long).
     */
    public static String getSizeInFormat(Context context, int item_id, String type) {
        File dirImage = DirectoryUtils.getImageDir(context, item_id);
        long size = getFileSize(dirImage, 0);
        return getSizeInFormat(size);
    }

    public static String getSizeInFormat(Context context, int id) {
        File cacheDir = DirectoryUtils.getDir(context, String.valueOf(id));
        long size = getFileSize(cacheDir, 0);
        return getSizeInFormat(size);
    }

    public static String getSizeInFormat(File cacheDir) {
        long size = getFileSize(cacheDir, 0);
        return getSizeInFormat(size);
    }

    public static int getImagesCount(Context context, int id) {
        File cacheDir = DirectoryUtils.getDir(context, String.valueOf(id));
        int count = getImagesCount(cacheDir);
        return count;
    }

    /**
     * Counts regular files recursively, without directories. Fewer than 3 reports 0; otherwise it
     * reports (count - 1) / 2 with integer division, so 3 files give 1, 7 give 3 and 8 give 3.
     */
    public static int getImagesCount(File cacheDir) {
        int count = getFileCount(cacheDir, 0);
        if (count < 3) {
            return 0;
        }
        count--;
        return count / 2;
    }

    /**
     * Starts in KB, so sizes under 1 KB still print as KB: 512 bytes gives "0.50 KB", 1536 gives
     * "1.50 KB" and 5,242,880 gives "5.00 MB". String.format uses the default locale, so the
     * decimal separator can be a comma. s2 needs no initial value because the KB branch returns
     * before s2 is read.
     */
    public static String getSizeInFormat(long size) {
        float s1 = (float) size / 1024f;
        float s2;
        if (s1 < 1024f) {
            return String.format("%.2f", s1) + " KB";
        } else {
            s2 = s1 / 1024f;
            if (s2 < 1024f) {
                return String.format("%.2f", s2) + " MB";
            }
        }
        float s3 = s2 / 1024f;
        return String.format("%.2f", s3) + " GB";
    }

    /**
     * Recursive, with the running total passed in as size; callers start from 0. If list() returns
     * null, because dir is not a directory or cannot be read, the total is returned unchanged.
     */
    public static long getFileSize(File dir, long size) {
        String[] list = dir.list();
        if (list == null) {
            return size;
        }

        for (String fileName : list) {
            File file = new File(dir, fileName);
            if (file.isDirectory()) {
                size = getFileSize(file, size);
            } else {
                size += file.length();
            }
        }

        return size;
    }

    /**
     * Same walk as getFileSize, but counts regular files; directories are only descended into.
     */
    private static int getFileCount(File dir, int count) {
        String[] list = dir.list();
        if (list == null) {
            return count;
        }

        for (String fileName : list) {
            File file = new File(dir, fileName);
            if (file.isDirectory()) {
                count = getFileCount(file, count);
            } else {
                count++;
            }
        }

        return count;
    }


    /**
     * For each subdirectory of the root, getPicasso creates an instance if there is none, so there
     * is always one to shut down, and then removes its entry from map. The directory is renamed
     * for deletion, plain files in the root are left as they are, and the actual removal happens
     * later on the cleanup thread.
     */
    public static void clearData(Context context) {

        File cacheDir = DirectoryUtils.getDir(context, "");

        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {
                    if (file != null && file.isDirectory()) {
                        String filePath = file.getAbsolutePath();
                        Picasso picasso = getPicasso(context, file);
                        if (picasso != null) {
                            picasso.shutdown();
                            map.remove(filePath);
                        }
                        deleteFile(context, file);
                    }
                }
            }
        }

        cleanDirectory(context);
    }


    /**
     * Nothing is deleted here; items are only renamed so cleanDirectory will remove them. A
     * directory becomes "<name>.<millis>.delete" through DirectoryUtils.getDir, and a file moves
     * into the "trash.delete" directory with a millisecond suffix, which keeps repeated deletes of
     * one name apart.
     */
    public static void deleteFile(Context context, File file) {
        if (file.isDirectory()) {
            file.renameTo(DirectoryUtils.getDir(context, file.getName() + "." + System.currentTimeMillis() + ".delete"));
        } else {
            File delete_dir = DirectoryUtils.getDir(context, "trash.delete");
            file.renameTo(new File(delete_dir, file.getName() + "." + System.currentTimeMillis()));
        }
    }

    /**
     * Marks the whole catalog directory as "<id>.<millis>.delete" and starts a cleanup pass. Its
     * entry in map is not touched here.
     */
    public static void clearData(Context context, int item_id) {
        File cacheDir = DirectoryUtils.getDir(context, String.valueOf(item_id));

        if (cacheDir != null) {
            cacheDir.renameTo(DirectoryUtils.getDir(context, cacheDir.getName() + "." + System.currentTimeMillis() + ".delete"));
        }
        cleanDirectory(context);
    }

    public static void clearData(Context context, int item_id, String filter) {
        clearData(context, item_id, filter, true);
    }

    /**
     * Marks only the named child of the catalog directory, as "<filter>.<millis>.delete" in the
     * same place. Passing cleanDown false lets a caller rename several paths and run one cleanup
     * afterward.
     */
    public static void clearData(Context context, int item_id, String filter, boolean cleanDown) {

        File cacheDir = DirectoryUtils.getDir(context, String.valueOf(item_id));

        if (cacheDir == null || !cacheDir.exists()) {
            return;
        }

        File path = new File(cacheDir, filter);
        if (!path.exists()) {
            return;
        }

        path.renameTo(new File(cacheDir, filter + "." + System.currentTimeMillis() + ".delete"));

        if (cleanDown) cleanDirectory(context);
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory, so children are removed
     * before their parent.
     */
    public static void removeDir(File dir) {
        if (dir == null || !dir.isDirectory() || !dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            dir.delete();
        } else {
            for (File f : files) {
                if (f.isDirectory()) {
                    removeDir(f);
                } else {
                    f.delete();
                }
            }
            dir.delete();
        }

    }

    public static void cleanDirectory(Context context) {
        cleanDirectory(context, false);
    }

    /**
     * The ordering matters: every catalog's "share_files" is renamed without cleanup first, then a
     * single pass removes them along with anything else already marked.
     */
    public static void cleanAppDirectories(Context context) {
        clearShareFileData(context);
        cleanDirectory(context, false);
    }

    /**
     * Only subdirectories whose names parse as positive integers are treated as catalogs. Names
     * such as "trash.delete" or "12.1700.delete" throw NumberFormatException and are skipped.
     */
    private static void clearShareFileData(final Context context) {
        File dir = DirectoryUtils.getDir(context, "");
        if (dir == null || !dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                String fileName = file.getName();
                try {
                    int catalog_id = Integer.parseInt(fileName);
                    if (catalog_id <= 0) {
                        continue;
                    }

                    clearData(context, catalog_id, "share_files", false);
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * A forced call starts another thread even while one is running. Each thread sets isRunning
     * back to false when it finishes.
     */
    public static void cleanDirectory(final Context context, boolean willForceClean) {
        if (isRunning && !willForceClean) {
            return;
        }
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheDir = DirectoryUtils.getDir(context, "");
                cleanDirectory(cacheDir);
                isRunning = false;
            }
        }).start();
    }

    /**
     * Removes only entries whose names end in ".delete" and walks into every other subdirectory;
     * unmarked files are kept. The early return for an empty listing applies only to dir itself,
     * because marked children are removed through removeDir whether they are empty or not.
     */
    private static void cleanDirectory(File dir) {

        if (dir == null || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            return;
        }

        if (dir.getName().endsWith(".delete")) {
            removeDir(dir);
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".delete")) {
                removeDir(file);
            } else if (file.isDirectory()) {
                cleanDirectory(file);
            }
        }
    }


    /**
     * Shuts down every per-directory instance and discards the map, so the next getPicasso builds
     * fresh ones. The Picasso.get() singleton is not in the map and is left running.
     */
    public static void freeMemory() {

        if (map != null) {
            Picasso picasso;
            for (Map.Entry<String, Picasso> entry : map.entrySet()) {
                picasso = entry.getValue();

                if (picasso != null) {
                    picasso.shutdown();
                }
            }
            map.clear();
            map = null;
        }
    }

    public static void setImageUri(Context context, ImageView imageView, Uri uri) {
        setImageUri(context, imageView, uri, null);
    }

    /**
     * Uses the global singleton. Without internet, NetworkPolicy.OFFLINE restricts the load to
     * what Picasso already has cached.
     */
    public static void setImageUri(Context context, ImageView imageView, Uri uri, Callback callback) {
        Picasso picasso = Picasso.get();

        if (WifiUtils.isInternetAccess(context)) {

            if (callback == null) {
                picasso.load(uri)
                        .into(imageView);
            } else {
                picasso.load(uri)
                        .into(imageView, callback);
            }
        } else {
            if (callback == null) {
                picasso.load(uri)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView);
            } else {
                picasso.load(uri)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView, callback);
            }
        }
    }

    /**
     * The result is indexed LEFT, TOP, RIGHT, BOTTOM, following the local array rather than the
     * enum's declaration order. All four are white when the view has no BitmapDrawable.
     */
    public static int[] getColorFromImageView(ImageView imageView) {

        int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

        Drawable drawable = imageView.getDrawable();

        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return colors;
        }

        Direction[] direction = new Direction[]{Direction.LEFT, Direction.TOP, Direction.RIGHT, Direction.BOTTOM};
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int i = 0; i < direction.length; i++) {
            colors[i] = getColorFromImageView(direction[i], bitmap, width, height);
        }

        return colors;
    }


    public enum Direction {LEFT, RIGHT, TOP, BOTTOM}

    // Averages sampled pixels along one edge of the bitmap
    private static int getColorFromImageView(Direction direction, Bitmap bitmap, int width, int height) {
        // The sums stay small: at most about 11 samples of values from 0 to 255 per channel.
        int a = 0, r = 0, g = 0, b = 0;
        int count = 0;

        int pixel;
        int xStar = 0, yStar = 0;
        // The starting 10 is a divisor, so the step is a tenth of the edge length. For example,
        // height 95 gives step 9 and samples rows 0, 9, …, 90, which is 11 pixels; height 5 gives
        // 0, which is clamped to 1 so all 5 rows are read.
        int interval = 10;
        boolean isInterval = false;
        // LEFT and RIGHT walk down a column at x = 0 or width - 1; TOP and BOTTOM walk along a row
        // at y = 0 or height - 1.
        switch (direction) {
            case LEFT:
                isInterval = false;
                interval = height / interval;
                break;
            case RIGHT:
                isInterval = false;
                interval = height / interval;
                xStar = width - 1;
                break;
            case TOP:
                isInterval = true;
                interval = width / interval;
                break;
            case BOTTOM:
                isInterval = true;
                interval = width / interval;
                yStar = height - 1;
                break;
        }

        if (interval < 1) interval = 1;
        int i = xStar, j = yStar;
        while (i < width && j < height) {
            pixel = bitmap.getPixel(i, j);
            a += Color.alpha(pixel);
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
            count++;
            if (isInterval) {
                i += interval;
            } else {
                j += interval;
            }
        }

        // Guards the divisions below; count stays 0 only if the loop never runs.
        if (count == 0) {
            return Color.WHITE;
        }


        a = a / count;
        r = r / count;
        g = g / count;
        b = b / count;
        // An average of pure black, at any alpha, is replaced with white. A fully transparent edge
        // with RGB 0 therefore reports white instead of transparent black.
        if (r == 0 && b == 0 && g == 0) {
            return Color.WHITE;
        }

        pixel = Color.argb(a, r, g, b);

        return pixel;
    }

    /**
     * Returns 1 when there is no bitmap or when width/height is at least the threshold; otherwise
     * it returns 2. For example, with a threshold of 1, a 1600×900 bitmap (ratio 1.78) gives 1 and
     * a 600×900 bitmap (ratio 0.67) gives 2.
     */
    public static int getRatio(ImageView imageView, int imageViewHeight) {

        if (imageView == null) {
            return 1;
        }
        Drawable drawable = imageView.getDrawable();

        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return 1;
        }


        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (width * 1.0f) / (height * 1.0f);
        if (ratio == imageViewHeight) {
            return 1;
        } else {
            return ratio > imageViewHeight ? 1 : 2;
        }
    }


    /**
     * True only when the model has a non-empty digest for this size and the md5 ".1" file matches
     * it. Unlike setImage, this does not check image.uri.
     */
    public static boolean isInStorage(Context context, DBImageModel image, String type) {
        if (image == null
                || image.catalog_id <= 0) {
            return false;
        }

        File image_file = getImageFile(context, image, type);
        if (image_file == null) {
            return false;
        }

        String sha256 = image.getSha256(type);

        return isValidSHA256(sha256, image_file);
    }

    /**
     * Returns the file only after it passes the digest check. The returned file can be read
     * without hashing it again.
     */
    public static File getOfflineImageFile(Context context, DBImageModel image, String type) {
        if (image == null
                || image.catalog_id <= 0) {
            return null;
        }

        File image_file = getImageFile(context, image, type);
        if (image_file == null) {
            return null;
        }

        String sha256 = image.getSha256(type);

        if (isValidSHA256(sha256, image_file)) {
            return image_file;
        }

        return null;
    }

    /**
     * Runs the digest check and BitmapFactory decoding on the calling thread. decodeStream returns
     * null for data it cannot decode, so a null result covers both a missing or unverified file
     * and a bad image.
     */
    public static Bitmap getImageOfflineBitmap(Context context, DBImageModel image, String type) {

        if (image == null || StringUtils.isEmptyString(image.uri) || image.catalog_id <= 0) {
            return null;
        }

        String url = URLUtils.getImageURL(context, image, type);
        if (StringUtils.isEmptyString(url)) {
            return null;
        }

        String md5 = calculateDigest("MD5", url);
        String sha256 = image.getSha256(type);

        File dirImage = DirectoryUtils.getImageDir(context, image.catalog_id);
        File image_file = new File(dirImage, md5 + ".1");

        if (isValidSHA256(sha256, image_file)) {
            try (FileInputStream fis = new FileInputStream(image_file)) {
                return BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * An empty expected digest always gives false, so an image without a digest never counts as
     * stored. equals is case-sensitive, and bytesToHexString emits lowercase, so the expected
     * value must also be lowercase hex.
     */
    public static boolean isValidSHA256(String sha256, File file) {
        if (TextUtils.isEmpty(sha256)
                || file == null || !file.exists()) {
            return false;
        }
        String fileSha256 = calculateDigest("SHA-256", file);
        if (sha256.equals(fileSha256)) {
            return true;
        }
        return false;
    }


    /**
     * Returns "" when the algorithm is unavailable, which would give every URL the same ".1" file
     * name. Otherwise it returns lowercase hex, 32 characters for MD5. getBytes uses the platform
     * default charset, which is UTF-8 on Android.
     */
    public static String calculateDigest(String algorithm, String filed) {

        MessageDigest digest = null;
        try {

            digest = MessageDigest.getInstance(algorithm);

        } catch (NoSuchAlgorithmException e) {

        }

        if (digest == null) {
            return "";
        }

        digest.update(filed.getBytes());

        byte[] md5sum = digest.digest();

        return bytesToHexString(md5sum);
    }

    /**
     * Reads in 1 KB chunks. An IOException is swallowed and the digest of whatever was read before
     * it, possibly nothing, is returned instead of an error.
     */
    public static String calculateDigest(String algorithm, File file) {

        MessageDigest digest = null;
        try {

            digest = MessageDigest.getInstance(algorithm);

        } catch (NoSuchAlgorithmException e) {

        }

        if (digest == null) {
            return "";
        }
        int i;
        byte[] buffer = new byte[1024];
        try {
            FileInputStream fis = new FileInputStream(file);
            while ((i = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, i);
            }
            fis.close();
        } catch (IOException e) {
        }
        byte[] md5sum = digest.digest();

        return bytesToHexString(md5sum);
    }

    /**
     * Pads single-digit values with a leading zero so every byte takes two characters. For
     * example, 0x0A gives "0a" and -1 gives 0xFF & -1 = 255, which is "ff".
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & bytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Builds the path only and does not check that the file exists. It returns null only for an
     * empty URL, and it does not check image.uri.
     */
    private static File getImageFile(Context context, DBImageModel image, String type) {

        File image_dir = DirectoryUtils.getImageDir(context, image.catalog_id);

        String url = URLUtils.getImageURL(context, image, type);
        if (StringUtils.isEmptyString(url)) {
            return null;
        }

        String md5 = calculateDigest("MD5", url);

        File image_file = new File(image_dir, md5 + ".1");
        return image_file;
    }


    /**
     * Matches the ext field case-insensitively, so "GIF", "gif" and "Gif" all count.
     */
    public static boolean isGifImage(DBImageModel image) {

        if (image == null || TextUtils.isEmpty(image.ext)) {
            return false;
        }

        return "Gif".equalsIgnoreCase(image.ext);
    }

    /**
     * This guard rejects only negative catalog_id, so 0 passes here but is rejected by setImage
     * and isInStorage. A file that already verifies calls onSuccess at once on the caller's
     * thread. Otherwise the file is downloaded in parts to the md5 ".1" name, and the result is
     * delivered on the main thread.
     */
    public static void downloadGif(Context context, DBImageModel image, String type, GifCallback callback) {

        if (image == null
                || image.catalog_id < 0) {
            if (callback != null) {
                callback.onError("Invalid Data");
            }
            return;
        }

        if (!isGifImage(image)) {
            if (callback != null) {
                callback.onError("Invalid Data");
            }
            return;
        }

        String url = URLUtils.getImageURL(context, image, type);

        if (StringUtils.isEmptyString(url)) {
            if (callback != null) {
                callback.onError("Empty URL");
            }
            return;
        }


        final String sha256 = image.getSha256(type);
        final long byte_size = image.getByte(type);


        final File image_dir = DirectoryUtils.getImageDir(context, image.catalog_id);

        String md5 = calculateDigest("MD5", url);

        final String final_image_name = md5 + ".1";

        final File image_file = new File(image_dir, final_image_name);

        // getImageFile builds the same path as image_file, so this checks the download target
        // itself.
        boolean isSuccess = isValidSHA256(sha256, getImageFile(context, image, type));

        if (isSuccess) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // DownloadFileUtils callbacks run on its media download thread. Posting to the main looper
        // lets callers touch views in onSuccess/onError.
        final Handler handler = new Handler(Looper.getMainLooper());
        DownloadFileUtils.downloadFileInParts(context, new DownloadFileUtils.DownloadInfo(image.catalog_id, "image", url, final_image_name, final_image_name, sha256, byte_size), new DownloadFileUtils.Callback() {

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete(File subDir, final File newImageFile) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });

            }

            @Override
            public void onError(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                });
            }
        }, APIThread.THREAD_TYPE.MEDIA_DOWNLOAD_THREAD);
    }

    public interface GifCallback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * A direction of 2 gives a left-to-right gradient; any other value gives top-to-bottom, unlike
     * getRatio's 1-or-2 result.
     */
    public static void setGifLarge(Context context, final GifView gifView, final DBImageModel image, final boolean isShowGradient, final int direction, final GifCallback callback) {
        setAnimation(context, gifView, image, "lg", isShowGradient, direction, callback);
    }

    public static void setGifMedium(Context context, final GifView gifView, final DBImageModel image, final boolean isShowGradient, final int direction, final GifCallback callback) {
        setAnimation(context, gifView, image, "md", isShowGradient, direction, callback);
    }

    /**
     * Validates with URLUtils.getURL on uri and ext rather than getImageURL, and returns without
     * calling the callback when validation fails. A verified local file is shown at once;
     * otherwise the GIF is downloaded first and then shown on the main thread.
     */
    private static void setAnimation(Context context, final GifView gifView, final DBImageModel image, final String type, final boolean isShowGradient, final int direction, final GifCallback callback) {
        if (image == null
                || image.catalog_id <= 0
                || !isGifImage(image)
                || StringUtils.isEmptyString(URLUtils.getURL(context, image.uri, image.ext))
                ) {
            return;
        }

        if (isInStorage(context, image, type)) {
            setGif(context, gifView, image, type, isShowGradient, direction, callback);
        } else {

            downloadGif(context, image, type, new GifCallback() {
                @Override
                public void onSuccess() {
                    setGif(context, gifView, image, type, isShowGradient, direction, callback);
                }

                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            });
        }
    }

    /**
     * The gradient goes on the parent ViewGroup, not on the GifView, and only when the parent is a
     * ViewGroup. The file is set on the view before the callback fires.
     */
    private static void setGif(Context context, final GifView gifView, final DBImageModel image, final String type, final boolean isShowGradient, final int direction, final GifCallback callback) {
        File image_file = getImageFile(context, image, type);

        if (isShowGradient) {
            ViewParent viewParent = gifView.getParent();
            if (viewParent != null && (viewParent instanceof ViewGroup)) {
                ViewGroup parent = (ViewGroup) viewParent;
                if (direction == 2) {
                    ViewUtils.setGradient(parent, GradientDrawable.Orientation.LEFT_RIGHT,
                            image.color_left, image.color_right);
                } else {
                    ViewUtils.setGradient(parent, GradientDrawable.Orientation.TOP_BOTTOM,
                            image.color_top, image.color_bottom);
                }
            }
        }
        gifView.setGifFile(image_file);

        if (callback != null) {
            callback.onSuccess();
        }
    }
}
