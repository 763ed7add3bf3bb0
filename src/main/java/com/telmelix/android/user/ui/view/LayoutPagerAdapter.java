package com.telmelix.android.user.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter of plain views for CircularViewPager. With more than one item it adds a copy of
 * the last item before the first and a copy of the first after the last, so the pager can wrap
 * around: items A, B, C give pages C, A, B, C, A. Subclasses build the view of an item index.
 */
public abstract class LayoutPagerAdapter extends PagerAdapter {

    private final int itemCount;

    public LayoutPagerAdapter(int itemCount) {
        this.itemCount = Math.max(itemCount, 0);
    }

    /**
     * Builds the view of item position (0 .. itemCount-1), not added to parent.
     */
    protected abstract View getLayout(ViewGroup parent, int position);

    public boolean isCircular() {
        return itemCount > 1;
    }

    /**
     * The item shown on a page; see the class comment.
     */
    public int getItemIndex(int pagePosition) {
        if (!isCircular()) {
            return pagePosition;
        }
        if (pagePosition == 0) {
            return itemCount - 1;
        }
        if (pagePosition == itemCount + 1) {
            return 0;
        }
        return pagePosition - 1;
    }

    @Override
    public int getCount() {
        return isCircular() ? itemCount + 2 : itemCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getLayout(container, getItemIndex(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
