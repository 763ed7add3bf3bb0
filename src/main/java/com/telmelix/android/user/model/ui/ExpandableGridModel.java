package com.telmelix.android.user.model.ui;

/**
 * Marks an item that the grid and list adapters show: categories, products, maps and map
 * facilities. The adapters tell the kinds apart with instanceof.
 */
public interface ExpandableGridModel {
}
