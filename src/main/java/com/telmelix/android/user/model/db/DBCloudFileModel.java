package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.util.ModelUtils;

import org.json.JSONObject;

/**
 * A catalog archive the server has prepared for download. metadata is the server's JSON text
 * describing the archive and the JSON file inside it:
 * {"zip": {"file", "sha256", "byte_count"}, "json": {"file", "sha256", "byte_count"}}.
 * trigger_from records which request (sync or patch) asked for the file.
 */
public class DBCloudFileModel {

    private static final String LOG_CLASS = "DBCloudFileModel";

    public int id;
    public int catalog_id;
    public String status = "";
    public String hash_id = "";
    public String uri = "";
    public String ext = "";
    public long byte_count;
    public String metadata = "";
    public String trigger_from = "";

    /**
     * Name, SHA-256 (hex) and size in bytes of one file.
     */
    public static class FileInfo {
        public String file;
        public String sha256;
        public long byte_count;

        /**
         * Null for a null object; a missing key gives "" or 0.
         */
        static FileInfo parse(JSONObject object) {
            if (object == null) {
                return null;
            }
            FileInfo info = new FileInfo();
            info.file = JSONReader.getString(object, "file");
            info.sha256 = JSONReader.getString(object, "sha256");
            info.byte_count = JSONReader.getLong(object, "byte_count");
            return info;
        }
    }

    /**
     * zip describes the downloaded archive, json the one JSON file inside it. Either is null when
     * its key is missing.
     */
    public static class MetadataInfo {
        public FileInfo zip;
        public FileInfo json;
    }

    /**
     * Parses metadata on every call. Returns null when metadata is empty or not a JSON object.
     */
    public MetadataInfo getMetadataInfo() {
        JSONObject object = JSONReader.getJSONObject(metadata);
        if (object == null) {
            return null;
        }
        MetadataInfo info = new MetadataInfo();
        info.zip = FileInfo.parse(JSONReader.getJSONObject(object, "zip"));
        info.json = FileInfo.parse(JSONReader.getJSONObject(object, "json"));
        return info;
    }

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("status", status);
        print.print("hash_id", hash_id);
        print.print("uri", uri);
        print.print("ext", ext);
        print.print("byte_count", "" + byte_count);
        print.print("metadata", metadata);
        print.print("trigger_from", trigger_from);
    }
}
