/*
 * Serves pre-built fragments to a pager from a list, with optional page titles held in a parallel
 * list. The lists passed in are kept by reference, so addFragment and clear change the caller's
 * lists too, and none of these methods calls notifyDataSetChanged itself.
 */
package com.telmelix.android.user.ui.base.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> listFragment;
    private ArrayList<String> listNames;
    /**
     * When true, getItemPosition reports POSITION_NONE for every page, so each
     * notifyDataSetChanged destroys and recreates all pages instead of keeping them.
     */
    private boolean removeCache = false;


    public ViewPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<>(), new ArrayList<>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment) {
        this(fm, listFragment, new ArrayList<>());
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames) {
        this(fm, listFragment, listNames, false);
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listNames, boolean removeCache) {
        super(fm);
        this.listFragment = listFragment;
        this.listNames = listNames;
        this.removeCache = removeCache;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return removeCache ? POSITION_NONE : super.getItemPosition(object);
    }

    public void addFragment(Fragment fragment) {
        // Null and already-present fragments are ignored; Fragment equality is identity, so only
        // the same instance counts as a duplicate.
        if (fragment != null && !listFragment.contains(fragment))
            listFragment.add(fragment);
    }

    public void addFragment(Fragment fragment, String name) {
        if (fragment != null && !listFragment.contains(fragment)) {
            listFragment.add(fragment);
            listNames.add(name);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of listNames fall back to the superclass title.
        if (position >= 0 && position < listNames.size())
            return listNames.get(position);
        return super.getPageTitle(position);
    }

    public void clear() {
        listFragment.clear();
        listNames.clear();
    }
}
