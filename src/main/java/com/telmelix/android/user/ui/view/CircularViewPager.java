package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that wraps around when its adapter is a circular LayoutPagerAdapter: it starts on
 * page 1 (the first item), and once a swipe settles on a copy page at either end it jumps, without
 * animation, to the real page of the same item.
 */
public class CircularViewPager extends ViewPager {

    public CircularViewPager(Context context) {
        super(context);
        init();
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    wrapAround();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LayoutPagerAdapter && ((LayoutPagerAdapter) adapter).isCircular()) {
            setCurrentItem(1, false);
        }
    }

    private void wrapAround() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LayoutPagerAdapter) || !((LayoutPagerAdapter) adapter).isCircular()) {
            return;
        }
        int last = adapter.getCount() - 1;
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(last - 1, false);
        } else if (current == last) {
            setCurrentItem(1, false);
        }
    }
}
