/*
 * Shows images in a swipeable pager with a strip of thumbnail tabs. readIntent takes the image
 * list, starting position, ids and title from the extras that start writes, and isValidActivity
 * rejects an empty list. configView builds the ImageAdapter once, gives each tab its own thumbnail
 * when there are at least two images, and opens on the starting position. Selecting a page calls
 * reset on that page's ImageZoomFragment, and a single tap toggles the action bar, with the tab
 * strip and title visibility following the same flag.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.adapter.ImageAdapter;
import com.telmelix.android.user.ui.base.fragment.ImageZoomFragment;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ImageZoomFragmentCallback;

import java.util.ArrayList;

public class ImageZoomActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ImageZoomFragmentCallback {

    private static final String LOG_CLASS = "ImageZoomActivity";

    /**
     * Never null; readIntent replaces its contents only when the extra holds at least one item, so
     * a missing or empty extra leaves it empty and isValidActivity false.
     */
    private ArrayList<DBImageModel> images = new ArrayList<>();

    private int position;
    private int catalogId;
    private int productId;

    private ViewPager viewPager;
    private DBCatalogModel catalog;
    private TabLayout tabLayout;

    /**
     * Mirrors the action bar's visibility and drives the tab strip and getTitleVisibility.
     */
    private boolean showContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_image_zoom, AnalyticsConstants.THEME.THEME_1, AnalyticsConstants.PAGE.IMAGE_ZOOM);
        ViewUtils.showActionBar(this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();

        ArrayList<DBImageModel> arrayList = intent.getParcelableArrayListExtra("images");

        if (arrayList != null && !arrayList.isEmpty()) {
            images.clear();
            images.addAll(arrayList);
        }

        // Missing extras default to 0, so the first image opens, and a catalogId of 0 goes
        // unchanged to DatabaseClient.getCatalog and the adapter.
        this.position = intent.getIntExtra("position", 0);
        this.catalogId = intent.getIntExtra("catalogId", 0);
        this.productId = intent.getIntExtra("productId", 0);
        this.mPageTitle = intent.getStringExtra("title");
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, catalogId);
    }

    @Override
    public void configData() {

    }

    @Override
    public boolean isValidActivity() {
        return images != null && !images.isEmpty();
    }

    @Override
    public void findView() {
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void configView() {
        // Read before the tabs are built so the strip starts in the same state as the action bar.
        this.showContent = ViewUtils.isActionBarVisible(this);

        // Built only when the pager has no adapter, so repeated configView calls rebuild neither
        // the pages nor the tabs.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new ImageAdapter(getSupportFragmentManager(), catalogId, images, position));

            int size = images.size();

            // With zero or one image the strip is hidden; with three images, three tabs each get
            // their own thumbnail view.
            if (images.size() < 2) {
                tabLayout.setVisibility(View.GONE);
            } else {
                // Creates the tabs from the adapter's pages, so getTabAt(i) depends on the adapter
                // having at least size pages.
                tabLayout.setupWithViewPager(viewPager, true);
                tabLayout.setSelectedTabIndicatorColor(getThemeBGColor());

                LayoutInflater inflater = LayoutInflater.from(this);

                for (int i = 0; i < size; i++) {
                    View view = inflater.inflate(R.layout.layout_tab_image_view, null, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                    imageView.setTag(1);
                    ImageUtils.setImage(mContext, imageView, images.get(i));

                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(view);
                }

                tabLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
            }

            // Set last, once tabs exist, so the pager and its linked strip open on the starting
            // image.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setListener() {
        // Removing first keeps repeated setListener calls from registering this activity twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();

        // Calls reset on the fragment at the newly selected position only when the adapter returns
        // an ImageZoomFragment.
        if (pagerAdapter instanceof ImageAdapter) {
            Fragment fragment = ((ImageAdapter) pagerAdapter).getCurrentFragment(position);

            if (fragment != null && fragment instanceof ImageZoomFragment) {
                ((ImageZoomFragment) fragment).reset();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Writes the extras under the same keys readIntent reads back; the two theme colours go under
     * color_bg and color_text.
     */
    public static void start(Context mContext, ArrayList<DBImageModel> images, int position, int catalogId, int productId, String title, String themeBgColor, String themeTextColor) {
        Intent intent = ThemeUtils.getIntent(mContext, ImageZoomActivity.class);

        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("position", position);
        intent.putExtra("catalogId", catalogId);
        intent.putExtra("productId", productId);
        intent.putExtra("title", title);

        intent.putExtra("color_bg", themeBgColor);
        intent.putExtra("color_text", themeTextColor);

        mContext.startActivity(intent);
    }

    @Override
    public boolean onSingleTap() {
        // toggleActionBar's returned state is applied to the tab strip, so the strip hides and
        // shows with the bar.
        showContent = ViewUtils.toggleActionBar(this);

        if (tabLayout != null) {
            tabLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }

        return false;
    }

    @Override
    public int getTitleVisibility() {
        // The title is shown only while showContent is true.
        return showContent ? View.VISIBLE : View.GONE;
    }
}
