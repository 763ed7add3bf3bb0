/*
 * Draws a count badge: setCount turns the number into a label and a draw flag, the colour, alpha
 * and filter setters adjust the three paints (fill, outline, bold centred text), and each change
 * calls invalidateSelf so the host redraws. The draw step sizes the circle and text from the
 * current bounds on every call, so the badge scales with whatever size its layer is given.
 */
package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round count badge drawn in the top-right corner of its bounds, used as a layer of a menu icon
 * (cart, messages). A count of 0 draws nothing; counts above 99 show "99+".
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint strokePaint;
    private final Paint textPaint;
    /**
     * Reused on every draw to measure the label without allocating.
     */
    private final Rect textBounds = new Rect();
    private final float density;

    private String count = "";
    private boolean willDraw;

    public BadgeDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // One density unit gives an outline about 1dp wide on any screen.
        strokePaint.setStrokeWidth(density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Only a starting size; draw resets it from the radius each time.
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeColor(int color) {
        badgePaint.setColor(color);
        invalidateSelf();
    }

    public void setBadgeStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    public void setCount(int count) {
        // A negative count still gets a label such as "-3", but the next line keeps it from
        // drawing.
        this.count = count > 99 ? "99+" : Integer.toString(count);
        willDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The badge is a circle in the top-right quarter of the icon.
        float radius = Math.max(width, height) / 4f;
        // Bounds of 48 by 48 give radius 12, so the centre sits 12 in from the right and top edges
        // and the circle touches both.
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;

        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        // The outline is drawn after the fill so it stays visible on top.
        canvas.drawCircle(centerX, centerY, radius, strokePaint);

        // Shrinks the text until it fits inside the circle.
        textPaint.setTextSize(radius * (count.length() > 2 ? 0.9f : 1.3f));
        // With radius 12, "7" gets size 15.6 while "99+" gets 10.8, keeping the wider label inside
        // the circle.
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // The baseline is dropped by half the measured glyph height so the glyphs sit roughly
        // centred on centerY.
        float textY = centerY + (textBounds.bottom - textBounds.top) / 2f;
        canvas.drawText(count, centerX, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
