/*
 * Builds a home screen whose items form a fixed grid that does not scroll. setupActivity reads the
 * column count from the theme config when that config is the theme 9 type, and configView uses it
 * when it first builds the grid. Later calls only refresh the existing adapter.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme9ListAdapter;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme9Config;

public class AppHomeTheme9Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = "AppHomeTheme9Activity";

    /**
     * Stays 0 when the config is of another type; configView then uses 2 columns.
     */
    private int button_grid_column;

    @Override
    protected void setupActivity() {
        super.setupActivity();

        if (appHomeThemeConfig instanceof AppHomeTheme9Config) {
            button_grid_column = ((AppHomeTheme9Config) appHomeThemeConfig).button_grid_column;
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme9ListAdapter mAdapter = new HomeTheme9ListAdapter(mContext, catalog, listUI, appHomeThemeConfig);
            // A column count below 1 would be rejected by GridLayoutManager, so 0 or less becomes
            // 2 columns, while for example 3 gives 3.
            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, button_grid_column < 1 ? 2 : button_grid_column) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rv.setLayoutManager(mLayoutManager);
            rv.setAdapter(mAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
