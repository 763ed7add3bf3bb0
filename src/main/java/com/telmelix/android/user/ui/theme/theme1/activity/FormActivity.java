/*
 * Runs a multi-page questionnaire stored in SQLite, shows one page at a time, and submits the
 * answers from the last page. The intent names the catalog, the form, an enquiry type with its
 * category or product id, and a mode. loadFromStorage loads those records along with the form's
 * pages, its questions grouped by page id and the question types, then flattens every question in
 * page order for submission. Saved answers for this form are read into FormUtils when the data
 * loads and written back through FormUtils and the database on every pause. populateQuestionAnwser
 * rebuilds the views for the page at index currentPageId. Back and Next change that index and
 * rebuild; Next validates the current page first, and on the last page it submits and swaps the
 * form for a thank-you message.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FormActivity extends BaseTheme1Activity {

    private static final String LOG_CLASS = "FormActivity";
    /**
     * Passed unchanged to FormUtils.submitForm; it is null when the "mode" extra is absent.
     */
    private String mode;
    /**
     * Decides whether id refers to a category, a product or neither, which drives both what
     * loadFromStorage loads and which colours configData uses.
     */
    private EnquiryType type;
    /**
     * Category or product id, read together with type and passed to submitForm with it.
     */
    private int id;
    private int catalogId;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private DBProductModel product;
    /**
     * Zero-based index into pages, not a page id. 0 opens the first page, and every change to it
     * is followed by updateUI.
     */
    private int currentPageId = 0;
    private int formId;
    private DBFormModel form;
    private SectionsOrderParser.SectionsOrder sectionsOrder;
    private ArrayList<DBFormPageModel> pages;
    /**
     * Questions grouped by DBFormPageModel.id, so a page's questions are found with
     * mapQuestions.get(page.id).
     */
    private HashMap<Integer, ArrayList<DBFormQuestionModel>> mapQuestions;
    /**
     * Question types keyed by form_question_type_id; they are used to render each question and are
     * also handed to submitForm.
     */
    private HashMap<Integer, DBTypeModel> mapQuestionTypes;
    /**
     * Every question of every page in page order; submitForm gets this list rather than only the
     * current page's questions.
     */
    private ArrayList<DBFormQuestionModel> allQuestions = new ArrayList<>();
    /**
     * Saved answer record for this catalog and form, read in loadFromStorage and replaced by the
     * result of FormUtils.writeAnswers on each pause.
     */
    private DBFormAnswerModel formAnswer;

    private LinearLayout llForm;
    private ScrollView svSections;
    private LinearLayout llSections;
    private TextView tvErrorMsg;
    private TextView tvBack;
    private TextView tvNext;
    private LinearLayout llSubmitMessage;
    private TextView tvSubmitTitle;
    private TextView tvSubmitDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_form, AnalyticsConstants.THEME.THEME_1,
                AnalyticsConstants.PAGE.FORM);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // write form data to storage
        formAnswer = FormUtils.writeAnswers(formAnswer, catalogId, formId);
        // Inserting on every pause keeps the answers entered so far when the screen is left;
        // loadFromStorage reads the same catalogId and formId record back the next time it runs.
        DatabaseClient.insertFormAnswer(mContext, formAnswer);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 1. READ DATA FROM INTENT || datFromIntent
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void readIntent() {
        super.readIntent();

        Intent intent = getIntent();
        // Without an intent every field keeps its default: ids are 0, and type and mode stay null.
        if (intent != null) {
            this.catalogId = intent.getIntExtra("catalogId", 0);
            this.id = intent.getIntExtra("id", 0);
            this.type = EnquiryType.getById(intent.getIntExtra("typeId", 0));
            this.formId = intent.getIntExtra("formId", 0);
            this.mode = intent.getStringExtra("mode");
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 2. LOAD DATA FROM STORAGE || loadFromSQLite
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadFromStorage() {
        this.catalog = DatabaseClient.getCatalog(mContext, this.catalogId);
        // Only the record that matches the enquiry type is loaded; the other stays null, and
        // configData checks for null before using it.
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
        this.form = DatabaseClient.getForm(mContext, this.catalogId, this.formId);
        // Sections order is parsed only when the catalog exists; otherwise the field stays null.
        if (this.catalog != null) {
            this.sectionsOrder = SectionsOrderParser.parse(this.catalog.sections_order, this.catalog.sections_hidden);
        }
        this.pages = DatabaseClient.getFormPages(mContext, this.catalogId, this.formId);
        this.mapQuestions = DatabaseClient.getFormQuestions(mContext, this.catalogId, this.formId);
        this.mapQuestionTypes = DatabaseClient.getFormQuestionTypes(mContext);
        // Clearing first stops a repeated load from appending the same questions twice. Pages p1
        // and p2 with 2 and 3 questions give 5 entries, p1's first, and a page with no entry in
        // mapQuestions adds nothing.
        this.allQuestions.clear();
        if (this.pages != null && !this.pages.isEmpty() && this.mapQuestions != null) {
            for (DBFormPageModel query : this.pages) {
                ArrayList<DBFormQuestionModel> questions = this.mapQuestions.get(query.id);
                if (questions != null) {
                    this.allQuestions.addAll(questions);
                }
            }
        }

        // read available data from storage
        this.formAnswer = DatabaseClient.getFormAnswer(mContext, this.catalogId, this.formId);
        // The FormUtils answer state is cleared before the saved record is read into it, so
        // nothing from an earlier load carries over into this form.
        FormUtils.clearAnswers();
        FormUtils.readAnswers(mContext, this.formAnswer);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 3. CHECK ACTIVITY VALIDITY || checlValidity
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isValidActivity() {
        // Catalog and form are the two records that later steps dereference unconditionally; a
        // missing category, product or page list doesn't make the screen invalid.
        return (this.catalog != null && this.form != null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 4. CONFIGURE DATA || configData
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configData() {
        super.configData();
        // Catalog colours are the base. For a category or product enquiry, each colour is then
        // recomputed by getThemeColor with the catalog colour as the second argument, and a
        // missing category or product leaves the catalog colours in place.
        this.mColorBG = this.catalog.theme_bg_color;
        this.mColorText = this.catalog.theme_text_color;
        this.mColorScreen = this.catalog.theme_screen_color;
        switch (this.type) {
            case CATEGORY:
                if (this.category != null) {
                    this.mColorBG = StringUtils.getThemeColor(this.category.theme_bg_color, this.catalog.theme_bg_color);
                    this.mColorText = StringUtils.getThemeColor(this.category.theme_text_color, this.catalog.theme_text_color);
                    this.mColorScreen = StringUtils.getThemeColor(this.category.theme_screen_color, this.catalog.theme_screen_color);
                }
                break;
            case PRODUCT:
                if (this.product != null) {
                    this.mColorBG = StringUtils.getThemeColor(this.product.theme_bg_color, this.catalog.theme_bg_color);
                    this.mColorText = StringUtils.getThemeColor(this.product.theme_text_color, this.catalog.theme_text_color);
                    this.mColorScreen = StringUtils.getThemeColor(this.product.theme_screen_color, this.catalog.theme_screen_color);
                }
                break;
            default:
                break;
        }
        // The title bar shows the form's own title, which isValidActivity has already guaranteed
        // is reachable through a non-null form.
        this.mPageTitle = this.form.title;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 5. FIND VIEW || findView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void findView() {
        llForm = (LinearLayout) findViewById(R.id.layout_form);
        svSections = (ScrollView) findViewById(R.id.scroll_view_sections);
        llSections = (LinearLayout) findViewById(R.id.layout_sections);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);
        tvBack = (TextView) findViewById(R.id.back);
        tvNext = (TextView) findViewById(R.id.next);
        llSubmitMessage = (LinearLayout) findViewById(R.id.layout_submit_message);
        tvSubmitTitle = (TextView) findViewById(R.id.submit_title);
        tvSubmitDesc = (TextView) findViewById(R.id.submit_description);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 6. CONFIGURE VIEW || configView
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void configView() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 7. SET LISTENERS || setListener
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setListener() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 8. UPDATE UI || updateUI
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void updateUI() {
        // Runs on every page change, so the keyboard opened for the previous page's inputs is
        // closed before the new page is built.
        hideSoftKey();

        populateQuestionAnwser();
    }

    private void populateQuestionAnwser() {
        // Scrolling to the top and removing the old views happen before the bounds check, so an
        // out-of-range index leaves an empty list rather than a stale page.
        svSections.scrollTo(0, 0);
        llSections.removeAllViews();
        // Bounds guard: with 3 pages, indexes 0 to 2 render, while 3 or -1 return with no sections
        // and the buttons left as they were.
        if (this.pages == null || this.pages.isEmpty() || this.currentPageId < 0 || this.currentPageId >= this.pages.size()) {
            return;
        }
        DBFormPageModel page = this.pages.get(this.currentPageId);
        // This is null for a page that has no questions; the header and footer are still added.
        ArrayList<DBFormQuestionModel> questions = this.mapQuestions.get(page.id);

        FormUtils.addHeader(mContext, llSections, this.form, page, getThemeBGColor());
        if (questions != null && !questions.isEmpty()) {
            for (DBFormQuestionModel query : questions) {
                // A question whose type id is missing from the map is passed to addQuestion with a
                // null type.
                DBTypeModel type = this.mapQuestionTypes.get(query.form_question_type_id);
                FormUtils.addQuestion(mContext, llSections, query, type);
            }
        }
        FormUtils.addFooter(mContext, this.form, llSections);

        // Any validation message from an earlier attempt is hidden on each render.
        tvErrorMsg.setVisibility(View.GONE);
        // With 3 pages, index 0 shows Next only, index 1 shows Back and Next, and index 2 shows
        // Back and Submit; a single page shows only Submit.
        boolean showBack = (this.currentPageId > 0);
        boolean showNext = (this.currentPageId < (this.pages.size() - 1));
        boolean showSubmit = (this.currentPageId == (this.pages.size() - 1));
        int color_bg = getThemeBGColor();
        int color_text = getThemeTextColor();
        if (showBack) {
            tvBack.setVisibility(View.VISIBLE);
            ViewUtils.setThemeProperty(tvBack, LocalizeStringUtils.getString(mContext, R.string.txt_back),
                    color_text, color_bg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going back doesn't validate the current page.
                    currentPageId--;
                    updateUI();
                }
            });
        } else {
            tvBack.setVisibility(View.GONE);
        }
        // One listener serves both Next and Submit. It reads currentPageId when clicked, so it
        // always acts on the page currently shown.
        View.OnClickListener nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DBFormPageModel page = pages.get(currentPageId);
                if (page == null) {
                    return;
                }
                ArrayList<DBFormQuestionModel> questions = mapQuestions.get(page.id);
                if (questions == null) {
                    questions = new ArrayList<>();
                }
                // isValidPage returns a failing question, or null when the page passes; a page
                // without questions is checked as an empty list.
                DBFormQuestionModel invalidQuestion = FormUtils.isValidPage(questions);
                if (invalidQuestion == null) {
                    // Earlier pages just advance. Only the last page submits, and it sends
                    // allQuestions, which holds every page's questions.
                    if (currentPageId < (pages.size() - 1)) {
                        currentPageId++;
                        updateUI();
                    } else {
                        // submit
                        FormUtils.SubmitResult result = FormUtils.submitForm(mContext, id, type, form, mode, allQuestions, mapQuestionTypes);
                        // INVALID_DATA and JSON_ERROR both show the same generic toast,
                        // INVALID_FIELD opens an alert dialog, and only SUCCESS logs analytics.
                        switch (result) {
                            case INVALID_DATA:
                                toast(R.string.err_something_went_wrong);
                                break;
                            case JSON_ERROR:
                                toast(R.string.err_something_went_wrong);
                                break;
                            case INVALID_FIELD:
                                AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.msg_no_field, R.string.msg_empty_form, LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
                                break;
                            case SUCCESS:
                                // On success the whole form layout is hidden and the thank-you
                                // block is shown; the title falls back to R.string.txt_thank_you
                                // through getStringWithFallbacks.
                                llForm.setVisibility(View.GONE);
                                llSubmitMessage.setVisibility(View.VISIBLE);
                                String title = StringUtils.getStringWithFallbacks(mContext, form.thankyou_title, form.thankyou_title, R.string.txt_thank_you);
                                tvSubmitTitle.setText(title);
                                ViewUtils.setText(tvSubmitDesc, form.thankyou_message);
                                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.SUBMIT_FORM, mPage,
                                        AnalyticsConstants.TRIGGER.BUTTON));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // The message is the localized invalid-input prefix, a colon and a newline,
                    // then the failing question's title.
                    tvErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(LocalizeStringUtils.getString(mContext, R.string.err_invalid_input) + ":\n" + invalidQuestion.title);
                }
            }
        };
        // The Submit label comes from the form's button_submit, with txt_submit as the fallback.
        // Its colour arguments are passed in the opposite order from the Back and Next buttons.
        if (showSubmit) {
            tvNext.setVisibility(View.VISIBLE);
            ViewUtils.setThemeProperty(tvNext, StringUtils.getStringWithFallbacks(mContext, this.form.button_submit, this.form.button_submit, R.string.txt_submit),
                    color_bg, color_text, nextClickListener);
        } else if (showNext) {
            tvNext.setVisibility(View.VISIBLE);
            ViewUtils.setThemeProperty(tvNext, LocalizeStringUtils.getString(mContext, R.string.txt_next),
                    color_text, color_bg, nextClickListener);
        } else {
            tvNext.setVisibility(View.GONE);
        }
    }
}
