/*
 * Builds the display order of sections for three pages, the catalog home, a category and a
 * product, from two JSON strings. One lists section names per page in order, the other lists the
 * names to hide per page, and both are keyed by "catalog-home", "category" and "product". parse
 * first copies each page's given order and marks every hidden name as not displayed, then appends,
 * in default order, each default section that the given order left out. The nested enums map
 * section names to analytics values, and SectionsOrder and SectionsData carry the result.
 */
package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsOrderParser {

    /**
     * Fallback catalog home order; VIEW_FULL_CATALOG, VIEW_ALL and NONE are not in it, so they
     * appear only when the given order names them.
     */
    private static final String[] DEFAULT_CATALOG_HOME_ORDERS = {
            SECTION_ORDER_CATALOG_HOME.FAVOURITES.name,
            SECTION_ORDER_CATALOG_HOME.FEATURED.name,
            SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES.name,
            SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS.name,
            SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED.name,
            SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED.name,
            SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED.name,
            SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED.name,
            SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED.name,
    };

    /**
     * Fallback category order: products first, then categories.
     */
    private static final String[] DEFAULT_CATEGORY_ORDERS = {
            SECTION_ORDER_CATEGORY.PRODUCTS.name,
            SECTION_ORDER_CATEGORY.CATEGORIES.name,
    };

    /**
     * Fallback product order, appended after any sections the given order already lists.
     */
    private static final String[] DEFAULT_PRODUCT_ORDERS = {
            SECTION_ORDER_PRODUCT.VIDEOS.name,
            SECTION_ORDER_PRODUCT.NAVIGATION_MAPS.name,
            SECTION_ORDER_PRODUCT.IMAGES.name,
            SECTION_ORDER_PRODUCT.FORMS.name,
            SECTION_ORDER_PRODUCT.PACKAGES.name,
            SECTION_ORDER_PRODUCT.DESCRIPTION.name,
            SECTION_ORDER_PRODUCT.DATA_SETS.name,
            SECTION_ORDER_PRODUCT.SPECIFICATION.name,
            SECTION_ORDER_PRODUCT.RESOURCES.name,
            SECTION_ORDER_PRODUCT.SCRIPTS.name,
            SECTION_ORDER_PRODUCT.REFERENCE_PRODUCTS.name,
            SECTION_ORDER_PRODUCT.REFERENCE_CATEGORIES.name,
    };

    private SectionsOrderParser() {
    }

    /**
     * When sections_order yields no JSON object, each page gets its full default list, and any
     * name absent from the hidden lists stays displayed. Example: order
     * {"category":["categories"]} with hidden {"category":["products"]} gives ordersCategory
     * [categories shown, products hidden].
     */
    public static SectionsOrder parse(String sections_order, String section_order_hidden) {
        SectionsOrder sectionsOrder = new SectionsOrder();

        JSONObject jsonOrders = JSONReader.getJSONObject(sections_order);
        JSONObject jsonHidden = JSONReader.getJSONObject(section_order_hidden);

        // The null guards keep the per-page lookups off a missing hidden object; each map built
        // below is then empty but never null, which the later containsKey calls rely on.
        JSONArray hiddenCatalogHome = jsonHidden == null ? null : JSONReader.getJSONArray(jsonHidden, "catalog-home");
        JSONArray hiddenCategory = jsonHidden == null ? null : JSONReader.getJSONArray(jsonHidden, "category");
        JSONArray hiddenProduct = jsonHidden == null ? null : JSONReader.getJSONArray(jsonHidden, "product");

        HashMap<String, String> mapHiddenCatalogHome = getMapSectionsHidden(hiddenCatalogHome);
        HashMap<String, String> mapHiddenCategory = getMapSectionsHidden(hiddenCategory);
        HashMap<String, String> mapHiddenProduct = getMapSectionsHidden(hiddenProduct);

        // Given orders go in first so they keep their positions; the defaults only fill gaps after
        // them.
        if (jsonOrders != null) {
            JSONArray orderCatalog = JSONReader.getJSONArray(jsonOrders, "catalog-home");
            JSONArray orderCategory = JSONReader.getJSONArray(jsonOrders, "category");
            JSONArray orderProduct = JSONReader.getJSONArray(jsonOrders, "product");

            parseJsonArrayIntoList(sectionsOrder.ordersCatalog, orderCatalog, mapHiddenCatalogHome);
            parseJsonArrayIntoList(sectionsOrder.ordersCategory, orderCategory, mapHiddenCategory);
            parseJsonArrayIntoList(sectionsOrder.ordersProduct, orderProduct, mapHiddenProduct);
        }

        //Append the default sections that the given order doesn't list yet
        addMissingOrders(sectionsOrder.ordersCatalog, DEFAULT_CATALOG_HOME_ORDERS, mapHiddenCatalogHome);
        addMissingOrders(sectionsOrder.ordersCategory, DEFAULT_CATEGORY_ORDERS, mapHiddenCategory);
        addMissingOrders(sectionsOrder.ordersProduct, DEFAULT_PRODUCT_ORDERS, mapHiddenProduct);

        return sectionsOrder;
    }

    /**
     * Uses a HashMap as a set, with each name mapped to itself, so every containsKey test is a
     * single lookup; empty entries are skipped and duplicate names collapse into one key.
     */
    private static HashMap<String, String> getMapSectionsHidden(JSONArray jsonArray) {
        HashMap<String, String> sections = new HashMap<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String section = jsonArray.optString(i);
                if (!TextUtils.isEmpty(section)) {
                    sections.put(section, section);
                }
            }
        }
        return sections;
    }

    /**
     * Appends each default name not already present, with display false when the name is hidden;
     * the list's existing entries and their order stay untouched.
     */
    private static void addMissingOrders(ArrayList<SectionsData> ordersCatalog, String[] defaultOrders, HashMap<String, String> hiddenSections) {
        if (defaultOrders == null && defaultOrders.length < 1) {
            return;
        }

        for (String order : defaultOrders) {
            if (!TextUtils.isEmpty(order) && !isAlreadyContainsSection(ordersCatalog, order)) {
                ordersCatalog.add(new SectionsData(order, !hiddenSections.containsKey(order)));
            }
        }
    }

    /**
     * Scans linearly, comparing exact names; an empty name or an empty list returns false, so the
     * default gets added.
     */
    private static boolean isAlreadyContainsSection(ArrayList<SectionsData> sectionsOrders, String defaultOrder) {
        if (!TextUtils.isEmpty(defaultOrder) && sectionsOrders != null && !sectionsOrders.isEmpty()) {
            for (SectionsData sectionsOrder : sectionsOrders) {
                if (defaultOrder.equals(sectionsOrder.order)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the JSON order and every non-empty entry, including repeats and names no enum knows,
     * so a name listed twice appears twice. Display is true unless the page's hidden map holds the
     * name.
     */
    private static void parseJsonArrayIntoList(ArrayList<SectionsData> ordersCatalog, JSONArray jsonArray, HashMap<String, String> hiddenHashMap) {
        if (ordersCatalog == null) {
            return;
        }

        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String order = jsonArray.optString(i);
                if (!TextUtils.isEmpty(order)) {
                    ordersCatalog.add(new SectionsData(order, !hiddenHashMap.containsKey(order)));
                }
            }
        }
    }

    /**
     * Writes the three lists to standard output through SectionsData.toString, e.g.
     * [{order='favourite', display=true}].
     */
    public static void printSectionsOrder(SectionsOrder sectionsOrder) {
        if (sectionsOrder != null) {
            System.out.println(sectionsOrder.ordersCatalog);
            System.out.println(sectionsOrder.ordersCategory);
            System.out.println(sectionsOrder.ordersProduct);
        }
    }

    /**
     * Catalog home section names, each also mapped to an analytics trigger, page and event.
     */
    public enum SECTION_ORDER_CATALOG_HOME {
        RECENTLY_VIEWED("recently-viewed"),
        FAVOURITES("favourite"),
        RECENTLY_ORDERED("recently-ordered"),
        RECENTLY_ENQUIRED("recently-enquired"),
        ROOT_CATEGORIES("root-categories"),
        ROOT_PRODUCTS("root-products"),
        RECENTLY_UPDATED("recently-updated"),
        VIEW_FULL_CATALOG("view-full-catalog"),
        NONE("none"),
        RECENTLY_ADDED("recently-added"),
        FEATURED("featured"),
        VIEW_ALL("view-all");

        public String name;

        SECTION_ORDER_CATALOG_HOME(String name) {
            this.name = name;
        }

        /**
         * Switches on the constants by name, so reordering them leaves this mapping intact;
         * VIEW_FULL_CATALOG, VIEW_ALL and NONE all give PLACEHOLDER, and RECENTLY_ENQUIRED gives
         * RECENT_MESSAGED.
         */
        public AnalyticsConstants.TRIGGER getTrigger() {
            switch (this) {
                case RECENTLY_VIEWED:
                    return AnalyticsConstants.TRIGGER.RECENT_VIEWED;
                case FAVOURITES:
                    return AnalyticsConstants.TRIGGER.FAVOURITE;
                case ROOT_CATEGORIES:
                    return AnalyticsConstants.TRIGGER.ROOT_CATEGORIES;
                case ROOT_PRODUCTS:
                    return AnalyticsConstants.TRIGGER.ROOT_PRODUCTS;
                case RECENTLY_ORDERED:
                    return AnalyticsConstants.TRIGGER.RECENT_ORDERED;
                case RECENTLY_ENQUIRED:
                    return AnalyticsConstants.TRIGGER.RECENT_MESSAGED;
                case RECENTLY_UPDATED:
                    return AnalyticsConstants.TRIGGER.RECENT_UPDATED;
                case RECENTLY_ADDED:
                    return AnalyticsConstants.TRIGGER.RECENT_ADDED;
                case FEATURED:
                    return AnalyticsConstants.TRIGGER.FEATURED;
                case VIEW_FULL_CATALOG:
                case VIEW_ALL:
                case NONE:
                default:
                    return AnalyticsConstants.TRIGGER.PLACEHOLDER;
            }
        }

        /**
         * Matches the JSON name exactly, so "favourite" gives FAVOURITES; null or an unknown name
         * gives NONE.
         */
        public static SECTION_ORDER_CATALOG_HOME getByName(String name) {
            SECTION_ORDER_CATALOG_HOME[] values = SECTION_ORDER_CATALOG_HOME.values();
            for (SECTION_ORDER_CATALOG_HOME value : values) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return NONE;
        }

        /**
         * Switches on the ordinal, so the result depends on declaration order. Ordinals 0 to 3
         * give the recent-viewed, favourite, recent-ordered and recent-messaged pages. 4 and 5
         * (the root sections) and 8 (NONE) give PLACEHOLDER, 7 (VIEW_FULL_CATALOG) gives CATEGORY,
         * 6, 9 and 10 give updated, added and featured, and VIEW_ALL at 11 reaches default.
         * Inserting or moving a constant shifts every mapping after it.
         */
        public AnalyticsConstants.PAGE getPage() {
            switch (this.ordinal()) {
                case 0:
                    return AnalyticsConstants.PAGE.RECENT_VIEWED;
                case 1:
                    return AnalyticsConstants.PAGE.FAVOURITE;
                case 2:
                    return AnalyticsConstants.PAGE.RECENT_ORDERED;
                case 3:
                    return AnalyticsConstants.PAGE.RECENT_MESSAGED;
                case 4:
                case 5:
                default:
                    return AnalyticsConstants.PAGE.PLACEHOLDER;
                case 6:
                    return AnalyticsConstants.PAGE.RECENT_UPDATED;
                case 7:
                    return AnalyticsConstants.PAGE.CATEGORY;
                case 8:
                    return AnalyticsConstants.PAGE.PLACEHOLDER;
                case 9:
                    return AnalyticsConstants.PAGE.RECENT_ADDED;
                case 10:
                    return AnalyticsConstants.PAGE.FEATURED;
            }
        }

        /**
         * Uses the same ordinal table as getPage but returns event constants, so both must change
         * together if the constants are reordered.
         */
        public AnalyticsConstants.EVENT getEvent() {
            switch (this.ordinal()) {
                case 0:
                    return AnalyticsConstants.EVENT.RECENT_VIEWED;
                case 1:
                    return AnalyticsConstants.EVENT.FAVOURITE;
                case 2:
                    return AnalyticsConstants.EVENT.RECENT_ORDERED;
                case 3:
                    return AnalyticsConstants.EVENT.RECENT_MESSAGED;
                case 4:
                case 5:
                default:
                    return AnalyticsConstants.EVENT.PLACEHOLDER;
                case 6:
                    return AnalyticsConstants.EVENT.RECENT_UPDATED;
                case 7:
                    return AnalyticsConstants.EVENT.CATEGORY;
                case 8:
                    return AnalyticsConstants.EVENT.PLACEHOLDER;
                case 9:
                    return AnalyticsConstants.EVENT.RECENT_ADDED;
                case 10:
                    return AnalyticsConstants.EVENT.FEATURED;
            }
        }
    }

    /**
     * Category page section names; NONE is the lookup fallback and is not in the default order.
     */
    public enum SECTION_ORDER_CATEGORY {
        PRODUCTS("products"),
        CATEGORIES("categories"),
        NONE("none");

        public String name;

        SECTION_ORDER_CATEGORY(String name) {
            this.name = name;
        }

        /**
         * Matches the name exactly; null or unknown names give NONE.
         */
        public static SECTION_ORDER_CATEGORY getByName(String name) {
            SECTION_ORDER_CATEGORY[] values = SECTION_ORDER_CATEGORY.values();
            for (SECTION_ORDER_CATEGORY value : values) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return NONE;
        }

    }

    /**
     * Product page section names; some JSON names differ from the constant names, e.g. "maps" for
     * NAVIGATION_MAPS and "datasets" for DATA_SETS.
     */
    public enum SECTION_ORDER_PRODUCT {
        VIDEOS("videos"),
        FORMS("forms"),
        SCRIPTS("scripts"),
        PACKAGES("packages"),
        DESCRIPTION("description"),
        DATA_SETS("datasets"),
        SPECIFICATION("specifications"),
        RESOURCES("resources"),
        NAVIGATION_MAPS("maps"),
        IMAGES("images"),
        REFERENCE_PRODUCTS("reference-products"),
        REFERENCE_CATEGORIES("reference-categories"),
        NONE("none");

        public String name;

        SECTION_ORDER_PRODUCT(String name) {
            this.name = name;
        }

        /**
         * Returns NONE for null or for any name without an exact match.
         */
        public static SECTION_ORDER_PRODUCT getByName(String name) {
            SECTION_ORDER_PRODUCT[] values = SECTION_ORDER_PRODUCT.values();
            for (SECTION_ORDER_PRODUCT value : values) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return NONE;
        }

    }

    /**
     * Result of parse, with one list per page, each starting empty and never null; the private
     * constructor leaves creation to the outer class.
     */
    public static class SectionsOrder {
        public ArrayList<SectionsData> ordersCatalog = new ArrayList<>();
        public ArrayList<SectionsData> ordersCategory = new ArrayList<>();
        public ArrayList<SectionsData> ordersProduct = new ArrayList<>();

        private SectionsOrder() {
        }
    }

    /**
     * One section entry, holding its JSON name and whether it should be shown; hidden sections
     * stay in the list with display false, so their position is kept.
     */
    public static class SectionsData {
        public String order;
        public boolean display;

        public SectionsData(String order, boolean display) {
            this.order = order;
            this.display = display;
        }

        @Override
        public String toString() {
            return "{" +
                    "order='" + order + '\'' +
                    ", display=" + display +
                    '}';
        }
    }
}
