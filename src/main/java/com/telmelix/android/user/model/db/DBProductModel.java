/*
 * Holds one product row, including theme colors, two sets of logo fields, timing, search and cta
 * text, and a favourite flag, and derives view objects from it on demand. Headings and cta text
 * are parsed lazily: the first call to getHeading or getCtaModel parses the stored string and
 * keeps the result in a private field for later calls. clone copies only the public fields, so a
 * copy rebuilds these parsed objects on first use. logo builds an image model from the logo fields
 * each time it is called, and hasLogo tests whether logo_uri is set.
 */
package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBProductModel implements ExpandableGridModel, CtaModel.CtaParserCallback {

    private static final String LOG_CLASS = "DBProductModel";

    public int id;
    public int compare_group_id;
    public int catalog_id;
    public int map_point_id, enquiry_form_id;
    public String title = "";
    public String item_description = "";
    public String hash_id = "";
    public int rank;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String video_link = "";
    public String headings = "";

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


    public String updated_at = "";
    public String created_at = "";
    public String featured_rank = "";
    public String phone = "";
    public String search_keywords = "";
    public String datasets = "";
    public String mode = "";
    public String cta = "";

    /**
     * Starts false; clone and print carry it along with the stored fields.
     */
    public boolean isFavourite = false;

    /**
     * Cache filled by getHeading from headings on first use and never reset in this class, so
     * changing headings afterwards does not change what getHeading returns.
     */
    private HeadingUtils.ProductHeadings productHeadings;

    public DBProductModel() {
    }

    /**
     * Copies every public field into a new instance; the productHeadings and ctaModel caches are
     * not copied, so the copy starts with them null and parses its own strings when first asked.
     */
    @Override
    public DBProductModel clone() {

        DBProductModel object = new DBProductModel();

        object.id = id;
        object.compare_group_id = compare_group_id;
        object.catalog_id = catalog_id;
        object.title = title;
        object.item_description = item_description;
        object.hash_id = hash_id;
        object.rank = rank;


        object.theme_bg_color = theme_bg_color;
        object.theme_text_color = theme_text_color;
        object.theme_screen_color = theme_screen_color;
        object.video_link = video_link;
        object.headings = headings;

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

        object.updated_at = updated_at;
        object.created_at = created_at;
        object.featured_rank = featured_rank;

        object.phone = phone;
        object.isFavourite = isFavourite;

        object.datasets = datasets;
        object.search_keywords = search_keywords;
        object.map_point_id = map_point_id;
        object.mode = mode;
        object.enquiry_form_id = enquiry_form_id;
        object.cta = cta;

        return object;

    }

    /**
     * True when StringUtils.isEmptyString does not report logo_uri as empty; the ext, color and
     * metadata fields are not consulted.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Only the logo_* fields are passed, with catalog_id and id identifying the owner; the
     * default_logo_* set is not read here, and a new DBImageModel.getImage call is made on each
     * invocation.
     */
    public DBImageModel logo() {
        return DBImageModel.getImage(catalog_id, id, logo_uri, logo_ext, color_logo_left, color_logo_right, color_logo_top, color_logo_bottom, logo_metadata);
    }


    public void print(String tag, String message) {

        ModelUtils print = new ModelUtils(tag, message, LOG_CLASS, catalog_id);
        print.print("id", id);
        print.print("compare_group_id", compare_group_id);
        print.print("catalog_id", catalog_id);
        print.print("title", title);
        print.print("item_description", item_description);
        print.print("hash_id", hash_id);
        print.print("rank", rank);
        print.print("theme_bg_color", theme_bg_color);
        print.print("theme_text_color", theme_text_color);
        print.print("theme_screen_color", theme_screen_color);
        print.print("video_link", video_link);
        print.print("headings", headings);

        print.print("logo_uri", logo_uri);
        print.print("logo_ext", logo_ext);
        print.print("color_logo_left", color_logo_left);
        print.print("color_logo_right", color_logo_right);
        print.print("color_logo_top", color_logo_top);
        print.print("color_logo_bottom", color_logo_bottom);
        print.print("logo_metadata", logo_metadata);

        print.print("default_logo_uri", default_logo_uri);
        print.print("default_logo_ext", default_logo_ext);
        print.print("color_default_logo_left", color_default_logo_left);
        print.print("color_default_logo_right", color_default_logo_right);
        print.print("color_default_logo_top", color_default_logo_top);
        print.print("color_default_logo_bottom", color_default_logo_bottom);
        print.print("default_logo_metadata", default_logo_metadata);

        print.print("updated_at", updated_at);
        print.print("created_at", created_at);
        print.print("featured_rank", featured_rank);

        print.print("phone", phone);
        print.print("isFavourite", isFavourite);

        print.print("datasets", datasets);
        print.print("search_keywords", search_keywords);
        print.print("map_point_id", map_point_id);
        print.print("mode", mode);
        print.print("enquiry_form_id", enquiry_form_id);
        print.print("cta", cta);
    }

    /**
     * Returns the heading for the given product from headings; a null or empty headings string
     * returns "" at once without parsing or caching anything.
     */
    public String getHeading(HeadingUtils.HeadingProduct product) {

        if (TextUtils.isEmpty(headings)) {
            return "";
        }

        // Parsed once per instance; later calls reuse the cached result whatever product is
        // passed.
        if (productHeadings == null) {
            this.productHeadings = HeadingUtils.ProductHeadings.parse(headings);
        }

        return this.productHeadings.getHeadings(product);
    }

    /**
     * Cache for getCtaModel; starts null and is not copied by clone.
     */
    private CtaModel ctaModel;

    /**
     * Builds a CtaModel from cta on the first call and returns that same object afterwards, so a
     * later change to cta is not reflected once built.
     */
    @Override
    public CtaModel getCtaModel() {

        if(this.ctaModel == null) {
           this.ctaModel = new CtaModel(this.cta);
        }

        return this.ctaModel;
    }
}
