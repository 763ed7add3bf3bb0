/*
 * Holds the stored record of one video in a catalog: string timestamps, identifiers, file details
 * such as uri, extension, original name and checksum, dimensions, size, rank, text and a download
 * state from VideoHelper. clone produces a copy field by field and print writes each field through
 * ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

public class DBVideoModel {
    private static final String LOG_CLASS = "DBVideoModel";

    public int id;

    public String created_at = "";

    public String updated_at = "";

    public String published_at = "";

    public String hash_id = "";

    public int creator_user_id;

    public int catalog_id;

    public String uri = "";

    public String ext = "";

    public String original_file_name = "";

    public String checksum_sha256 = "";

    public int width;

    public int height;

    /**
     * Kept as an int, so the size it can hold ranges up to 2147483647.
     */
    public int video_byte;

    public int rank;

    public String title = "";

    public String description = "";

    /**
     * Starts at DOWNLOAD, so a freshly built record reports that state until a caller sets another
     * value.
     */
    public VideoHelper.VideoState state = VideoHelper.VideoState.DOWNLOAD;

    /**
     * Copies every field by assignment; the strings and the enum constant are shared, which is
     * fine since both are immutable in Java.
     */
    public DBVideoModel clone() {
        DBVideoModel mItem = new DBVideoModel();
        mItem.id = id;
        mItem.created_at = created_at;
        mItem.updated_at = updated_at;
        mItem.published_at = published_at;
        mItem.hash_id = hash_id;
        mItem.creator_user_id = creator_user_id;
        mItem.catalog_id = catalog_id;
        mItem.uri = uri;
        mItem.ext = ext;
        mItem.original_file_name = original_file_name;
        mItem.checksum_sha256 = checksum_sha256;

        mItem.width = width;
        mItem.height = height;
        mItem.video_byte = video_byte;
        mItem.rank = rank;
        mItem.title = title;
        mItem.description = description;
        mItem.state = state;
        return mItem;
    }

    public void print(final String CLASS, final String msg) {
        ModelUtils _ModelUtils = new ModelUtils(CLASS, msg, LOG_CLASS, catalog_id);

        _ModelUtils.print("id ", id);
        _ModelUtils.print("created_at ", created_at);
        _ModelUtils.print("updated_at ", updated_at);
        _ModelUtils.print("published_at ", published_at);
        _ModelUtils.print("hash_id ", hash_id);
        _ModelUtils.print("creator_user_id ", creator_user_id);
        _ModelUtils.print("catalog_id ", catalog_id);
        _ModelUtils.print("uri ", uri);
        _ModelUtils.print("ext ", ext);
        _ModelUtils.print("original_file_name ", original_file_name);
        _ModelUtils.print("checksum_sha256 ", checksum_sha256);

        _ModelUtils.print("width ", width);
        _ModelUtils.print("height ", height);
        _ModelUtils.print("video_byte ", video_byte);
        _ModelUtils.print("rank ", rank);
        _ModelUtils.print("title ", title);
        _ModelUtils.print("description ", description);
        // name() is called on state, so state must be non-null whenever print runs; the default
        // keeps that true for new instances.
        _ModelUtils.print("state ", state.name());
    }

}
