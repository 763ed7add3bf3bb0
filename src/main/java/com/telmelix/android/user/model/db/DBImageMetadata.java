package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * An image's metadata JSON, one entry per stored size ("sm", "md", "lg", "orig"):
 * {"md": {"sha256": "...", "width": 480, "height": 320, "byte": 20480}, ...}.
 */
public class DBImageMetadata {

    /**
     * Size key to its info. Keys whose value is not an object are left out.
     */
    public HashMap<String, ImageInfo> map = new HashMap<>();

    /**
     * What one stored size of the image is: its SHA-256 (hex), pixel size and byte count.
     */
    public static class ImageInfo {
        public String sha256;
        public int width;
        public int height;
        public long _byte;
    }

    /**
     * Never returns null: empty or malformed metadata gives an empty map.
     */
    public static DBImageMetadata getInstance(String metadata) {
        DBImageMetadata instance = new DBImageMetadata();
        JSONObject object = JSONReader.getJSONObject(metadata);
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject entry = JSONReader.getJSONObject(object, key);
                if (entry == null) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                info.sha256 = JSONReader.getString(entry, "sha256");
                info.width = JSONReader.getInt(entry, "width");
                info.height = JSONReader.getInt(entry, "height");
                // "byte", as in the image objects, because byte is a Java keyword for the field.
                info._byte = JSONReader.getLong(entry, "byte");
                instance.map.put(key, info);
            }
        }
        return instance;
    }
}
