/*
 * Holds a color string and an alpha; the one-argument constructor uses alpha 1.
 */
package com.telmelix.android.user.ui.theme.home.configs;

public class ColorConfig {
    public String color;
    public float  alpha;

    public ColorConfig(String color) {
        this(color, 1);
    }

    public ColorConfig(String color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }
}
