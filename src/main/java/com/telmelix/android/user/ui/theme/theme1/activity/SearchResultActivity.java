/*
 * Shows the stored search matches for one query within one catalog as a fixed list. The catalog id
 * and query come from intent extras. loadFromStorage loads the catalog and fills the list with
 * display items for the catalog's root category. configView binds the adapter once and switches
 * between the result card and a no-results message, so the content does not change after it loads.
 * A tap re-reads the full product or category by id before opening it. The search menu item opens
 * the suggestion screen, and back-home returns to the catalog.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.DisplayModel;
import com.telmelix.android.user.model.ui.SearchResultSourceType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class SearchResultActivity extends BaseTheme1SearchActivity implements AppConstants {

	private static final String LOG_CLASS = "SearchProductActivity";

	private DBCatalogModel catalog;
	private int catalogId;
	private String query;
	/**
	 * Filled only in loadFromStorage and shared with the adapter by reference.
	 */
	private ArrayList<DisplayModel> list = new ArrayList<>();

	private CardView cv;
	private TextView tvSearchResult;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the title and enables the back-home action that onActionBackHome handles.
		ArrayList<BaseActivity.TAG> tags = new ArrayList<>(2);
		tags.add(BaseActivity.TAG.NO_TITLE);
		tags.add(BaseActivity.TAG.ACTION_BACK_HOME);

		setupActivity(LOG_CLASS, R.layout.activity_search_result, theme,
				AnalyticsConstants.PAGE.SEARCH_RESULT,
				tags);
	}

	@Override
	protected void onActionBackHome() {
		super.onActionBackHome();
		// After the base handling, opens the catalog this result belongs to.
		IntentUtils.launchCatalog(SearchResultActivity.this, catalog, mTheme, mPage);
	}

	@Override
	protected boolean isSupportActionBackHomeClick() {
		return true;
	}

	@Override
	public void readIntent() {
		Intent intent = getIntent();
		catalogId = intent.getIntExtra("catalogId", 0);
		// Can be null; it is used as the page title and inside the no-results text.
		query = intent.getStringExtra("query");
	}

	@Override
	public void loadFromStorage() {
		catalog = DatabaseClient.getCatalog(mContext, catalogId);
		if (catalog == null) {
			return;
		}

		// Cleared first so that another load does not append duplicates.
		list.clear();

		// A null or empty result leaves the list empty, which makes configView show the no-results
		// message.
		ArrayList<DisplayModel> items = DatabaseClient.getSearchDisplayList(mContext, catalogId, catalog.root_category_id, query);
		if(items != null && !items.isEmpty()) {
			list.addAll(items);
		}
	}

	@Override
	public boolean isValidActivity() {
		return catalog != null;
	}

	@Override
	public void configData() {
		mColorBG = catalog.theme_bg_color;
		mColorText = catalog.theme_text_color;
		mColorScreen = catalog.theme_screen_color;
		// The page title is the query itself.
		mPageTitle = query;
	}

	@Override
	public void findView() {
		cv = (CardView) findViewById(R.id.card_view);
		lv = (ListView) findViewById(R.id.list_view);
		tvSearchResult = (TextView) findViewById(R.id.search_result);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configView() {
		// The adapter is attached only once.
		if (lv.getAdapter() == null) {
			ModelAdapter adapter = new ModelAdapter<>(mContext,
					catalog,
					list,
					getThemeBGColor(),
					getThemeTextColor(),
					mTheme,
					mPage);
			lv.setAdapter(adapter);
		}

		// Visibility is decided only here, because updateUI does nothing and the list does not
		// change after loading.
		if (list.isEmpty()) {
			cv.setVisibility(View.GONE);
			tvSearchResult.setVisibility(View.VISIBLE);

			LocalizeStringUtils.StringParamData data = new LocalizeStringUtils.StringParamData();
			data.add(LocalizeStringUtils.StringParam.SEARCH_QUERY, query);
			tvSearchResult.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_search_result, data));
		} else {
			cv.setVisibility(View.VISIBLE);
			tvSearchResult.setVisibility(View.GONE);
		}

	}

	@Override
	public void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View view, int position, long id) {
				Object obj = a.getItemAtPosition(position);
				if (obj != null) {
					if (obj instanceof DisplayModel) {
						DisplayModel model = (DisplayModel) obj;
						// Each item keeps only a source and an id, so each branch loads the full
						// record. If that record is missing, the tap does nothing, and source
						// types without a case take no branch.
						SearchResultSourceType sourceType = SearchResultSourceType.getSourceType(model.source);

						switch (sourceType) {
							case PRODUCT:
								DBProductModel product = DatabaseClient.getProduct(mContext, catalogId, model.id);
								if (product != null) {

									AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
											AnalyticsConstants.EVENT.PRODUCT,
											mPage, AnalyticsConstants.TRIGGER.LIST), product);

									// Opens the product without the list of neighbouring product
									// ids that the product search screen passes.
									IntentUtils.launchProductActivity(SearchResultActivity.this,
											mTheme,
											mPage,
											catalog,
											product,
											catalog.theme);
								}
								break;

							case CATEGORY:
								DBCategoryModel category = DatabaseClient.getCategory(mContext, catalogId, model.id);
								if (category != null) {

									AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
											AnalyticsConstants.EVENT.CATEGORY,
											mPage, AnalyticsConstants.TRIGGER.LIST), category);

									Intent intent = ThemeUtils.getIntent(mContext, CategoryActivity.class, catalog.theme);
									intent.putExtra("catalogId", catalog.id);
									intent.putExtra("categoryId", category.id);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								}

								break;
						}
					}
				}
			}
		});
	}

	@Override
	public void updateUI() {}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_result, menu);

		MenuItem search = menu.findItem(R.id.search);
		search.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				// Opens the suggestion screen pre-filled with the current query, tagged as a
				// header-triggered category search.
				IntentUtils.launchSearchSuggestion(mContext, catalog, query, mTheme, AnalyticsConstants.EVENT.CATEGORY_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
