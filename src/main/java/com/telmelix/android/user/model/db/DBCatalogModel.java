/*
 * Holds one catalog's settings as flat public fields: ids, timestamps, theme colors, contact and
 * social links, logo, banner and default-logo image data, section and config strings, and login
 * flags. It moves between Android components as a Parcelable, and the constructor and
 * writeToParcel must keep exactly the same field order. Three derived objects are built lazily
 * from raw strings and cached privately: headings, the resource button and the CTA. The logo and
 * banner accessors turn their field groups into DBImageModel instances. clone and print walk the
 * same field list as the parcel code, so a new field has to be added to all four places.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;

/**
 * Besides being a Parcelable, the class is the CtaModel.CtaParserCallback that supplies a parsed
 * CtaModel through getCtaModel.
 */
public class DBCatalogModel implements Parcelable, CtaModel.CtaParserCallback {

    /**
     * The Android Parcelable contract needs this public static CREATOR so the framework can
     * rebuild instances. Unparceling depends entirely on the protected Parcel constructor reading
     * fields in the order writeToParcel wrote them.
     */
    public static final Creator<DBCatalogModel> CREATOR = new Creator<DBCatalogModel>() {
        @Override
        public DBCatalogModel createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads every field in sequence from the
            // parcel's current position.
            return new DBCatalogModel(in);
        }

        @Override
        public DBCatalogModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it.
            return new DBCatalogModel[size];
        }
    };
    /**
     * Passed to ModelUtils in print as the class label for every logged field.
     */
    private static final String LOG_CLASS = "DBCatalogModel";
    public int id;
    /**
     * String fields default to "" instead of null, so a model built with the no-arg constructor
     * can be compared or printed without null checks. A model rebuilt from a Parcel can still hold
     * null where null was written.
     */
    public String updated_at = "";
    public int catalog_id;
    public String hash_id = "";
    public String uid = "";
    public String published_at = "";
    /**
     * Booleans travel through the parcel as one byte each, 1 for true and 0 for false, because the
     * parcel code uses writeByte and readByte.
     */
    public boolean is_enterprise = false;
    public String title = "";
    public String item_description = "";
    public int root_category_id;
    public String theme_bg_color = "";
    public String theme_text_color = "";
    public String theme_screen_color = "";
    public String calling_hours = "";
    public String phone = "";
    public String email = "";
    public String social_facebook = "";
    public String social_twitter = "";
    public String social_google_plus = "";
    public String social_linkedin = "";
    public String social_youtube = "";
    public String social_pinterest = "";
    public String social_instagram = "";
    public String social_tumblr = "";
    public String social_digg = "";
    public String migration_app_id = "";
    public String headings = "";
    public String logo_uri = "";
    public String logo_ext = "";
    public String color_logo_left = "";
    public String color_logo_right = "";
    public String color_logo_top = "";
    public String color_logo_bottom = "";
    public String logo_metadata = "";
    public String banner_uri = "";
    public String banner_ext = "";
    public String color_banner_left = "";
    public String color_banner_right = "";
    public String color_banner_top = "";
    public String color_banner_bottom = "";
    public String banner_metadata = "";
    public String shared_by_user_name = "";
    public String shared_by_user_mobile = "";
    public String shared_by_user_email = "";
    public String default_logo_uri = "";
    public String default_logo_ext = "";
    public String color_default_logo_left = "";
    public String color_default_logo_right = "";
    public String color_default_logo_top = "";
    public String color_default_logo_bottom = "";
    public String default_logo_metadata = "";
    public String last_synced_at = "";
    public String sync_started_at = "";
    public String catalog_status = "";
    public String theme = "";
    public int app_home_theme_id;
    public String theme_configs_computed = "";
    public boolean is_cta_product_enabled;
    public boolean is_cta_category_enabled;
    public int enquiry_form_id;
    public String sections_order = "";
    public String sections_hidden = "";
    public String specification_configs = "";
    public String package_configs = "";
    public String image_configs = "";
    public String map_configs = "";
    public String language_code = "";
    public String country_code = "";
    public String resource_button = "";
    public String cta = "";
    /**
     * Unlike the other flags, both login flags default to true, so a model that is never populated
     * shows the login screen and allows skipping it.
     */
    public boolean is_show_login_screen = true;
    public boolean is_show_login_skip = true;
    public boolean is_private_project = false;
    public String test_users = "";
    public String order_business_note = "";
    /**
     * Cached ResourceButtonData parsed from resource_button on the first getButtonData call. It is
     * not parceled, cloned or printed, and it is not rebuilt if resource_button changes later.
     */
    private ResourceButtonData buttonData;
    /**
     * Cached CtaModel parsed from cta on the first getCtaModel call. Like the other caches it is
     * skipped by the parcel, clone and print code, and it keeps its first value even if cta is
     * reassigned.
     */
    private CtaModel ctaModel;
    /**
     * Cached parse of the headings string, filled by getHeading only when headings is non-empty.
     * It is not rebuilt if headings is reassigned after the first lookup.
     */
    private HeadingUtils.CatalogHeadings catalogHeadings;

    /**
     * Sets most string fields and the login flags to the same defaults the field initializers
     * give. The ints id, catalog_id, root_category_id, app_home_theme_id and enquiry_form_id stay
     * 0, and the two CTA flags stay false.
     */
    public DBCatalogModel() {
        title = "";
        item_description = "";
        theme_bg_color = "";
        theme_text_color = "";
        theme_screen_color = "";
        calling_hours = "";
        phone = "";
        email = "";
        social_facebook = "";
        social_twitter = "";
        social_google_plus = "";
        social_linkedin = "";
        social_youtube = "";
        social_pinterest = "";
        social_instagram = "";
        social_tumblr = "";
        social_digg = "";
        migration_app_id = "";
        headings = "";
        logo_uri = "";
        logo_ext = "";
        color_logo_left = "";
        color_logo_right = "";
        color_logo_top = "";
        color_logo_bottom = "";
        logo_metadata = "";
        banner_uri = "";
        banner_ext = "";
        color_banner_left = "";
        color_banner_right = "";
        color_banner_top = "";
        color_banner_bottom = "";
        banner_metadata = "";
        shared_by_user_name = "";
        shared_by_user_mobile = "";
        shared_by_user_email = "";
        default_logo_uri = "";
        default_logo_ext = "";
        color_default_logo_left = "";
        color_default_logo_right = "";
        color_default_logo_top = "";
        color_default_logo_bottom = "";
        default_logo_metadata = "";
        last_synced_at = "";
        sync_started_at = "";
        catalog_status = "";
        theme = "";
        theme_configs_computed = "";
        sections_order = "";
        sections_hidden = "";
        specification_configs = "";
        package_configs = "";
        image_configs = "";
        map_configs = "";
        language_code = "";
        country_code = "";
        resource_button = "";
        cta = "";
        is_show_login_screen = true;
        is_show_login_skip = true;
        is_private_project = false;
        test_users = "";
        order_business_note = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The parcel carries no field
     * names, so inserting, removing or reordering a read without the matching write shifts every
     * later value into the wrong field or type.
     */
    protected DBCatalogModel(Parcel in) {
        id = in.readInt();
        updated_at = in.readString();
        catalog_id = in.readInt();
        hash_id = in.readString();
        uid = in.readString();
        published_at = in.readString();
        // Any non-zero byte reads as true, which matches writeToParcel writing 1 for true and 0
        // for false.
        is_enterprise = in.readByte() != 0;
        title = in.readString();
        item_description = in.readString();
        root_category_id = in.readInt();
        theme_bg_color = in.readString();
        theme_text_color = in.readString();
        theme_screen_color = in.readString();
        calling_hours = in.readString();
        phone = in.readString();
        email = in.readString();
        social_facebook = in.readString();
        social_twitter = in.readString();
        social_google_plus = in.readString();
        social_linkedin = in.readString();
        social_youtube = in.readString();
        social_pinterest = in.readString();
        social_instagram = in.readString();
        social_tumblr = in.readString();
        social_digg = in.readString();
        migration_app_id = in.readString();
        headings = in.readString();
        logo_uri = in.readString();
        logo_ext = in.readString();
        color_logo_left = in.readString();
        color_logo_right = in.readString();
        color_logo_top = in.readString();
        color_logo_bottom = in.readString();
        logo_metadata = in.readString();
        banner_uri = in.readString();
        banner_ext = in.readString();
        color_banner_left = in.readString();
        color_banner_right = in.readString();
        color_banner_top = in.readString();
        color_banner_bottom = in.readString();
        banner_metadata = in.readString();
        shared_by_user_name = in.readString();
        shared_by_user_mobile = in.readString();
        shared_by_user_email = in.readString();
        default_logo_uri = in.readString();
        default_logo_ext = in.readString();
        color_default_logo_left = in.readString();
        color_default_logo_right = in.readString();
        color_default_logo_top = in.readString();
        color_default_logo_bottom = in.readString();
        default_logo_metadata = in.readString();
        last_synced_at = in.readString();
        sync_started_at = in.readString();
        catalog_status = in.readString();
        theme = in.readString();
        // An int sits between the theme string and theme_configs_computed here, so its position
        // must match the writeInt in writeToParcel.
        app_home_theme_id = in.readInt();
        theme_configs_computed = in.readString();
        is_cta_product_enabled = in.readByte() != 0;
        is_cta_category_enabled = in.readByte() != 0;
        enquiry_form_id = in.readInt();
        sections_order = in.readString();
        sections_hidden = in.readString();
        specification_configs = in.readString();
        package_configs = in.readString();
        image_configs = in.readString();
        map_configs = in.readString();
        language_code = in.readString();
        country_code = in.readString();
        resource_button = in.readString();
        cta = in.readString();
        // The three login/privacy flags are read as three consecutive bytes, in the same order as
        // the three writeByte calls near the end of writeToParcel.
        is_show_login_screen = in.readByte() != 0;
        is_show_login_skip = in.readByte() != 0;
        is_private_project = in.readByte() != 0;
        test_users = in.readString();
        order_business_note = in.readString();
    }

    /**
     * Returns the heading text for key, or "" when the catalog has no headings. The headings
     * string is parsed at most once per instance, and later calls reuse catalogHeadings.
     */
    public String getHeading(HeadingUtils.HeadingBase key) {
        // TextUtils.isEmpty is true for both null and "", so an unparceled null headings value
        // also returns "" without calling the parser.
        if (TextUtils.isEmpty(headings)) {
            return "";
        }
        // Lazy parse: the first non-empty lookup parses headings and stores the result, so every
        // later key lookup is a cache read.
        if (null == catalogHeadings) {
            catalogHeadings = HeadingUtils.CatalogHeadings.parse(headings);
        }
        return catalogHeadings.getHeadings(key);
    }

    /**
     * Turns catalog_id into its decimal string, for example 42 becomes "42" and an unset id
     * becomes "0".
     */
    public String key() {
        return catalog_id + "";
    }

    /**
     * Published-ness is decided only by published_at, through StringUtils.isEmptyJSONString;
     * isPublished returns the negation of that check.
     */
    public boolean isPublished() {
        return !StringUtils.isEmptyJSONString(published_at);
    }

    /**
     * True when logo_uri passes StringUtils.isEmptyString as non-empty; the extension, colors and
     * metadata are not checked.
     */
    public boolean hasLogo() {
        return !StringUtils.isEmptyString(logo_uri);
    }

    /**
     * Same test as hasLogo, applied to banner_uri only.
     */
    public boolean hasBanner() {
        return !StringUtils.isEmptyString(banner_uri);
    }

    /**
     * Builds the logo image from the logo_* field group. It calls DBImageModel.getImage on every
     * call rather than caching the result.
     */
    public DBImageModel logo() {
        DBImageModel logo;
        // catalog_id is passed as both of the first two arguments, followed by the uri, the
        // extension, the left, right, top and bottom colors in that order, and then the metadata.
        logo = DBImageModel.getImage(catalog_id, catalog_id, logo_uri, logo_ext, color_logo_left, color_logo_right, color_logo_top, color_logo_bottom, logo_metadata);
        return logo;
    }

    /**
     * Builds the banner image the same way logo does, but from the banner_* fields.
     */
    public DBImageModel banner() {
        DBImageModel banner;
        // Arguments follow the same order as in logo: catalog_id twice, then uri, ext, left,
        // right, top and bottom colors, and metadata.
        banner = DBImageModel.getImage(catalog_id, catalog_id, banner_uri, banner_ext, color_banner_left, color_banner_right, color_banner_top, color_banner_bottom, banner_metadata);
        return banner;
    }

    /**
     * Builds the copy with the no-arg constructor and field assignments instead of super.clone.
     * Strings are shared by reference, which is harmless because Java strings are immutable. The
     * three cached parsers are not copied, so the copy re-parses headings, resource_button and cta
     * on its first access.
     */
    @Override
    public DBCatalogModel clone() {
        DBCatalogModel model;
        model = new DBCatalogModel();

        // Every persisted field is copied explicitly. A field added to the class but left out here
        // keeps the constructor default in the copy.
        model.id = id;
        model.updated_at = updated_at;
        model.catalog_id = catalog_id;
        model.hash_id = hash_id;
        model.uid = uid;
        model.published_at = published_at;
        model.is_enterprise = is_enterprise;
        model.title = title;
        model.item_description = item_description;
        model.root_category_id = root_category_id;
        model.theme_bg_color = theme_bg_color;
        model.theme_text_color = theme_text_color;
        model.theme_screen_color = theme_screen_color;
        model.calling_hours = calling_hours;
        model.phone = phone;
        model.email = email;
        model.social_facebook = social_facebook;
        model.social_twitter = social_twitter;
        model.social_google_plus = social_google_plus;
        model.social_linkedin = social_linkedin;
        model.social_youtube = social_youtube;
        model.social_pinterest = social_pinterest;
        model.social_instagram = social_instagram;
        model.social_tumblr = social_tumblr;
        model.social_digg = social_digg;
        model.migration_app_id = migration_app_id;
        model.headings = headings;
        model.logo_uri = logo_uri;
        model.logo_ext = logo_ext;
        model.color_logo_left = color_logo_left;
        model.color_logo_right = color_logo_right;
        model.color_logo_top = color_logo_top;
        model.color_logo_bottom = color_logo_bottom;
        model.logo_metadata = logo_metadata;
        model.banner_uri = banner_uri;
        model.banner_ext = banner_ext;
        model.color_banner_left = color_banner_left;
        model.color_banner_right = color_banner_right;
        model.color_banner_top = color_banner_top;
        model.color_banner_bottom = color_banner_bottom;
        model.banner_metadata = banner_metadata;
        model.shared_by_user_name = shared_by_user_name;
        model.shared_by_user_mobile = shared_by_user_mobile;
        model.shared_by_user_email = shared_by_user_email;
        model.default_logo_uri = default_logo_uri;
        model.default_logo_ext = default_logo_ext;
        model.color_default_logo_left = color_default_logo_left;
        model.color_default_logo_right = color_default_logo_right;
        model.color_default_logo_top = color_default_logo_top;
        model.color_default_logo_bottom = color_default_logo_bottom;
        model.default_logo_metadata = default_logo_metadata;
        model.last_synced_at = last_synced_at;
        model.sync_started_at = sync_started_at;
        model.catalog_status = catalog_status;
        model.theme = theme;
        model.app_home_theme_id = app_home_theme_id;
        model.theme_configs_computed = theme_configs_computed;
        model.is_cta_product_enabled = is_cta_product_enabled;
        model.is_cta_category_enabled = is_cta_category_enabled;
        model.enquiry_form_id = enquiry_form_id;
        model.sections_order = sections_order;
        model.sections_hidden = sections_hidden;
        model.specification_configs = specification_configs;
        model.package_configs = package_configs;
        model.image_configs = image_configs;
        model.map_configs = map_configs;
        model.language_code = language_code;
        model.country_code = country_code;
        model.resource_button = resource_button;
        model.cta = cta;
        model.is_show_login_screen = is_show_login_screen;
        model.is_show_login_skip = is_show_login_skip;
        model.is_private_project = is_private_project;
        model.test_users = test_users;
        model.order_business_note = order_business_note;

        return model;
    }

    /**
     * Logs every persisted field by name through one ModelUtils instance; the lazy caches are not
     * logged. method and tag are passed straight to ModelUtils along with LOG_CLASS and
     * catalog_id, so each logged line can be tied to a catalog.
     */
    public void print(String method, String tag) {
        // A fresh ModelUtils is created per call and carries the caller's method, tag, the class
        // label and catalog_id for the print calls that follow.
        ModelUtils modelUtils = new ModelUtils(method, tag, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("updated_at", updated_at);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("uid", uid);
        modelUtils.print("published_at", published_at);
        modelUtils.print("is_enterprise", is_enterprise);
        modelUtils.print("title", title);
        modelUtils.print("item_description", item_description);
        modelUtils.print("root_category_id", root_category_id);
        modelUtils.print("theme_bg_color", theme_bg_color);
        modelUtils.print("theme_text_color", theme_text_color);
        modelUtils.print("theme_screen_color", theme_screen_color);
        modelUtils.print("calling_hours", calling_hours);
        modelUtils.print("phone", phone);
        modelUtils.print("email", email);
        modelUtils.print("social_facebook", social_facebook);
        modelUtils.print("social_twitter", social_twitter);
        modelUtils.print("social_google_plus", social_google_plus);
        modelUtils.print("social_linkedin", social_linkedin);
        modelUtils.print("social_youtube", social_youtube);
        modelUtils.print("social_pinterest", social_pinterest);
        modelUtils.print("social_instagram", social_instagram);
        modelUtils.print("social_tumblr", social_tumblr);
        modelUtils.print("social_digg", social_digg);
        modelUtils.print("migration_app_id", migration_app_id);
        modelUtils.print("headings", headings);
        modelUtils.print("logo_uri", logo_uri);
        modelUtils.print("logo_ext", logo_ext);
        modelUtils.print("color_logo_left", color_logo_left);
        modelUtils.print("color_logo_right", color_logo_right);
        modelUtils.print("color_logo_top", color_logo_top);
        modelUtils.print("color_logo_bottom", color_logo_bottom);
        modelUtils.print("logo_metadata", logo_metadata);
        modelUtils.print("banner_uri", banner_uri);
        modelUtils.print("banner_ext", banner_ext);
        modelUtils.print("color_banner_left", color_banner_left);
        modelUtils.print("color_banner_right", color_banner_right);
        modelUtils.print("color_banner_top", color_banner_top);
        modelUtils.print("color_banner_bottom", color_banner_bottom);
        modelUtils.print("banner_metadata", banner_metadata);
        modelUtils.print("shared_by_user_name", shared_by_user_name);
        modelUtils.print("shared_by_user_mobile", shared_by_user_mobile);
        modelUtils.print("shared_by_user_email", shared_by_user_email);
        modelUtils.print("default_logo_uri", default_logo_uri);
        modelUtils.print("default_logo_ext", default_logo_ext);
        modelUtils.print("color_default_logo_left", color_default_logo_left);
        modelUtils.print("color_default_logo_right", color_default_logo_right);
        modelUtils.print("color_default_logo_top", color_default_logo_top);
        modelUtils.print("color_default_logo_bottom", color_default_logo_bottom);
        modelUtils.print("default_logo_metadata", default_logo_metadata);
        modelUtils.print("last_synced_at", last_synced_at);
        modelUtils.print("sync_started_at", sync_started_at);
        modelUtils.print("catalog_status", catalog_status);
        modelUtils.print("theme", theme);
        modelUtils.print("app_home_theme_id", app_home_theme_id);
        modelUtils.print("theme_configs_computed", theme_configs_computed);
        modelUtils.print("is_cta_product_enabled", is_cta_product_enabled);
        modelUtils.print("is_cta_category_enabled", is_cta_category_enabled);
        modelUtils.print("enquiry_form_id", enquiry_form_id);
        modelUtils.print("sections_order", sections_order);
        modelUtils.print("sections_hidden", sections_hidden);
        modelUtils.print("specification_configs", specification_configs);
        modelUtils.print("package_configs", package_configs);
        modelUtils.print("image_configs", image_configs);
        modelUtils.print("map_configs", map_configs);
        modelUtils.print("language_code", language_code);
        modelUtils.print("country_code", country_code);
        modelUtils.print("resource_button", resource_button);
        modelUtils.print("cta", cta);
        modelUtils.print("is_show_login_screen", is_show_login_screen);
        modelUtils.print("is_show_login_skip", is_show_login_skip);
        modelUtils.print("is_private_project", is_private_project);
        modelUtils.print("test_users", test_users);
        modelUtils.print("order_business_note", order_business_note);
    }

    /**
     * Returns 0 because the model writes only ints, bytes and strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the persisted fields in a fixed order that the Parcel constructor reads back one for
     * one. flags is ignored. Strings are written as-is, so a null field travels as null and comes
     * back as null rather than "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first values written are id, updated_at and catalog_id. The reader starts with
        // readInt, readString and readInt to match.
        dest.writeInt(this.id);
        dest.writeString(this.updated_at);
        dest.writeInt(this.catalog_id);
        dest.writeString(this.hash_id);
        dest.writeString(this.uid);
        dest.writeString(this.published_at);
        // A boolean is encoded as a single byte, 1 or 0, because the code writes it with
        // writeByte.
        dest.writeByte((byte) (this.is_enterprise ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.item_description);
        dest.writeInt(this.root_category_id);
        dest.writeString(this.theme_bg_color);
        dest.writeString(this.theme_text_color);
        dest.writeString(this.theme_screen_color);
        dest.writeString(this.calling_hours);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.social_facebook);
        dest.writeString(this.social_twitter);
        dest.writeString(this.social_google_plus);
        dest.writeString(this.social_linkedin);
        dest.writeString(this.social_youtube);
        dest.writeString(this.social_pinterest);
        dest.writeString(this.social_instagram);
        dest.writeString(this.social_tumblr);
        dest.writeString(this.social_digg);
        dest.writeString(this.migration_app_id);
        dest.writeString(this.headings);
        dest.writeString(this.logo_uri);
        dest.writeString(this.logo_ext);
        dest.writeString(this.color_logo_left);
        dest.writeString(this.color_logo_right);
        dest.writeString(this.color_logo_top);
        dest.writeString(this.color_logo_bottom);
        dest.writeString(this.logo_metadata);
        dest.writeString(this.banner_uri);
        dest.writeString(this.banner_ext);
        dest.writeString(this.color_banner_left);
        dest.writeString(this.color_banner_right);
        dest.writeString(this.color_banner_top);
        dest.writeString(this.color_banner_bottom);
        dest.writeString(this.banner_metadata);
        dest.writeString(this.shared_by_user_name);
        dest.writeString(this.shared_by_user_mobile);
        dest.writeString(this.shared_by_user_email);
        dest.writeString(this.default_logo_uri);
        dest.writeString(this.default_logo_ext);
        dest.writeString(this.color_default_logo_left);
        dest.writeString(this.color_default_logo_right);
        dest.writeString(this.color_default_logo_top);
        dest.writeString(this.color_default_logo_bottom);
        dest.writeString(this.default_logo_metadata);
        dest.writeString(this.last_synced_at);
        dest.writeString(this.sync_started_at);
        dest.writeString(this.catalog_status);
        dest.writeString(this.theme);
        // app_home_theme_id goes out as an int right after theme, matching the readInt at the same
        // point in the Parcel constructor.
        dest.writeInt(this.app_home_theme_id);
        dest.writeString(this.theme_configs_computed);
        dest.writeByte((byte) (this.is_cta_product_enabled ? 1 : 0));
        dest.writeByte((byte) (this.is_cta_category_enabled ? 1 : 0));
        dest.writeInt(this.enquiry_form_id);
        dest.writeString(this.sections_order);
        dest.writeString(this.sections_hidden);
        dest.writeString(this.specification_configs);
        dest.writeString(this.package_configs);
        dest.writeString(this.image_configs);
        dest.writeString(this.map_configs);
        dest.writeString(this.language_code);
        dest.writeString(this.country_code);
        dest.writeString(this.resource_button);
        dest.writeString(this.cta);
        // The last three bytes are the login screen, login skip and private project flags,
        // followed by the two trailing strings test_users and order_business_note.
        dest.writeByte((byte) (this.is_show_login_screen ? 1 : 0));
        dest.writeByte((byte) (this.is_show_login_skip ? 1 : 0));
        dest.writeByte((byte) (this.is_private_project ? 1 : 0));
        dest.writeString(this.test_users);
        dest.writeString(this.order_business_note);
    }

    /**
     * Parses resource_button into ResourceButtonData on the first call and returns the same
     * instance after that. Because the cache is never cleared, later changes to resource_button
     * are not reflected.
     */
    public ResourceButtonData getButtonData() {
        if (null == buttonData) {
            buttonData = new ResourceButtonData(resource_button);
        }
        return buttonData;
    }

    /**
     * Fulfils CtaModel.CtaParserCallback by building a CtaModel from the raw cta string once and
     * reusing it. A cloned or unparceled model starts with no cache and builds its own on first
     * call.
     */
    @Override
    public CtaModel getCtaModel() {
        if (null == ctaModel) {
            ctaModel = new CtaModel(cta);
        }
        return ctaModel;
    }
}
