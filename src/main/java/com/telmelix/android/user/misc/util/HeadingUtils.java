package com.telmelix.android.user.misc.util;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

/**
 * Section headings that a catalog, category or product sets for itself. The server sends them as
 * a JSON object ("headings"):
 * <ul>
 * <li>product: {"package": "Prices", "description": "About", ...} (HeadingProduct names)</li>
 * <li>category: {"category": "Ranges", "product": "Items", "video": "Clips"} (HeadingCategory
 * names)</li>
 * <li>catalog: {"catalog": {"view_all": ...}, "category": {...}, "product": {...}}, one object per
 * HeadingSection, each either an object or the JSON text of one</li>
 * </ul>
 * A heading that is missing reads as "", so callers fall back to their own text.
 */
public class HeadingUtils {

    public interface HeadingBase {
        /**
         * The key of this heading in the headings JSON.
         */
        String getName();
    }

    /**
     * The parts of the catalog headings object.
     */
    public enum HeadingSection implements HeadingBase {
        CATALOG("catalog"), CATEGORY("category"), PRODUCT("product");

        private final String name;

        HeadingSection(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public enum HeadingCatalog implements HeadingBase {
        VIEW_ALL("view_all");

        private final String name;

        HeadingCatalog(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public enum HeadingCategory implements HeadingBase {
        CATEGORY("category"), PRODUCT("product"), VIDEO("video");

        private final String name;

        HeadingCategory(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public enum HeadingProduct implements HeadingBase {
        PACKAGE("package"), DESCRIPTION("description"), SPECIFICATION("specification"),
        RESOURCE("resource"), VIDEO("video"), MAP("map"), FORM("form"), SCRIPT("script"),
        IMAGE("image");

        private final String name;

        HeadingProduct(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * One flat headings object. Empty or malformed JSON gives an object with no headings.
     */
    static class Headings {
        final JSONObject object;

        Headings(String json) {
            this.object = JSONReader.getJSONObject(json, new JSONObject());
        }

        String get(HeadingBase key) {
            return key == null ? "" : JSONReader.getString(object, key.getName()).trim();
        }
    }

    public static class ProductHeadings extends Headings {
        private ProductHeadings(String json) {
            super(json);
        }

        public static ProductHeadings parse(String json) {
            return new ProductHeadings(json);
        }

        public String getHeadings(HeadingProduct key) {
            return get(key);
        }
    }

    public static class CategoryHeadings extends Headings {
        private CategoryHeadings(String json) {
            super(json);
        }

        public static CategoryHeadings parse(String json) {
            return new CategoryHeadings(json);
        }

        public String getHeadings(HeadingCategory key) {
            return get(key);
        }
    }

    /**
     * Catalog-wide defaults, grouped by section. A key is looked up in the section of its kind:
     * HeadingCatalog in "catalog", HeadingCategory in "category", HeadingProduct in "product". A
     * HeadingSection key gives that section's JSON text.
     */
    public static class CatalogHeadings extends Headings {
        private CatalogHeadings(String json) {
            super(json);
        }

        public static CatalogHeadings parse(String json) {
            return new CatalogHeadings(json);
        }

        public String getHeadings(HeadingBase key) {
            HeadingSection section;
            if (key instanceof HeadingSection) {
                return get(key);
            } else if (key instanceof HeadingCatalog) {
                section = HeadingSection.CATALOG;
            } else if (key instanceof HeadingCategory) {
                section = HeadingSection.CATEGORY;
            } else if (key instanceof HeadingProduct) {
                section = HeadingSection.PRODUCT;
            } else {
                return "";
            }
            return new Headings(get(section)).get(key);
        }
    }
}
