/*
 * Draws a count badge into the ic_badge layer of a layered icon, reusing the BadgeDrawable already
 * in that layer when there is one. A negative count clears the layer instead.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.view.BadgeDrawable;

public class BadgeUtils {

    public static void setBadgeCount(Context context, LayerDrawable icon, int bgColor, int stokeColor, int count) {

        Drawable temp = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;
        if (temp instanceof BadgeDrawable) {
            // Reuse drawable if possible
            badge = (BadgeDrawable) temp;
        } else {
            badge = new BadgeDrawable(context);
        }


        badge.setTextColor(stokeColor);

        badge.setBadgeColor(bgColor);
        badge.setBadgeStrokeColor(stokeColor);

        badge.invalidateSelf();
        badge.setCount(count);
        // The icon is mutated before its layer is swapped, so the change does not spread to other
        // drawables that share its constant state.
        icon.mutate();
        if(count < 0) {
            icon.setDrawableByLayerId(R.id.ic_badge, null);
        } else {
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        }
    }
}
