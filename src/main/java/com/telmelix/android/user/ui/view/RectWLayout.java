package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width: height = width * ratioY / ratioX. The ratio starts
 * at 1:1; a ratio that gives no finite positive height leaves the measured height to FrameLayout.
 */
public class RectWLayout extends FrameLayout {

    private float ratioX = 1f;
    private float ratioY = 1f;

    public RectWLayout(Context context) {
        super(context);
    }

    public RectWLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectWLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float factor = ratioY / ratioX;
        if (Float.isNaN(factor) || Float.isInfinite(factor) || factor <= 0
                || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * factor);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
