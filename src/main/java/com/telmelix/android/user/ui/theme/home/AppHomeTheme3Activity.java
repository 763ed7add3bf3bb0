/*
 * Home screen that renders the inherited list data through HomeTheme3ListAdapter in a plain
 * vertical list. On the first configView call it creates the adapter and layout manager. Every
 * later call reuses the adapter and only signals a data change.
 */
package com.telmelix.android.user.ui.theme.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.ui.theme.home.adapter.HomeTheme3ListAdapter;

public class AppHomeTheme3Activity extends BaseLeftDrawerActionOverActivity {

    private static final String LOG_CLASS = AppHomeTheme3Activity.class.getSimpleName();

    @Override
    public void configView() {
        super.configView();

        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) {
            HomeTheme3ListAdapter theme3ListAdapter = new HomeTheme3ListAdapter(mContext,
                    catalog, listUI, appHomeThemeConfig);
            // Top-to-bottom order with scrolling disabled in both directions, so the list never
            // scrolls on its own.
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
            rv.setAdapter(theme3ListAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getLogClass() {
        return LOG_CLASS;
    }
}
