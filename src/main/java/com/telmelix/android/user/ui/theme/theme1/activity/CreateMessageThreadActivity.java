/*
 * Lets the user send an enquiry about a catalog, a category or a product, which creates a message
 * thread through the API. readIntent reads the target type and id; loadFromStorage loads the
 * catalog and, for a category or product, that record too, and isValidActivity requires whichever
 * records the type needs. configView fills a header with the target's title and logo for
 * categories and products only. Tapping Send checks for an internet connection, validates the
 * subject and message, builds the request parameters, logs an analytics event and calls
 * APIClient.createMessageThread with this activity as its callback. onApiClientSuccess re-enables
 * Send and closes the screen only when the thread was created.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.WifiUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AlertMessageDialog;
import com.telmelix.android.user.ui.utils.ViewUtils;

/**
 * This activity allows customer to enquiry about catalog/product/category and it will create a message thread.
 */
public class CreateMessageThreadActivity extends BaseTheme1Activity implements APIClientCallBack {

    private static final String LOG_CLASS = "CreateMessageThreadActivity";

    //Views
    private View layoutLogo;
    private ImageView ivLogo;
    private TextView tvTitle;
    private EditText etSubject;
    private EditText etMessage;
    private TextView tvSend;

    //Storage
    private int catalogId;
    /**
     * Holds the category or product id according to type; for a catalog enquiry only catalogId is
     * used.
     */
    private int id;
    private EnquiryType type;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private DBProductModel product;

    //Components
    private APIClientCallBack apiClientCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_message_enquiry, theme, AnalyticsConstants.PAGE.MESSAGE_NEW);
    }

    @Override
    public void readIntent() {
        Intent intent = this.getIntent();
        this.catalogId = intent.getIntExtra("catalogId", 0);
        this.id = intent.getIntExtra("id", 0);
        // The enquiry type comes from the numeric typeId extra; 0 is passed when the extra is
        // missing.
        this.type = EnquiryType.getById(intent.getIntExtra("typeId", 0));
    }

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        // A catalog enquiry needs no second lookup, because the catalog is already loaded above.
        switch (this.type) {
            case CATEGORY:
                this.category = DatabaseClient.getCategory(mContext, this.catalogId, this.id);
                break;
            case PRODUCT:
                this.product = DatabaseClient.getProduct(mContext, this.catalogId, this.id);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isValidActivity() {
        // Each type requires the catalog, and the category and product types also require their
        // own record, because configView and createMessageThread read them.
        switch (type) {
            case CATALOG:
                if (catalog == null) {
                    return false;
                }
                break;
            case CATEGORY:
                if (catalog == null || this.category == null) {
                    return false;
                }
                break;
            case PRODUCT:
                if (catalog == null || this.product == null) {
                    return false;
                }
                break;
            default:
                if (catalog == null) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        this.mPageTitle = LocalizeStringUtils.getString(this.mContext, R.string.txt_enquiry);
    }

    @Override
    public void findView() {
        this.layoutLogo = findViewById(R.id.layout_logo);
        this.ivLogo = this.layoutLogo.findViewById(R.id.logo);
        this.tvTitle = this.layoutLogo.findViewById(R.id.title);
        this.etSubject = findViewById(R.id.et_subject);
        this.etMessage = findViewById(R.id.et_message);
        this.tvSend = findViewById(R.id.send);
    }

    @Override
    public void configView() {
        this.etSubject.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_subject));
        this.etMessage.setHint(LocalizeStringUtils.getString(mContext, R.string.msg_enter_your_message));

        ViewUtils.setThemeProperty(this.tvSend, LocalizeStringUtils.getString(mContext, R.string.txt_send), this.getThemeBGColor(), this.getThemeTextColor(), null);

        String title = "";
        DBImageModel logo = null;
        // The catalog logo is the fallback; a category or product logo replaces it below when
        // present.
        if (this.catalog.hasLogo()) {
            logo = this.catalog.logo();
        }
        switch (this.type) {
            case CATALOG:
                this.layoutLogo.setVisibility(View.GONE);
                break;
            case CATEGORY:
                this.layoutLogo.setVisibility(View.VISIBLE);
                // The root category shows the catalog's title; for example, if root_category_id
                // equals category.id, the header reads catalog.title.
                if (this.catalog.root_category_id == this.category.id) {
                    title = this.catalog.title;
                } else {
                    title = this.category.title;
                }
                if (this.category.hasLogo()) {
                    logo = this.category.logo();
                }
                break;
            case PRODUCT:
                this.layoutLogo.setVisibility(View.VISIBLE);
                title = this.product.title;
                if (this.product.hasLogo()) {
                    logo = this.product.logo();
                }
                break;
        }

        // Only the category and product branches make the header visible; a catalog enquiry hides
        // it, so title and logo are not applied.
        if (this.layoutLogo.getVisibility() == View.VISIBLE) {
            ViewUtils.setText(this.tvTitle, title);
            // The default drawable is set first and stays in place when there is no logo.
            this.ivLogo.setImageResource(R.drawable.vp_default);
            if (logo != null) {
                this.ivLogo.setTag(1);
                ImageUtils.setImage(mContext, this.ivLogo, logo);
            }
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setListener() {
        this.tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields are validated, so an offline user sees
                // the no-internet dialog even if the fields are empty.
                if (WifiUtils.isInternetAccess(mContext)) {
                    createMessageThread();
                } else {
                    AlertMessageDialog.showNoInternet(dialogContextWrapper);
                }
            }
        });
    }

    private void createMessageThread() {
        String subject = this.etSubject.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text; a subject of "  " passes.
        if (TextUtils.isEmpty(subject)) {
            this.etSubject.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_subject));
            return;
        }

        String message = this.etMessage.getText().toString();
        if (TextUtils.isEmpty(message)) {
            this.etMessage.setError(LocalizeStringUtils.getString(mContext, R.string.err_empty_message));
            return;
        }

        // Every request carries title and message; the type switch below adds a category_id or
        // product_id key, while catalogId is passed separately to the API call.
        Bundle params = new Bundle();
        params.putString("title", subject);
        params.putString("message", message);

        switch (type) {
            case CATALOG:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), catalog);
                break;
            case CATEGORY:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), category);
                // The id is sent as a string, e.g. category id 12 becomes "12".
                params.putString("category_id", String.valueOf(this.id));
                break;
            case PRODUCT:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.MESSAGE_CREATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), product);
                params.putString("product_id", String.valueOf(this.id));
                break;
        }

        APIClient.createMessageThread(mContext, this.apiClientCallBack, this.catalogId, params);

        // Send stays disabled until the callback re-enables it, so repeated taps cannot start a
        // second request while one is pending.
        this.tvSend.setEnabled(false);
        this.hideSoftKey();
    }

    @Override
    public void onApiClientSuccess(String url, APITag tag) {
        // Posted with runOnUiThread so the view change runs on the UI thread, whatever thread
        // delivers the callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSend.setEnabled(true);
            }
        });
        // Failure is reported through the url value "api_client_failed"; the screen stays open
        // with Send re-enabled so the user can retry. A success with any tag other than
        // MESSAGE_CREATE neither shows a toast nor finishes.
        if (url.equalsIgnoreCase("api_client_failed")) {
            toast(R.string.err_something_went_wrong);
            return;
        } else if (tag == APITag.MESSAGE_CREATE) {
            toast(R.string.msg_enquiry_send_successfully);
            // The activity is closed only after the thread is created.
            finish();
        }
    }
}
