/*
 * Lists the catalog's pending form responses and opens one in OutboxActivity when it is tapped.
 * loadFromStorage reads the catalog and the pending responses, then reads each response's linked
 * product and category into maps keyed by id, which the adapter uses for display. The adapter is
 * built once in configView around the outboxUI list, and populateOutbox refills that same list in
 * place and notifies the adapter, so configView must run before updateUI. When no response is
 * left, an empty message replaces the list.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.OutboxListAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutboxListActivity extends BaseTheme1Activity {
    private final static String LOG_CLASS = "OutboxListActivity";

    private int catalogId;
    private DBCatalogModel catalog;

    /**
     * Raw query result; it may contain nulls, which loadFromStorage and populateOutbox skip.
     */
    private ArrayList<DBFormResponseModel> outbox;
    /**
     * The adapter keeps this instance, so the list is cleared and refilled, never reassigned.
     */
    private ArrayList<DBFormResponseModel> outboxUI = new ArrayList<>();
    /**
     * Keyed by product or category id. The lookup result is stored as it is, and responses that
     * share an id share one entry.
     */
    private Map<Integer, DBProductModel> productMap = new HashMap<>();
    private Map<Integer, DBCategoryModel> categoryMap = new HashMap<>();

    private RecyclerView rv;
    private TextView tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_outbox_list, theme, AnalyticsConstants.PAGE.OUTBOX_LIST);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        outbox = DatabaseClient.getPendingFormResponses(mContext, catalogId);
        if (outbox != null && !outbox.isEmpty()) {
            for (DBFormResponseModel formResponse : this.outbox) {
                if (formResponse == null) {
                    continue;
                }

                if (formResponse.product_id > 0) {
                    productMap.put(formResponse.product_id, DatabaseClient.getProduct(mContext, catalogId, formResponse.product_id));
                }
                if (formResponse.category_id > 0) {
                    categoryMap.put(formResponse.category_id, DatabaseClient.getCategory(mContext, catalogId, formResponse.category_id));
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        return this.catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_outbox);
    }

    @Override
    public void findView() {
        rv = findViewById(R.id.recycler_view);
        tvEmptyMsg = findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_message));

        // The guard makes a repeat call keep the existing adapter and its reference to outboxUI.
        if (rv.getAdapter() == null) {
            OutboxListAdapter rvAdapter = new OutboxListAdapter(mContext, catalog, outboxUI, productMap, categoryMap);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(rvAdapter);
        }
    }

    @Override
    public void setListener() {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null && adapter instanceof OutboxListAdapter) {
            ((OutboxListAdapter) adapter).setCallback(new OutboxListAdapter.Callback() {
                @Override
                public void onItemClick(DBFormResponseModel model) {
                    // A submitted_at below 1 counts as not submitted, and such rows do not open.
                    // Other rows log an event and pass the two ids that OutboxActivity reads from
                    // its intent.
                    if (model.submitted_at < 1) {
                        return;
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.OUTBOX, mPage, AnalyticsConstants.TRIGGER.LIST), model);

                    Intent intent = ThemeUtils.getIntent(mContext, OutboxActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("form_response_id", model.id);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        populateOutbox();
    }

    /**
     * Copies the non-null responses into outboxUI and notifies the adapter; this relies on
     * configView having set the adapter first. If nothing is copied, for example when the query
     * returned only nulls, the empty message is shown and the list is hidden.
     */
    private void populateOutbox() {
        this.outboxUI.clear();

        if (this.outbox != null && !this.outbox.isEmpty()) {
            for (DBFormResponseModel formResponse : this.outbox) {
                if (formResponse == null) {
                    continue;
                }

                this.outboxUI.add(formResponse);
            }
        }

        rv.getAdapter().notifyDataSetChanged();

        if (this.outboxUI.isEmpty()) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }
}
