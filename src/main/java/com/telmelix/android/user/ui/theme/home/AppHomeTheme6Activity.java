/*
 * Home screen that arranges the inherited list data as a grid through HomeTheme6ListAdapter. The
 * column count is copied from the theme's config in setupActivity and applied when configView
 * first creates the grid. Later configView calls only tell the existing adapter that its data
 * changed.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme6ListAdapter;
import com.telmelix.android.user.ui.theme.home.configs.AppHomeTheme6Config;

public class AppHomeTheme6Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme6Activity.class.getSimpleName();

    /**
     * Keeps its default 0 when the config is some other type, and configView treats that as unset.
     */
    private int button_grid_column;

    @Override
    protected void setupActivity() {
        super.setupActivity();

        if (appHomeThemeConfig instanceof AppHomeTheme6Config) {
            AppHomeTheme6Config appHomeTheme6Config = (AppHomeTheme6Config) appHomeThemeConfig;
            button_grid_column = appHomeTheme6Config.button_grid_column;
        }
    }

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme6ListAdapter theme6ListAdapter = new HomeTheme6ListAdapter(mContext,
                    catalog, listUI, appHomeThemeConfig);
            // Counts below 1 are replaced by 2, so 0 becomes 2 while 5 is used as is. Both scroll
            // directions are disabled, so the grid never scrolls by itself.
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
            rv.setAdapter(theme6ListAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
