package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

/**
 * Category row, also shown as a grid item. Strings default to "", so the getters below see empty
 * rather than null unless null is assigned.
 */
public class DBCategoryModel implements ExpandableGridModel, CtaModel.CtaParserCallback {

    private static final String LOG_CLASS = "DBCategoryModel";

    public int id;
    public int catalog_id;
    public int parent_category_id;
    public int enquiry_form_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String phone = "";

    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String headings = "";
    public String video_link = "";

    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";

    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";

    public String hq_image_sync = "";
    public String cta = "";
    public String updated_at = "";

    /**
     * Lazy caches for getHeading() and getCtaModel(). clone() leaves both null, so a copy parses
     * again on first use.
     */
    private HeadingUtils.CategoryHeadings categoryHeadings;
    private CtaModel ctaModel;

    /**
     * Public covariant copy without super.clone(), so nothing is thrown. The caches stay null.
     */
    @Override
    public DBCategoryModel clone() {
        DBCategoryModel object = new DBCategoryModel();
        object.id = id;
        object.catalog_id = catalog_id;
        object.parent_category_id = parent_category_id;
        object.enquiry_form_id = enquiry_form_id;
        object.title = title;
        object.item_description = item_description;
        object.hash_id = hash_id;
        object.rank = rank;
        object.phone = phone;

        object.theme_bg_color = theme_bg_color;
        object.theme_text_color = theme_text_color;
        object.theme_screen_color = theme_screen_color;
        object.headings = headings;
        object.video_link = video_link;

        object.logo_uri = logo_uri;
        object.logo_ext = logo_ext;
        object.color_logo_left = color_logo_left;
        object.color_logo_right = color_logo_right;
        object.color_logo_top = color_logo_top;
        object.color_logo_bottom = color_logo_bottom;
        object.logo_metadata = logo_metadata;

        object.default_logo_uri = default_logo_uri;
        object.default_logo_ext = default_logo_ext;
        object.color_default_logo_left = color_default_logo_left;
        object.color_default_logo_right = color_default_logo_right;
        object.color_default_logo_top = color_default_logo_top;
        object.color_default_logo_bottom = color_default_logo_bottom;
        object.default_logo_metadata = default_logo_metadata;

        object.hq_image_sync = hq_image_sync;
        object.cta = cta;
        object.updated_at = updated_at;
        return object;
    }

    /**
     * Only logo_uri is checked. logo() builds an image from logo_uri even when it is empty.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Reads only the logo_* fields; the default_logo_* set is not used here.
     */
    public DBImageModel logo() {
        return DBImageModel.getImage(catalog_id, id, logo_uri, logo_ext, color_logo_left, color_logo_right, color_logo_top, color_logo_bottom, logo_metadata);
    }

    /**
     * The category's own heading for a section, or "" when headings is empty or has no such key.
     * headings is parsed once per instance.
     */
    public String getHeading(HeadingUtils.HeadingCategory key) {
        if (TextUtils.isEmpty(headings)) {
            return "";
        }
        if (categoryHeadings == null) {
            categoryHeadings = HeadingUtils.CategoryHeadings.parse(headings);
        }
        return categoryHeadings.getHeadings(key);
    }

    /**
     * Built from cta on the first call, even when cta is empty, and kept afterwards.
     */
    @Override
    public CtaModel getCtaModel() {
        if (ctaModel == null) {
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }

    public void print(String tag, String message) {
        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("catalog_id", catalog_id);
        print.print("parent_category_id", parent_category_id);
        print.print("enquiry_form_id", enquiry_form_id);
        print.print("title", title);
        print.print("hash_id", hash_id);
        print.print("rank", rank);
        print.print("phone", phone);
        print.print("theme_bg_color", theme_bg_color);
        print.print("theme_text_color", theme_text_color);
        print.print("theme_screen_color", theme_screen_color);
        print.print("headings", headings);
        print.print("video_link", video_link);
        print.print("logo_uri", logo_uri);
        print.print("logo_ext", logo_ext);
        print.print("logo_metadata", logo_metadata);
        print.print("default_logo_uri", default_logo_uri);
        print.print("default_logo_ext", default_logo_ext);
        print.print("hq_image_sync", hq_image_sync);
        print.print("cta", cta);
        print.print("updated_at", updated_at);
    }
}
