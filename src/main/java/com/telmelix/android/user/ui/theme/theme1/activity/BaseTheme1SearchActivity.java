/*
 * Gives the theme-1 search screens a shared base carrying the theme-1 analytics value.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseSearchActivity;

/**
 * Base for the theme-1 search screens.
 */
public abstract class BaseTheme1SearchActivity extends BaseSearchActivity {

    /**
     * Protected and final, so every subclass reads this one value.
     */
    protected final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_1;
}
