/*
 * Reads a font index from a view's XML attributes and, when FontCache resolves it, sets that
 * typeface on the TextView before releasing the styled attribute array.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmelix.android.user.R;

public class CustomFontUtils {

    public static void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);

        // first attribute of the styleable holds the font index
        int fontFamily = attributeArray.getInt(0, -1);
        // A missing attribute gives -1, which FontCache maps to ROBOTO_REGULAR, so such views
        // still get a font set.
        Typeface customFont = FontCache.getTypeface(context, fontFamily);
        if (customFont != null) {
            customFontTextView.setTypeface(customFont);
        }
        // The array goes back for reuse here, so every read from it must come before this call.
        attributeArray.recycle();
    }
}
