/*
 * Base screen for theme-2 pages that show a tab strip over a ViewPager of fragments. onCreate
 * hands the layout, the analytics theme and a no-title, back-home toolbar setup to setupActivity,
 * then makes a main-thread Handler. findView binds the views, configView builds the adapter once
 * and links the tabs to the pager, and setListener sends page changes back to this class. updateUI
 * has the subclass refill the adapter through populateAdapterData, then after a short delay
 * re-selects the current tab and tells that tab's fragment it is selected. Subclasses supply
 * populateAdapterData and getLogClass.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme2.fragment.BaseFragment;

import java.util.ArrayList;

public abstract class BaseTheme2Activity extends BaseUpdateActivity implements ViewPager.OnPageChangeListener {

    /**
     * Passed to setupActivity as the analytics theme, so every subclass reports the same theme.
     */
    final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_2;

    protected LinearLayout llContent;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected TextView tvEmptyMsg;

    protected ViewPagerAdapter adapter;

    /**
     * Created in onCreate and used by updateUI, so updateUI must not run before onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The capacity of 2 matches the two tags added below.
        ArrayList<BaseActivity.TAG> tags = new ArrayList<>(2);
        tags.add(BaseActivity.TAG.NO_TITLE);
        tags.add(BaseActivity.TAG.ACTION_BACK_HOME);

        // The page is only a placeholder here; subclasses set mPage themselves, for example
        // CategoryActivity in configData.
        setupActivity(getLogClass(), getLayoutResId(), theme, AnalyticsConstants.PAGE.PLACEHOLDER, tags);

        handler = new Handler(getMainLooper());
    }

    @Override
    public void readIntent() {
        super.readIntent();
    }

    public int getLayoutResId() {
        return R.layout.theme2_activity_main_layout;
    }

    @Override
    public void configData() {
        super.configData();
    }

    @Override
    public void findView() {
        llContent = findViewById(R.id.layout_content);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        // The adapter is built only once, so a later call keeps the existing adapter and its
        // fragments instead of replacing them.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(), new ArrayList<String>(), true);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void setListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void loadFromStorage() {
    }

    @Override
    public void updateUI() {
        populateAdapterData();

        // Runs 100 ms later on the main looper, after populateAdapterData has refreshed the
        // adapter. getSelectedTabPosition gives -1 when no tab is selected, and getTabAt(-1)
        // returns null, so the select step is skipped and the page is clamped to 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int page = tabLayout.getSelectedTabPosition();
                TabLayout.Tab tab = tabLayout.getTabAt(page);
                if (tab != null) {
                    tab.select();
                }
                // Runs even when the tab did not change, so the current fragment gets
                // onFragmentSelected after every updateUI.
                pageSelected(page <= 0 ? 0 : page);
            }
        }, 100);
    }

    public abstract void populateAdapterData();

    /**
     * Out-of-range positions return false and leave the pager alone. With 3 pages, -1 and 3 return
     * false and 2 jumps there without animation.
     */
    protected boolean selectPage(int position) {
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Sends swipes and tab taps to the same handler that updateUI uses.
        pageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Checks that the adapter exists and the position is in range, because the delayed runnable
     * and the pager callback can both call this. Only BaseFragment pages are notified and recolor
     * the tab indicator.
     */
    private void pageSelected(int pos) {
        if (adapter != null && pos >= 0 && pos < adapter.getCount()) {
            Fragment fragment = adapter.getItem(pos);
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onFragmentSelected();

                tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());
            }
        }
    }

    /**
     * Does nothing by default; both subclasses call this and then request a catalog sync.
     */
    @Override
    protected void callApi() {

    }

    /**
     * By default no tag counts as valid; CategoryActivity and ProductActivity override this to
     * accept CATALOG_SYNC.
     */
    @Override
    protected boolean isValidApiTag(APITag tag) {
        return false;
    }

    public abstract String getLogClass();
}
