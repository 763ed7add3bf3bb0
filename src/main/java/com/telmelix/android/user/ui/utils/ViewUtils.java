package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.telmelix.android.user.model.ui.CtaModel;

/**
 * View helpers shared by the screens: theme colours on views, colour parsing, dp/px conversion,
 * the action bar of full-screen viewers and main-thread posting.
 */
public class ViewUtils {

    /**
     * Corner radius, in dp, of the themed buttons.
     */
    private static final float BUTTON_RADIUS_DP = 4;

    private ViewUtils() {
    }

    /**
     * Moves child to the end of parent, taking it out of whatever parent held it before and
     * replacing a section of the same id that an earlier rebuild of the screen added, so the call
     * can be repeated on every rebuild of a screen.
     */
    public static void addView(LinearLayout parent, LinearLayout child) {
        if (parent == null || child == null) {
            return;
        }
        ViewParent oldParent = child.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(child);
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (child.getId() != View.NO_ID && parent.getChildAt(i).getId() == child.getId()) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(child);
    }

    /**
     * Draws the drawable at its own size (1x1 when it has none) into a new bitmap; a
     * BitmapDrawable gives its bitmap. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Parses "#RRGGBB" / "#AARRGGBB" (and the named colours Color knows); anything else is
     * transparent.
     */
    public static int getColorInt(String color) {
        return getColorInt(color, Color.TRANSPARENT);
    }

    public static int getColorInt(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static float getDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A colour counts as dark when its luminance is below one half.
     */
    public static boolean isDarkTheme(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Null, empty or unparseable text counts as the default white, i.e. not dark.
     */
    public static boolean isDarkTheme(String color) {
        return isDarkTheme(getColorInt(color, Color.WHITE));
    }

    public static boolean isActionBarVisible(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    public static void showActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Hides a shown action bar or shows a hidden one, and returns whether it is now visible.
     */
    public static boolean toggleActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return false;
        }
        if (actionBar.isShowing()) {
            actionBar.hide();
            return false;
        }
        actionBar.show();
        return true;
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void setColorFilterOnDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Colours a call-to-action icon: the first of the item's and the catalog's CTA models that
     * sets its own colours wins, each missing colour falling back to the theme colour. The icon
     * is tinted with the text colour on a round background of the background colour.
     */
    public static void setCtaThemeColor(ImageView imageView, CtaModel itemCta, CtaModel catalogCta, int themeBgColor, int themeTextColor) {
        if (imageView == null) {
            return;
        }
        CtaModel cta = null;
        if (itemCta != null && itemCta.isCustom()) {
            cta = itemCta;
        } else if (catalogCta != null && catalogCta.isCustom()) {
            cta = catalogCta;
        }

        int bgColor = cta == null ? themeBgColor : getColorInt(cta.color_bg, themeBgColor);
        int textColor = cta == null ? themeTextColor : getColorInt(cta.color_text, themeTextColor);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(bgColor);
        imageView.setBackground(background);
        imageView.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setGradient(View view, GradientDrawable.Orientation orientation, int startColor, int endColor) {
        if (view == null) {
            return;
        }
        view.setBackground(new GradientDrawable(orientation, new int[]{startColor, endColor}));
    }

    /**
     * Colours given as text; one that does not parse is transparent.
     */
    public static void setGradient(View view, GradientDrawable.Orientation orientation, String startColor, String endColor) {
        setGradient(view, orientation, getColorInt(startColor), getColorInt(endColor));
    }

    /**
     * Shows the text, or hides the view (GONE) when it is empty.
     */
    public static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the view a fully rounded background (a circle on a square view, a pill otherwise) of
     * the theme background colour, edged with the theme text colour: e.g. a status dot or a state
     * badge.
     */
    public static void setThemeColor(View view, int bgColor, int textColor) {
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(10000f);
        background.setColor(bgColor);
        background.setStroke(Math.max(1, Math.round(getDpToPx(view.getContext(), 1))), textColor);
        view.setBackground(background);
    }

    /**
     * Makes the text view a themed button: the text on a rounded background of bgColor in
     * textColor. The listener replaces any earlier one; null leaves the view without one.
     */
    public static void setThemeProperty(TextView textView, String text, int bgColor, int textColor, View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setTextColor(textColor);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(getDpToPx(textView.getContext(), BUTTON_RADIUS_DP));
        background.setColor(bgColor);
        background.setStroke(Math.max(1, Math.round(getDpToPx(textView.getContext(), 1))), textColor);
        textView.setBackground(background);

        textView.setOnClickListener(listener);
        textView.setClickable(listener != null);
    }
}
