package com.telmelix.android.user.model.ui;

/**
 * Where the logo goes among the banner pages: before them, after them, or only when there are
 * no banners.
 */
public enum ConfigPosition {
    FIRST("first"), LAST("last"), NONE("none");

    public String name;

    ConfigPosition(String name) {
        this.name = name;
    }

    /**
     * Case-insensitive; null or unknown names give NONE.
     */
    public static ConfigPosition getByName(String name) {
        for (ConfigPosition value : values()) {
            if (value.name.equalsIgnoreCase(name)) {
                return value;
            }
        }
        return NONE;
    }
}
