/*
 * Sets up a home screen whose list is a horizontally scrolling grid and whose image frame shows
 * either the home image or the catalog logo. configView builds the adapter and grid on its first
 * call and only refreshes the existing adapter on later calls. configViewHomeImage sets the frame
 * height, then uses the configured image position to hide the frame or pin it to the top or
 * bottom. It also places the list against the opposite edge through RelativeLayout rules, which
 * take effect only when the views sit in a RelativeLayout.
 */
package com.telmelix.android.user.ui.theme.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme7ListAdapter;

public class AppHomeTheme7Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = "AppHomeTheme7Activity";

    private FrameLayout flHomeImage;

    @Override
    protected void findViewHomeImage() {
        // The frame must be found first, because the home image is looked up inside it while the
        // logo is looked up in the whole layout.
        flHomeImage = (FrameLayout) findViewById(R.id.layout_home_image_center_logo);
        ivHomeImage = (ImageView) flHomeImage.findViewById(R.id.home_image);
        ivLogo = (ImageView) findViewById(R.id.logo);
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    public void configView() {
        super.configView();

        // A missing adapter marks the first call; later calls keep the same adapter and layout
        // manager and only ask it to rebind.
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme7ListAdapter mAdapter = new HomeTheme7ListAdapter(mContext, catalog, listUI, appHomeThemeConfig);
            int row = mAdapter.getRowCount();
            // GridLayoutManager rejects a span count below 1, so a row count of 0 or less falls
            // back to 2 rows; for example, 0 becomes 2.
            if (row < 1) {
                row = 2;
            }
            // With horizontal orientation the span count is the number of rows, so items fill that
            // many rows and the grid scrolls sideways.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, row, RecyclerView.HORIZONTAL, false);
            rv.setLayoutManager(gridLayoutManager);
            rv.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResIdInVisibleTopActionBg() {
        return R.layout.activity_app_home_image_and_bg_theme_list_item;
    }

    @Override
    protected int getLayoutResIdVisibleTopActionBg() {
        return R.layout.activity_app_home_image_and_bg_theme_list_item_action_visible;
    }

    @Override
    protected void configViewHomeImage() {
        // The frame's own params object is changed in place, so the new height and any rules added
        // below apply to the frame.
        ViewGroup.LayoutParams imageLL = flHomeImage.getLayoutParams();
        imageLL.height = homeImageHeight;

        switch (appHomeThemeConfig.common.home_image_position) {
            // TOP_EMPTY and GONE share one branch: the frame is hidden and no image is loaded, and
            // the list is centred and pinned to the bottom.
            case TOP_EMPTY:
            case GONE: {
                flHomeImage.setVisibility(View.GONE);
                alignView(rv.getLayoutParams(), RelativeLayout.CENTER_HORIZONTAL);
                alignView(rv.getLayoutParams(), RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            }
            // The image goes to the bottom and the list to the top, the reverse of the TOP case.
            case BOTTOM: {
                alignView(imageLL, RelativeLayout.ALIGN_PARENT_BOTTOM);
                alignView(rv.getLayoutParams(), RelativeLayout.CENTER_HORIZONTAL);
                alignView(rv.getLayoutParams(), RelativeLayout.ALIGN_PARENT_TOP);
                configHomeImage();
                break;
            }
            case TOP: {
                alignView(imageLL, RelativeLayout.ALIGN_PARENT_TOP);
                alignView(rv.getLayoutParams(), RelativeLayout.CENTER_HORIZONTAL);
                alignView(rv.getLayoutParams(), RelativeLayout.ALIGN_PARENT_BOTTOM);
                configHomeImage();
                break;
            }
        }

    }

    /**
     * Exactly one of the two image views ends up visible; the catalog logo stands in when there is
     * no home image asset.
     */
    private void configHomeImage() {
        if (assetHomeImage == null) {
            ivHomeImage.setVisibility(View.GONE);
            ivLogo.setVisibility(View.VISIBLE);
            ImageUtils.setImage(mContext, ivLogo, catalog.logo(), "md");
        } else {
            ivLogo.setVisibility(View.GONE);
            ivHomeImage.setVisibility(View.VISIBLE);
            ImageUtils.setImage(mContext, ivHomeImage, assetHomeImage.getImage(), "md");
        }
    }

    /**
     * Other layout param types are ignored without error, so on any other parent the position
     * rules have no effect.
     */
    private void alignView(ViewGroup.LayoutParams ll, int flag) {
        if (ll instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) ll).addRule(flag);
        }
    }
}
