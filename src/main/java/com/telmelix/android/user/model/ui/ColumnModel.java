package com.telmelix.android.user.model.ui;

/**
 * One column of a search cursor built as a UNION over products and categories: the name the
 * cursor shows and the select expression used on each table.
 */
public class ColumnModel {
    public enum ColumnValueType {
        ORIGINAL, PRODUCT, CATEGORY
    }

    private final String original;
    private final String product;
    private final String category;

    /**
     * A column read under the same name from both tables.
     */
    public ColumnModel(String original) {
        this(original, original, original);
    }

    public ColumnModel(String original, String product, String category) {
        this.original = original;
        this.product = product;
        this.category = category;
    }

    public String getColumnName(ColumnValueType type) {
        switch (type) {
            case PRODUCT:
                return product;
            case CATEGORY:
                return category;
            case ORIGINAL:
            default:
                return original;
        }
    }
}
