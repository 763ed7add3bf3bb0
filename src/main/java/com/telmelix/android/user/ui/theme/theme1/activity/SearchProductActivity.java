/*
 * Searches one catalog's products and categories for a text query and shows the matches in a
 * single list. The catalog id and first query come from the launching intent; later queries come
 * from submits in the action bar SearchView. Each search stores its database results in products
 * and categories, then rebuilds the shared list in the catalog's section order and tells the
 * adapter bound to that list to refresh. Tapping a product opens the product screen with the ids
 * of every listed product, and tapping a category opens CategoryActivity. Collapsing the search
 * view closes the screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class SearchProductActivity extends BaseTheme1SearchActivity implements AppConstants {

	private static final String LOG_CLASS = "SearchProductActivity";

	/**
	 * Section order parsed from the catalog; when null, products are listed before categories.
	 */
	private SectionsOrderParser.SectionsOrder sectionsOrder;

	/**
	 * Results of the last non-empty query; an empty query leaves the previous results in place,
	 * because loadQueryData skips the lookup.
	 */
	private ArrayList<DBProductModel> products = new ArrayList<>();
	private ArrayList<DBCategoryModel> categories = new ArrayList<>();

	private DBCatalogModel catalog;
	private int catalogId;
	private String query;

	private CardView cv;
	private LinearLayout llContent;
	private FrameLayout flSearchMessage;
	private TextView tvSearchResult;
	private TextView tvErrorMsg;
	private ListView lv;
	/**
	 * The one list the adapter shows; it is cleared and refilled in place, because setAdapter
	 * binds it only once and a new list object would no longer reach the view.
	 */
	private ArrayList<ExpandableGridModel> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActivity(LOG_CLASS, R.layout.activity_search_product,
				theme, AnalyticsConstants.PAGE.CATALOG_SEARCH);
	}

	@Override
	public void readIntent() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		catalogId = intent.getIntExtra("catalogId", 0);

		// For a system-dispatched search, the catalog id from the APP_DATA bundle (filled in by
		// onSearchRequested) overrides the plain extra, and only this path sets the query.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle args = intent.getBundleExtra(SearchManager.APP_DATA);
			if (args != null) {
				catalogId = args.getInt("catalogId", 0);
			}
			query = intent.getStringExtra(SearchManager.QUERY);
		}
	}

	@Override
	public void loadFromStorage() {
		catalog = DatabaseClient.getCatalog(mContext, catalogId);
		// Leaving catalog null makes isValidActivity return false; sectionsOrder and the result
		// lists are not loaded.
		if (catalog == null) {
			return;
		}

		sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);

		//load initial query data
		loadQueryData();
	}

	private void loadQueryData() {
		// Only null or empty strings skip the lookup, so a one-character query is still searched
		// even though searchProduct shows the length message for it.
		if (!TextUtils.isEmpty(query)) {
			products = DatabaseClient.getSearchProducts(mContext, query, catalogId);
			categories = DatabaseClient.getCategories(mContext, query, catalogId);
		}
	}

	@Override
	public boolean isValidActivity() {
		return catalog != null;
	}

	@Override
	public void configData() {
		// Reads catalog without a null check, so it relies on isValidActivity having passed.
		mColorBG = catalog.theme_bg_color;
		mColorText = catalog.theme_text_color;
		mColorScreen = catalog.theme_screen_color;

		mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_search);
	}

	@Override
	public void findView() {
		llContent = (LinearLayout) findViewById(R.id.layout_content);
		cv = (CardView) findViewById(R.id.card_view);
		lv = (ListView) findViewById(R.id.list_view);
		tvSearchResult = (TextView) findViewById(R.id.search_result);
		flSearchMessage = (FrameLayout) findViewById(R.id.layout_search_message);
		tvErrorMsg = (TextView) findViewById(R.id.error_msg);
	}

	@Override
	public void configView() {
		// Text for the message frame shown by showSearchMessage when a query is shorter than two
		// characters.
		tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_search_char_limit));
		setAdapter(lv, list);
	}

	/**
	 * Attaches the adapter only when none exists; later content changes reach the view through
	 * notifyAdapter.
	 */
	private void setAdapter(ListView lv, ArrayList<? extends ExpandableGridModel> list) {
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
	}

	private void showSearchMessage() {
		llContent.setVisibility(View.GONE);
		flSearchMessage.setVisibility(View.VISIBLE);
	}

	private void hideSearchMessage() {
		llContent.setVisibility(View.VISIBLE);
		flSearchMessage.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				Object obj = adapter.getItemAtPosition(position);
				if(obj != null && obj instanceof ExpandableGridModel) {
					final ExpandableGridModel model = (ExpandableGridModel) obj;

					if (model instanceof DBProductModel) {
						final DBProductModel product = (DBProductModel) model;

						// Collects the ids of the products in the current list in display order,
						// skipping categories; for example, a list of product 4, category 9,
						// product 7 gives ids 4 and 7.
						ArrayList<Integer> ids = new ArrayList<>();
						if (!list.isEmpty()) {
							for (int i = 0, size = list.size(); i < size; i++) {
								ExpandableGridModel new_model = list.get(i);
								if (new_model instanceof DBProductModel) {
									ids.add(((DBProductModel) new_model).id);
								}
							}
						}

						AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
								AnalyticsConstants.EVENT.PRODUCT,
								mPage, AnalyticsConstants.TRIGGER.GRID), product);

						IntentUtils.launchProductActivity(SearchProductActivity.this,
								mTheme,
								mPage,
								catalog,
								product,
								catalog.theme,
								ids);

					} else if (model instanceof DBCategoryModel) {
						final DBCategoryModel category = (DBCategoryModel) model;

						AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
								AnalyticsConstants.EVENT.CATEGORY,
								mPage, AnalyticsConstants.TRIGGER.GRID), category);

						// Opens the category inside the same catalog, using the catalog's theme to
						// choose the activity variant.
						Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
						intent.putExtra("catalogId", catalogId);
						intent.putExtra("categoryId", category.id);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			}
		};

		lv.setOnItemClickListener(listener);
	}


	@Override
	public void updateUI() {
		// The list must be rebuilt first, because populateSearchResult decides what to show from
		// list.isEmpty().
		populateProductsAndCategories();
		populateSearchResult();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_product, menu);

		MenuItem myActionMenuItem = menu.findItem(R.id.search);
		myActionMenuItem.setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_search));
		// Opens the SearchView at once; its collapse listener below finishes the activity, so
		// closing search leaves this screen.
		myActionMenuItem.expandActionView();

		MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				finish();
				return true;
			}
		});

		final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Links the SearchView to this activity's searchable configuration.
		SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
		searchView.setSearchableInfo(searchableInfo);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				searchProduct(s);
				// Returning false lets the SearchView also carry out its default submit action
				// after the search has run here.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Typing alone does not search; only a submit does.
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				// Consumes taps on the search item so they are not passed to the superclass.
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void searchProduct(String query) {
		this.query = query;

		// Needs at least two characters to show results: "ab" shows the content, while "a" or an
		// empty string shows the length message. The lookup and UI update run in both cases.
		if (!TextUtils.isEmpty(query) && query.length() >= 2) {
			hideSearchMessage();
		} else {
			showSearchMessage();
		}

		loadQueryData();
		updateUI();
	}

	private void populateProductsAndCategories() {
		list.clear();

		if (sectionsOrder == null) {
			addProducts();
			addCategories();
		} else {
			// Each PRODUCTS or CATEGORIES entry appends that group in the given order, and other
			// names add nothing. A group the order omits is left out, and a null section list
			// leaves the result list empty.
			ArrayList<SectionsOrderParser.SectionsData> sections = sectionsOrder.ordersCategory;
			if (sections != null) {
				for (SectionsOrderParser.SectionsData section : sections) {
					SectionsOrderParser.SECTION_ORDER_CATEGORY sectionCategory = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(section.order);

					switch (sectionCategory) {
						case PRODUCTS:
							addProducts();
							break;

						case CATEGORIES:
							addCategories();
							break;

						default:
							//do nothing
							break;
					}
				}
			}
		}

		// Tells the adapter only after the list has been rebuilt.
		notifyAdapter(lv);

		//logEvent log
		if (!TextUtils.isEmpty(query)) {
			AnalyticsUtils.logEventSearchWithResultCount(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH,
					mPage, AnalyticsConstants.TRIGGER.GRID), catalog, query, products == null ? 0 : products.size(),
					categories == null ? 0 : categories.size());
		}
	}

	private void addProducts() {
		if (products != null && !products.isEmpty()) {
			for (DBProductModel product : products) {
				// Null entries are skipped, so the list never holds null items.
				if (product != null) {
					list.add(product);
				}
			}
		}
	}

	private void addCategories() {
		if (categories != null && !categories.isEmpty()) {
			for (DBCategoryModel category : categories) {
				if (category != null)
					list.add(category);
			}
		}
	}

	private void notifyAdapter(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter != null) {
			if (adapter instanceof ModelAdapter) {
				((ModelAdapter) adapter).notifyDataSetChanged();
				// Scrolls back to the top only when rows are laid out.
				if (lv.getChildCount() > 0)
					lv.setSelection(0);
			}
		}
	}


	private void populateSearchResult() {
		// Handles three cases: with no query, nothing is shown; with a query but an empty list,
		// the no-results text includes the query; otherwise the result card is shown.
		cv.setVisibility(View.GONE);

		if (TextUtils.isEmpty(query)) {
			tvSearchResult.setVisibility(View.GONE);
		} else if (list.isEmpty()) {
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
	public boolean onSearchRequested() {
		super.onSearchRequested();
		Bundle appdata = new Bundle();
		appdata.putInt("catalogId", catalogId);

		// Passes the catalog id as app data so that readIntent can recover it from APP_DATA when
		// the search intent comes back. Returning true marks the request as handled.
		startSearch(null, false, appdata, false);
		return true;
	}

}
