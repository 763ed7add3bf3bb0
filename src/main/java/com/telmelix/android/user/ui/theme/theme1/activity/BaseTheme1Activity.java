package com.telmelix.android.user.ui.theme.theme1.activity;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;

/**
 * Base for theme-1 screens. Screens that reload from the API override callApi and isValidApiTag
 * (with getCatalogId and getTypeId); for the others no update call is made and no API response
 * is taken as theirs.
 */
public abstract class BaseTheme1Activity extends BaseUpdateActivity {

    protected final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_1;

    @Override
    protected void callApi() {
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return false;
    }
}
