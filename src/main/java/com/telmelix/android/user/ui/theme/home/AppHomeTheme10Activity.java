/*
 * Home screen that shows the inherited list data as a fixed grid through HomeTheme10ListAdapter.
 * setupActivity reads the column count from the theme's config, and configView uses it when it
 * first builds the grid. Later configView calls keep the same adapter and only tell it that the
 * data changed.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme10ListAdapter;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme10Config;

public class AppHomeTheme10Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme10Activity.class.getSimpleName();

    /**
     * Stays 0 when the config is not an AppHomeTheme10Config, and configView treats 0 as unset.
     */
    private int button_grid_column;

    @Override
    protected void setupActivity() {
        super.setupActivity();

        if (appHomeThemeConfig instanceof AppHomeTheme10Config) {
            AppHomeTheme10Config appHomeTheme10Config = (AppHomeTheme10Config) appHomeThemeConfig;
            button_grid_column = appHomeTheme10Config.button_grid_column;
        }
    }

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme10ListAdapter theme10ListAdapter = new HomeTheme10ListAdapter(mContext,
                    catalog, listUI, appHomeThemeConfig);
            // A column count below 1 falls back to 2, so 0 gives 2 and 3 stays 3. Both scroll
            // directions are switched off, so the grid never scrolls by itself.
            RecyclerView.LayoutManager manager = new GridLayoutManager(mContext,
                    button_grid_column < 1 ? 2 : button_grid_column) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            rv.setLayoutManager(manager);
            rv.setAdapter(theme10ListAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
