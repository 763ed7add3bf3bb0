/*
 * Holds one image record (location, extension, four side colour strings, owner and catalog ids and
 * a metadata string) and passes it between Android components as a Parcelable. Every static
 * getImage overload ends in the fifteen-argument one, which fills unspecified fields with 0 or
 * empty strings, and clone goes through the same factory. Per-key hash, width, height and byte
 * size are read from the metadata string, which getImageInfo parses once through DBImageMetadata
 * and then caches on the instance. writeToParcel and the Parcel constructor must list fields in
 * the same order, because values are read back by position.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;

public class DBImageModel implements Parcelable {
    /**
     * Passed to ModelUtils in print as the class label.
     */
    private static final String LOG_CLASS = "DBImageModel";

    public int id;

    public int catalog_id;
    public int owner_id;
    /**
     * String fields start empty, so an instance built by the no-arg constructor or
     * getDefaultBanner holds no null strings. Parcel reads give back whatever was written,
     * including null if a caller stored one.
     */
    public String title = "";
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public String original_file_name = "";

    /**
     * getSha256 reads per-key hashes from metadata, not from this field, but clone, the parcel
     * methods and print still carry it.
     */
    @Deprecated
    public String checksum_sha256 = "";

    @Deprecated
    public long _byte;

    public int rank;
    public String metadata = "";

    /**
     * Only catalog_id is set. Because metadata stays empty, every getWidth, getHeight, getByte and
     * getSha256 call on the result returns its default value.
     */
    public static DBImageModel getDefaultBanner(int catalog_id) {
        DBImageModel imageModel = new DBImageModel();
        imageModel.catalog_id = catalog_id;
        return imageModel;
    }

    public static DBImageModel getImage(int catalog_id, String uri, String ext,
                                        String color_left, String color_right,
                                        String color_top, String color_bottom, String metadata) {
        // Passes owner_id 0 to the nine-argument overload.
        return getImage(catalog_id, 0, uri, ext, color_left, color_right, color_top, color_bottom, metadata);
    }

    public static DBImageModel getImage(int catalog_id, int owner_id, String uri, String ext,
                                        String color_left, String color_right,
                                        String color_top, String color_bottom, String metadata) {
        // Sets id, rank and _byte to 0 and title, original_file_name and checksum_sha256 to "".
        // The result looks like a new, unsaved image with only location, colours and metadata
        // known.
        return getImage(0, catalog_id, owner_id, "", uri, ext, color_left, color_right, color_top,
                        color_bottom, "", "", 0, 0, metadata);
    }

    public static DBImageModel getImage(DBAssetImage dbAssetImage){
        // Copies id and catalog_id from the asset image but sets owner_id, rank and _byte to 0 and
        // leaves title, file name and checksum empty.
        return getImage(dbAssetImage.id, dbAssetImage.catalog_id, 0, "", dbAssetImage.uri, dbAssetImage.ext, dbAssetImage.color_left, dbAssetImage.color_right, dbAssetImage.color_top, dbAssetImage.color_bottom, "", "", 0, 0, dbAssetImage.metadata);
    }


    public static DBImageModel getImage(int id, int catalog_id, int owner_id, String title, String uri,
                                        String ext, String color_left, String color_right,
                                        String color_top, String color_bottom,
                                        String original_file_name, String checksum_sha256,
                                        long _byte, int rank, String metadata) {
        // Assigns each argument to the field of the same name with no checks. Null strings pass
        // through unchanged.
        DBImageModel imageModel = new DBImageModel();
        imageModel.id = id;
        imageModel.catalog_id = catalog_id;
        imageModel.owner_id = owner_id;
        imageModel.title = title;
        imageModel.uri = uri;
        imageModel.ext = ext;
        imageModel.color_left = color_left;
        imageModel.color_right = color_right;
        imageModel.color_top = color_top;
        imageModel.color_bottom = color_bottom;
        imageModel.original_file_name = original_file_name;
        imageModel.checksum_sha256 = checksum_sha256;
        imageModel._byte = _byte;
        imageModel.rank = rank;
        imageModel.metadata = metadata;
        return imageModel;
    }

    public String path() {
        // Delegates to StringUtils.getBasePath with the stored uri. Nothing is cached, so a later
        // change to uri shows up on the next call.
        return StringUtils.getBasePath(uri);
    }

    @Override
    public DBImageModel clone() {
        // Builds the copy through the full factory, so the cached imageMetadataModel is not
        // carried over. The copy parses metadata again on its first per-key lookup.
        return DBImageModel.getImage(this.id, this.catalog_id, this.owner_id, this.title, this.uri, this.ext, this.color_left, this.color_right, this.color_top, this.color_bottom, this.original_file_name, this.checksum_sha256, this._byte, this.rank, this.metadata);
    }

    public void print(String tag, String infix) {
        // Each field is printed by name in declaration order, with catalog_id also passed to the
        // ModelUtils constructor.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("owner_id", owner_id);
        modelUtils.print("title", title);
        modelUtils.print("uri", uri);
        modelUtils.print("ext", ext);
        modelUtils.print("color_left", color_left);
        modelUtils.print("color_right", color_right);
        modelUtils.print("color_top", color_top);
        modelUtils.print("color_bottom", color_bottom);
        modelUtils.print("original_file_name", original_file_name);
        modelUtils.print("checksum_sha256",checksum_sha256);
        modelUtils.print("_byte",_byte);
        modelUtils.print("rank", rank);
        modelUtils.print("metadata", metadata);
    }

    /**
     * Used by the factories and getDefaultBanner, which then set the public fields directly.
     */
    public DBImageModel() {
    }

    // Parsed lazily from metadata on first lookup
    private DBImageMetadata imageMetadataModel;

    /**
     * Reads the fifteen values in exactly the order writeToParcel writes them. Adding or
     * reordering a field on only one side shifts every later read onto the wrong value.
     */
    protected DBImageModel(Parcel in) {
        id = in.readInt();
        catalog_id = in.readInt();
        owner_id = in.readInt();
        title = in.readString();
        uri = in.readString();
        ext = in.readString();
        color_left = in.readString();
        color_right = in.readString();
        color_top = in.readString();
        color_bottom = in.readString();
        original_file_name = in.readString();
        checksum_sha256 = in.readString();
        _byte = in.readLong();
        rank = in.readInt();
        metadata = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, and it routes each record
     * through the protected Parcel constructor.
     */
    public static final Creator<DBImageModel> CREATOR = new Creator<DBImageModel>() {
        @Override
        public DBImageModel createFromParcel(Parcel in) {
            return new DBImageModel(in);
        }

        @Override
        public DBImageModel[] newArray(int size) {
            return new DBImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // imageMetadataModel is not written. The receiving copy starts with no cache and parses
        // metadata on demand.
        dest.writeInt(id);
        dest.writeInt(catalog_id);
        dest.writeInt(owner_id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(ext);
        dest.writeString(color_left);
        dest.writeString(color_right);
        dest.writeString(color_top);
        dest.writeString(color_bottom);
        dest.writeString(original_file_name);
        dest.writeString(checksum_sha256);
        dest.writeLong(_byte);
        dest.writeInt(rank);
        dest.writeString(metadata);
    }

    /**
     * Shared by all per-key getters. It returns null when metadata is empty or the key is absent,
     * and callers turn that into their default.
     */
    private DBImageMetadata.ImageInfo getImageInfo(String key) {
        // Checked before any parsing, so an empty or null metadata string never reaches
        // DBImageMetadata.getInstance.
        if (TextUtils.isEmpty(metadata))
            return null;

        // The parse runs at most once per instance. Later lookups use the cached map even if the
        // metadata field has been reassigned since.
        if (imageMetadataModel == null) {
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        }

        return imageMetadataModel.map.get(key);
    }
    public String getSha256(String key) {
        return getSha256(key, "");
    }

    public String getSha256(String key, String defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);

        // An entry whose sha256 is empty counts as missing. getSha256("k", "none") returns "none"
        // both when "k" is absent and when its hash is "".
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.sha256))
            return defaultValue;

        return imageInfo.sha256;
    }

    public int getWidth(String key) {
        return getWidth(key, 0);
    }

    public int getWidth(String key, int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);

        // Unlike getSha256, only a missing entry falls back to the default. An entry that stores
        // width 0 returns 0 even if the caller passed 100.
        if (imageInfo == null )
            return defaultValue;

        return imageInfo.width;
    }

    public int getHeight(String key) {
        return getHeight(key, 0);
    }

    public int getHeight(String key, int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);

        if (imageInfo == null )
            return defaultValue;

        return imageInfo.height;
    }

    public long getByte(String key) {
        return getByte(key, 0);
    }

    public long getByte(String key, long defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);

        // Reads the per-key size from metadata. The deprecated _byte field on this model is never
        // consulted here.
        if (imageInfo == null )
            return defaultValue;

        return imageInfo._byte;
    }
}
