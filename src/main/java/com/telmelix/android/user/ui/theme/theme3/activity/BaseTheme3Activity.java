package com.telmelix.android.user.ui.theme.theme3.activity;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.ui.base.activity.BaseUpdateActivity;

/**
 * Base for theme-3 screens. As in the other themes, a screen that reloads from the API overrides
 * callApi and isValidApiTag; by default nothing is called and no response is taken.
 */
public abstract class BaseTheme3Activity extends BaseUpdateActivity {

    protected final AnalyticsConstants.THEME theme = AnalyticsConstants.THEME.THEME_3;

    @Override
    protected void callApi() {
    }

    @Override
    protected boolean isValidApiTag(APITag apiTag) {
        return false;
    }
}
