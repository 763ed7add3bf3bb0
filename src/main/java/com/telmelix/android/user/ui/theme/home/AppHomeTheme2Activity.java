/*
 * Home screen that shows the inherited list data as a vertical list through HomeTheme2ListAdapter.
 * The adapter and layout manager are created only on the first configView call. Later calls keep
 * them and just notify the adapter that its data changed.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme2ListAdapter;

public class AppHomeTheme2Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme2Activity.class.getSimpleName();

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme2ListAdapter theme2ListAdapter = new HomeTheme2ListAdapter(mContext,
                    catalog, listUI, appHomeThemeConfig);
            // Vertical and not reversed, with both scroll directions off, so the list does not
            // scroll by itself.
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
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
            rv.setAdapter(theme2ListAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
