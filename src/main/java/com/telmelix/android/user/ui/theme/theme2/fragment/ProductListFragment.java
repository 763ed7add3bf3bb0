/*
 * Lists the products of one category in a plain ListView through ProductAdapter. loadFromStorage
 * adds the product query to the inherited loading, and configView builds the adapter once. A tap
 * on a product logs an analytics event and opens that product with the ids of all products in the
 * category.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme2.adapter.ProductAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;

import java.util.ArrayList;

public class ProductListFragment extends VideoListFragment {
    private ProductAdapter adapter;

    private ListView lv;

    private ArrayList<DBProductModel> products;

    /**
     * The fragment is tagged with mPage set to PRODUCT, and that value goes into every analytics
     * event and product launch it makes.
     */
    public static ProductListFragment newInstance(int catalogId, int categoryId) {
        Bundle args = new Bundle();
        args.putInt(CATALOG_ID, catalogId);
        args.putInt(CATEGORY_ID, categoryId);
        args.putSerializable(M_PAGE, PAGE.PRODUCT);

        ProductListFragment f = new ProductListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.theme2_product_fragment;
    }

    @Override
    protected boolean isValidFragment() {
        // Also needs category, because configData and the video header read it without checks.
        return catalog != null && category != null;
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        products = DatabaseClient.getProducts(baseActivity, catalogId, category_id);
    }

    @Override
    public void findView(View v) {
        super.findView(v);

        lv = v.findViewById(R.id.list_view);
    }

    @Override
    protected ListView getListView() {
        return lv;
    }

    @Override
    public void configView() {
        super.configView();

        // The adapter is built only once and takes the activity's theme colors as they are at that
        // moment. A rebuilt view reuses it with those same colors.
        if (adapter == null) {
            adapter = new ProductAdapter(baseActivity, catalog, products, baseActivity.getThemeBGColor(), baseActivity.getThemeTextColor(), mTheme, mPage);
        }

        lv.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        super.setListener();

        adapter.setOnChildClickListener(new ProductAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel dataModel, int position) {
                if (dataModel instanceof DBProductModel) {
                    DBProductModel model = (DBProductModel) dataModel;
                    ArrayList<Integer> productIds = new ArrayList<>();

                    // The ids are taken from the loaded products in query order. In a category of
                    // five products, each tap passes all five ids along with the tapped model.
                    if (!products.isEmpty()) {
                        for (DBProductModel product : products) {
                            productIds.add(product.id);
                        }
                    }

                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.LIST), model);
                    IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog, model, catalog.theme, productIds);
                }
            }
        });
    }

    @Override
    protected boolean isAllowEmptyHeading() {
        return true;
    }
}
