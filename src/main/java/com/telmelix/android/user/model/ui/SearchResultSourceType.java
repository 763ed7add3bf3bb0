/*
 * Classifies a search result's source string as product, category or a default kind.
 */
package com.telmelix.android.user.model.ui;

public enum SearchResultSourceType {
    PRODUCT("product"), CATEGORY("category"), DEFAULT("");

    public String source;

    SearchResultSourceType(String source) {
        this.source = source;
    }

    /**
     * Compares each constant's source to the argument, so null matches nothing and yields DEFAULT,
     * and the empty string matches DEFAULT itself.
     */
    public static SearchResultSourceType getSourceType(String source) {
        SearchResultSourceType resultType = DEFAULT;

        SearchResultSourceType[] values = SearchResultSourceType.values();
        if (values != null && values.length > 0) {
            for (SearchResultSourceType value : values) {
                if (value.source.equals(source)) {
                    resultType = value;
                    break;
                }
            }
        }

        return resultType;
    }

}
