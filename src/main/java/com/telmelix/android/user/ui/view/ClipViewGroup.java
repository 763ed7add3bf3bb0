package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can clip its children to a rounded rectangle, so a button's image and title
 * follow the same rounded corners as its background.
 */
public class ClipViewGroup extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private boolean allowClip;
    private float radiusInPixel;

    public ClipViewGroup(Context context) {
        super(context);
    }

    public ClipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowClip(boolean allowClip) {
        this.allowClip = allowClip;
        invalidate();
    }

    public void setRadiusInPixel(float radiusInPixel) {
        this.radiusInPixel = radiusInPixel;
        invalidate();
    }

    /**
     * Without clipping, or with no radius, children draw as in a plain FrameLayout.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!allowClip || radiusInPixel <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radiusInPixel, radiusInPixel, Path.Direction.CW);

        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
