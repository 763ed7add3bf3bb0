/*
 * Opens a resource either inside the app's WebViewActivity or through an external URL intent. It
 * logs an analytics event that names the route taken. handleResource chooses the route, and each
 * action method logs its event before launching.
 */
package com.telmelix.android.user.misc.util;

import android.content.Intent;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

public class ResourceUtils {

    /**
     * A resource whose type slug appears here is never opened in the WebView.
     */
    private final static String[] ACTION_EXTERNAL_ONLY_SLUGS = new String[]{
            "video",
            "xls",
            "ppt",
            "doc",
            "pdf"
    };

    private ResourceUtils() {
    }

    public static void handleResource(
            final BaseActivity activity,
            final DBResourceTypeModel dbResourceTypeModel,
            final DBResourceModel dbResourceModel,
            final AnalyticsConstants.THEME theme,
            final AnalyticsConstants.PAGE fromPage,
            final AnalyticsConstants.TRIGGER trigger) {

        // The resource's own external flag is checked first, then its type. For example, type
        // "pdf" with the flag false opens externally, while a type not listed here with the flag
        // false opens internally.
        if (dbResourceModel.is_url_action_external) {
            actionExternal(activity, dbResourceModel, theme, fromPage, trigger);
        } else if (!isInExternalOnly(dbResourceTypeModel)) {
            actionInternal(activity, dbResourceModel, theme, fromPage, trigger);
        } else {
            actionExternal(activity, dbResourceModel, theme, fromPage, trigger);
        }
    }

    /**
     * An empty slug list forces nothing external. A null type is treated as external-only. The
     * slug must match exactly, including case.
     */
    private static boolean isInExternalOnly(final DBResourceTypeModel dbResourceTypeModel) {
        if (ACTION_EXTERNAL_ONLY_SLUGS.length < 1) return false;
        if (dbResourceTypeModel == null) return true;

        for (final String slug : ACTION_EXTERNAL_ONLY_SLUGS) {
            if (dbResourceTypeModel.slug.equals(slug)) return true;
        }
        return false;
    }

    private static void actionInternal(final BaseActivity activity, final DBResourceModel dbResourceModel, final AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE fromPage, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.RESOURCE_OPEN_INTERNAL, fromPage, trigger), dbResourceModel);

        // The WebView screen receives the resource's title and url under the extras "title" and
        // "url".
        final Intent intent = ThemeUtils.getIntent(activity, WebViewActivity.class);
        intent.putExtra("title", dbResourceModel.title);
        intent.putExtra("url", dbResourceModel.url);
        activity.startActivity(intent);
    }

    private static void actionExternal(final BaseActivity activity, final DBResourceModel dbResourceModel, final AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE fromPage, AnalyticsConstants.TRIGGER trigger) {
        AnalyticsUtils.logEvent(activity, new AnalyticsModel(theme, AnalyticsConstants.EVENT.RESOURCE_OPEN_EXTERNAL, fromPage, trigger), dbResourceModel);

        IntentUtils.launchUrlIntent(activity, dbResourceModel.url);
    }
}
