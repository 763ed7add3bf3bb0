/*
 * Holds one catalog home section for display: its section tag, title, "more" text and the grid
 * items to show, plus a visibility value for the tag.
 */
package com.telmelix.android.user.model.ui;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

import java.util.ArrayList;

public class UIRecentItemModel implements AnalyticsConstants {

    public String title;
    public String moreText;
    public ArrayList<? extends ExpandableGridModel> models;
    public SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;
    public int tagVisibility;

    /**
     * Delegates with tagVisibility 0; models may be a list of any ExpandableGridModel subtype.
     */
    public UIRecentItemModel(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag, String title, String moreText, ArrayList<? extends ExpandableGridModel> models) {
        this(tag, title, moreText, models, 0);
    }

    public UIRecentItemModel(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag, String title, String moreText, ArrayList<? extends ExpandableGridModel> models, int tagVisibility) {
        this.tag = tag;
        this.title = title;
        this.moreText = moreText;
        this.models = models;
        this.tagVisibility = tagVisibility;
    }
}
