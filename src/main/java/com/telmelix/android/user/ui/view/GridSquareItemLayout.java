package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The image box of a grid cell: a LinearLayout kept square, its height taken from its width.
 */
public class GridSquareItemLayout extends LinearLayout {

    public GridSquareItemLayout(Context context) {
        super(context);
    }

    public GridSquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridSquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
