/*
 * Record for a map within a catalog. Besides its own ids, title and rank, it carries two images
 * flattened into column-style groups, one for a logo and one for a layout. mapLogo and mapLayout
 * rebuild each group as a DBImageModel owned by this map, and hasMapLogo and hasMapLayout report
 * whether the matching uri is present. clone copies all twenty-four fields and print logs each of
 * them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

/**
 * Declares ExpandableGridModel, so it can be handed to code that takes that type, but it adds no
 * methods for it here.
 */
public class DBMapModel implements ExpandableGridModel {

    private static final String LOG_CLASS = "DBMapModel";

    public int id;

    public String created_at = "";
    public String updated_at = "";
    /**
     * Kept as an opaque string and only copied and printed here.
     */
    public String hash_id = "";
    public int creator_user_id;
    public int catalog_id;
    public String title = "";
    public int rank;
    
    /**
     * Stored and copied as a double with no range check. It defaults to 0.0 and is not used by any
     * method shown here.
     */
    public double map_normalization;
    public boolean is_multi_story;

    /**
     * The seven map_logo_* fields map one-to-one onto DBImageModel's uri, ext, four colour strings
     * and metadata, and mapLogo passes them in that order.
     */
    public String map_logo_uri = "";
    public String map_logo_ext = "";
    public String map_logo_color_left = "";
    public String map_logo_color_right = "";
    public String map_logo_color_top = "";
    public String map_logo_color_bottom = "";
    public String map_logo_metadata = "";

    /**
     * Same layout as the map_logo_* group, feeding mapLayout. A field added to one group needs
     * matching changes in clone, print and the image builder.
     */
    public String map_layout_uri = "";
    public String map_layout_ext = "";
    public String map_layout_color_left = "";
    public String map_layout_color_right = "";
    public String map_layout_color_top = "";
    public String map_layout_color_bottom = "";
    public String map_layout_metadata = "";

    @Override
    public DBMapModel clone() {
        // Copies field by field without super.clone. All fields are primitives or immutable
        // Strings, so the copy is independent.
        DBMapModel mapModel = new DBMapModel();
        mapModel.id = this.id;
        mapModel.created_at = this.created_at;
        mapModel.updated_at = this.updated_at;
        mapModel.hash_id = this.hash_id;
        mapModel.creator_user_id = this.creator_user_id;
        mapModel.catalog_id = this.catalog_id;
        mapModel.title = this.title;
        mapModel.rank = this.rank;
        mapModel.map_normalization = this.map_normalization;
        mapModel.is_multi_story = this.is_multi_story;
        mapModel.map_logo_uri = this.map_logo_uri;
        mapModel.map_logo_ext = this.map_logo_ext;
        mapModel.map_logo_color_left = this.map_logo_color_left;
        mapModel.map_logo_color_right = this.map_logo_color_right;
        mapModel.map_logo_color_top = this.map_logo_color_top;
        mapModel.map_logo_color_bottom = this.map_logo_color_bottom;
        mapModel.map_logo_metadata = this.map_logo_metadata;
        mapModel.map_layout_uri = this.map_layout_uri;
        mapModel.map_layout_ext = this.map_layout_ext;
        mapModel.map_layout_color_left = this.map_layout_color_left;
        mapModel.map_layout_color_right = this.map_layout_color_right;
        mapModel.map_layout_color_top = this.map_layout_color_top;
        mapModel.map_layout_color_bottom = this.map_layout_color_bottom;
        mapModel.map_layout_metadata = this.map_layout_metadata;
        return mapModel;
    }

    public boolean hasMapLogo() {
        // Only the uri decides presence. A map with ext and colours set but an empty uri still
        // reports no logo.
        return !StringUtils.isEmptyString(map_logo_uri);
    }

    public boolean hasMapLayout() {
        return !StringUtils.isEmptyString(map_layout_uri);
    }

    public DBImageModel mapLogo() {
        // Returns a new DBImageModel on each call, with catalog_id and this map's id as owner_id,
        // image id 0 and rank 0. For a map with id 12 in catalog 3, the image has catalog_id 3,
        // owner_id 12 and id 0. Its metadata cache is not shared between calls.
        return DBImageModel.getImage(catalog_id, id, map_logo_uri, map_logo_ext, map_logo_color_left, map_logo_color_right, map_logo_color_top, map_logo_color_bottom, map_logo_metadata);
    }

    public DBImageModel mapLayout() {
        // Built the same way as mapLogo from the map_layout_* fields. It returns an image even
        // when hasMapLayout is false, with an empty uri.
        return DBImageModel.getImage(catalog_id, id, map_layout_uri, map_layout_ext, map_layout_color_left, map_layout_color_right, map_layout_color_top, map_layout_color_bottom, map_layout_metadata);
    }

    public void print(String tag, String infix) {
        // Prints every field in declaration order, including both image groups, after passing
        // catalog_id to the ModelUtils constructor.
        ModelUtils modelUtils = new ModelUtils(tag, infix, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("created_at", created_at);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("creator_user_id", creator_user_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("rank", rank);
        modelUtils.print("map_normalization", map_normalization);
        modelUtils.print("is_multi_story", is_multi_story);
        modelUtils.print("map_logo_uri", map_logo_uri);
        modelUtils.print("map_logo_ext", map_logo_ext);
        modelUtils.print("map_logo_color_left", map_logo_color_left);
        modelUtils.print("map_logo_color_right", map_logo_color_right);
        modelUtils.print("map_logo_color_top", map_logo_color_top);
        modelUtils.print("map_logo_color_bottom", map_logo_color_bottom);
        modelUtils.print("map_logo_metadata", map_logo_metadata);
        modelUtils.print("map_layout_uri", map_layout_uri);
        modelUtils.print("map_layout_ext", map_layout_ext);
        modelUtils.print("map_layout_color_left", map_layout_color_left);
        modelUtils.print("map_layout_color_right", map_layout_color_right);
        modelUtils.print("map_layout_color_top", map_layout_color_top);
        modelUtils.print("map_layout_color_bottom", map_layout_color_bottom);
        modelUtils.print("map_layout_metadata", map_layout_metadata);
    }

}
