/*
 * Builds one ImageZoomFragment per DBImageModel for a pager, passing each the catalog id and a
 * flag that is true only for the selected page's first creation. Instantiated pages are kept in a
 * position-keyed map until destroyed, so getCurrentFragment returns the live fragment or null.
 */
package com.telmelix.android.user.ui.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.fragment.ImageZoomFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends FragmentStatePagerAdapter {
    private int catalogId;
    private ArrayList<DBImageModel> list;
    private HashMap<Integer, Fragment> map = new HashMap<>();
    private int selectedPos;
    /**
     * The assignment in getItem runs only after both earlier operands hold, so with selectedPos 2,
     * getItem(1) leaves this true and getItem(2) clears it and returns true.
     */
    private boolean once = true;

    public ImageAdapter(FragmentManager fm, int catalogId, ArrayList<DBImageModel> list, int selectedPos) {
        super(fm);
        this.catalogId = catalogId;
        this.list = list;
        this.selectedPos = selectedPos;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first creation of the selected page is flagged; the flag is cleared afterwards.
        return ImageZoomFragment.newInstance(list.get(position),
                catalogId,
                once && selectedPos == position && !(once = false));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return a fragment it already holds, so the map records whichever
        // instance the pager will show.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        map.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        map.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getCurrentFragment(int position) {
        return map.get(position);
    }
}
