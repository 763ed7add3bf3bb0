/*
 * Shows one ordered item from local storage: its image, product and package titles, quantity,
 * price and a vertical timeline of its status changes. readIntent stores the catalog and
 * order-item ids. loadFromStorage looks up the item and, through its ids, the related catalog,
 * product, order, package, statuses and currency. isValidActivity then requires the catalog, order
 * and item to be present, and configData, configView, setListener and callApi dereference those
 * without further checks, so they must only run after a successful load. Tapping the image opens
 * the product screen, and callApi requests the catalog's orders.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class OrderItemDetailsActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "OrderItemDetailsActivity";

    //Intent data variable
    private int catalogId;
    /**
     * Defaults to 0 when the extra is missing, and is also returned by getTypeId.
     */
    private int orderItemId;

    //local variable
    private DBOrderItemModel orderItem;
    private DBProductModel product;
    private DBPackageModel package_item;
    private DBOrderModel order;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;
    /**
     * Kept in the order returned by storage; index 0 becomes the top row of the status timeline.
     */
    private ArrayList<DBOrderItemStatusModel> statuses;

    //Field variable
    private ImageView ivProductIcon;
    private TextView tvProductTitle;
    private TextView tvPackageTitle;
    private TextView tvItems;
    private TextView tvAmount;

    private LinearLayout llOrderStatusLayout;

    /**
     * Override Activity Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_order_item_details, theme, AnalyticsConstants.PAGE.ORDER_ITEM);
    }


    @Override
    public void readIntent() {
        super.readIntent();
        // Missing extras fall back to 0, which is passed unchanged to the database lookups.
        catalogId = getIntent().getIntExtra("catalogId", 0);
        orderItemId = getIntent().getIntExtra("orderItemId", 0);
    }

    @Override
    public void loadFromStorage() {
        // When the item is not found, every related lookup is skipped and all fields stay null, so
        // isValidActivity returns false.
        orderItem = DatabaseClient.getOrderItem(mContext, catalogId, orderItemId);
        if (orderItem != null) {
            // Catalog and currency are keyed by the item's own catalog_id, while product, order,
            // package and statuses use the intent's catalogId.
            catalog = DatabaseClient.getCatalog(mContext, orderItem.catalog_id);
            product = DatabaseClient.getProduct(mContext, catalogId, orderItem.product_id);
            order = DatabaseClient.getOrder(mContext, catalogId, orderItem.order_id);
            package_item = DatabaseClient.getPackage(mContext, catalogId, orderItem.package_id);
            statuses = DatabaseClient.getOrderItemStatuses(mContext, catalogId, orderItemId);
            currency = DatabaseClient.getCurrency(mContext, orderItem.catalog_id);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Product, package, statuses and currency may still be null after this check; product and
        // statuses are null-checked where they are used.
        return (catalog != null) && (order != null) && (orderItem != null);
    }

    @Override
    public void configData() {
        super.configData();
        // The theme colours come from the catalog, which isValidActivity has guaranteed to be
        // non-null.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_order_item_details);
    }

    @Override
    public void findView() {
        ivProductIcon = (ImageView) findViewById(R.id.product_icon);
        tvProductTitle = (TextView) findViewById(R.id.product_title);
        tvPackageTitle = (TextView) findViewById(R.id.package_title);
        tvItems = (TextView) findViewById(R.id.items);
        tvAmount = (TextView) findViewById(R.id.amount);

        llOrderStatusLayout = (LinearLayout) findViewById(R.id.order_item_details_layout);
    }

    @Override
    public void configView() {
        DBImageModel imageModel = null;
        // A product logo overrides the catalog logo. With a catalog logo and no product logo, the
        // catalog logo is shown; with neither, the image view is hidden.
        if (catalog.hasLogo()) {
            imageModel = catalog.logo();
        }
        if (product != null && product.hasLogo()) {
            imageModel = product.logo();
        }

        if (imageModel == null) {
            ivProductIcon.setVisibility(View.GONE);
        } else {
            ivProductIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(mContext, ivProductIcon, imageModel);
        }

        setText(tvProductTitle, orderItem.product_title);
        setText(tvPackageTitle, orderItem.package_title);

        // For quantity 3 this produces "3 " followed by the localized items text, so the string is
        // never empty and the field is always shown.
        setText(tvItems, orderItem.quantity + " " + LocalizeStringUtils.getString(mContext, R.string.txt_items));
        String amount = StringUtils.getAmount(currency, orderItem.package_price);
        setText(tvAmount, amount);

        // Existing rows are cleared before rebuilding. With three statuses, the first row hides
        // its upper line, the middle row shows both lines and the last row hides its lower line. A
        // single status hides both lines and leaves only the dot.
        if (statuses != null && !statuses.isEmpty()) {
            int count = statuses.size();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            llOrderStatusLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                DBOrderItemStatusModel status_item = statuses.get(i);
                getView(inflater, llOrderStatusLayout, status_item, (i != 0), (i != count - 1));
            }
        }
    }

    /**
     * Builds one timeline row and adds it to the layout itself, so the caller does not need the
     * returned view. Hidden lines use INVISIBLE rather than GONE, so they keep their space and the
     * dot stays aligned with neighbouring rows.
     */
    public View getView(LayoutInflater inflater, LinearLayout llOrderStatusLayout, DBOrderItemStatusModel status_item,
                        boolean isShowUpperLine, boolean isShowLowerLine) {
        // Inflating without attaching lets the row be added explicitly with full-width,
        // wrap-height parameters.
        View mInflaterView = inflater.inflate(R.layout.layout_order_status, llOrderStatusLayout, false);
        llOrderStatusLayout.addView(mInflaterView, new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View upperLine = (View) mInflaterView.findViewById(R.id.upper_line);
        View dot = (View) mInflaterView.findViewById(R.id.dot);
        View lowerLine = (View) mInflaterView.findViewById(R.id.lower_line);
        TextView title = (TextView) mInflaterView.findViewById(R.id.title);
        TextView date = (TextView) mInflaterView.findViewById(R.id.date);

        upperLine.setVisibility((isShowUpperLine) ? View.VISIBLE : View.INVISIBLE);
        lowerLine.setVisibility((isShowLowerLine) ? View.VISIBLE : View.INVISIBLE);

        // Both lines and the dot use the screen's theme text colour, so the timeline follows the
        // catalog's colours set in configData.
        upperLine.setBackgroundColor(getThemeTextColor());
        ViewUtils.setThemeColor(dot, getThemeBGColor(), getThemeTextColor());
        lowerLine.setBackgroundColor(getThemeTextColor());

        title.setText(StringUtils.capitalizeFirstLetter(status_item.order_status));

        date.setText(TimeUtils.getTimeInFormat(status_item.created_at));
        return mInflaterView;
    }

    /**
     * Hides the field for null or empty text, so a blank product or package title leaves no gap.
     */
    private void setText(TextView textField, String text) {
        if (TextUtils.isEmpty(text)) {
            textField.setVisibility(View.GONE);
        } else {
            textField.setVisibility(View.VISIBLE);
            textField.setText(text);
        }
    }

    @Override
    public void setListener() {
        ivProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the null check, so it is recorded even when
                // the product is missing.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT,
                                mPage, AnalyticsConstants.TRIGGER.IMAGE),
                        product);
                if (product != null) {
                    IntentUtils.launchProductActivity(OrderItemDetailsActivity.this, mTheme,
                            mPage, catalog, product, catalog.theme);
                } else {
                    toast(R.string.err_product_not_found);
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    /**
     * Override BaseActivity Methods
     */

    /*---------API*/
    @Override
    protected void callApi() {
        // Requests the orders for the item's catalog; orderItem must already be loaded here.
        APIClient.getOrders(mContext, apiClientCallBack, orderItem.catalog_id, false);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        return tag == APITag.GET_ORDERS;
    }

    @Override
    protected boolean isValidApiResult(String result) {
        // Every result except the literal "api_client_failed", compared ignoring case, is treated
        // as valid.
        return !result.equalsIgnoreCase("api_client_failed");
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 when no catalog has been loaded.
        return (catalog != null) ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // Identifies this screen by the order-item id taken from the intent.
        return orderItemId;
    }
}
