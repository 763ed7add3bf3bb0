/*
 * Bundles one analytics record's theme, event, page, trigger and home theme id, replacing each
 * null enum argument with that enum's PLACEHOLDER so the fields start non-null.
 */
package com.telmelix.android.user.integration.analytics;

public class AnalyticsModel implements AnalyticsConstants {

    public THEME theme;
    public EVENT event;
    public PAGE page;
    public TRIGGER trigger;
    public int appHomeThemeId;

    public AnalyticsModel(THEME theme, EVENT event, PAGE page, TRIGGER trigger) {
        // Without an explicit home theme id, -1 is stored.
        this(-1, theme, event, page, trigger);
    }

    public AnalyticsModel(int appHomeThemeId, THEME theme, EVENT event, PAGE page, TRIGGER trigger) {
        this.appHomeThemeId = appHomeThemeId;
        this.theme = (theme == null ? THEME.PLACEHOLDER : theme);
        this.event = (event == null ? EVENT.PLACEHOLDER : event);
        this.page = (page == null ? PAGE.PLACEHOLDER : page);
        this.trigger = (trigger == null ? TRIGGER.PLACEHOLDER : trigger);
    }

}
