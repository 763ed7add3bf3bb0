/*
 * Maps a product's mode string to a fixed set of display modes, falling back to DEFAULT.
 */
package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

public enum ProductMode {
    FORM("form"), VIDEO("video"), RESOURCE("resource"), GALLERY("gallery"), NO_BANNER("no.banner"), SCRIPT("script"), DEFAULT("default");

    public String mode;

    ProductMode(String mode) {
        this.mode = mode;
    }

    /**
     * Null or empty names return DEFAULT before the loop; otherwise the match is exact, so
     * "no.banner" gives NO_BANNER but "NO_BANNER" gives DEFAULT.
     */
    public static ProductMode getProductMode(String name) {
        ProductMode result = DEFAULT;

        if (TextUtils.isEmpty(name)) {
            return result;
        }

        ProductMode[] values = ProductMode.values();
        if (values != null && values.length > 0) {
            for (ProductMode value : values) {
                if (name.equals(value.mode)) {
                    result = value;
                    break;
                }
            }
        }

        return result;
    }

}
