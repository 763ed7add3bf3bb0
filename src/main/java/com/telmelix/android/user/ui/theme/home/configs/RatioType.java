package com.telmelix.android.user.ui.theme.home.configs;

import android.text.TextUtils;

/**
 * A width:height ratio read from a "W:H" string, e.g. "16:9" gives wFactor 16 and hFactor 9.
 * Text that does not parse, or a factor that is not positive, gives 1:1.
 */
public class RatioType {
    public float wFactor = 1;
    public float hFactor = 1;

    public RatioType(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            return;
        }

        String[] parts = ratio.trim().split(":");
        if (parts.length != 2) {
            return;
        }

        try {
            float w = Float.parseFloat(parts[0].trim());
            float h = Float.parseFloat(parts[1].trim());
            if (w > 0 && h > 0) {
                wFactor = w;
                hFactor = h;
            }
        } catch (NumberFormatException e) {
            // keeps 1:1
        }
    }
}
