/*
 * Shows one stored form response read-only. loadFromStorage looks up the catalog, the response and
 * its optional category or product, then parses the response's question JSON and answer JSON into
 * questions, mapInputType and mapQuestionAnswer. configView turns that state into a header (logo
 * and title) and one block of question-and-answer text built by getQuestionAnswerText. fillAnswers
 * needs the input types recorded by fillQuestions to know how to flatten each answer, so the two
 * parse steps must run in that order. A click on the header opens the linked product or category
 * screen.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutboxActivity extends BaseTheme1Activity {
    private final static String LOG_CLASS = "OutboxActivity";

    private int catalogId, formResponseId;
    private DBCatalogModel catalog;
    private DBCategoryModel category;
    private DBProductModel product;

    private DBFormResponseModel formResponse;

    /**
     * Parsed questions, sorted by form_question_version_id once parsed; this order is the order of
     * the blocks in the displayed text.
     */
    private ArrayList<QuestionData> questions = new ArrayList<>();
    /**
     * Answers keyed by form_question_id; each list holds one string per grid row, or a single
     * string at index 0 for the other input types.
     */
    private HashMap<Integer, AnswerData> mapQuestionAnswer = new HashMap<>();
    /**
     * Input type name per form_question_id, filled by fillQuestions and read by fillAnswers to
     * choose how each answer array is flattened.
     */
    private HashMap<Integer, String> mapInputType = new HashMap<>();

    private LinearLayout llLogoTitle;
    private ImageView ivLogo;
    private TextView tvTitle, tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.activity_outbox, theme, AnalyticsConstants.PAGE.OUTBOX);
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        // Missing extras give 0, and the storage lookups in loadFromStorage are then made with id
        // 0.
        catalogId = intent.getIntExtra("catalogId", 0);
        formResponseId = intent.getIntExtra("form_response_id", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        formResponse = DatabaseClient.getFormResponse(mContext, catalogId, formResponseId);

        if (formResponse != null) {
            // An id of 0 or below means nothing is linked, so the field stays null and configView
            // falls through to its next header case.
            if (formResponse.category_id > 0) {
                category = DatabaseClient.getCategory(mContext, catalogId, formResponse.category_id);
            }
            if (formResponse.product_id > 0) {
                product = DatabaseClient.getProduct(mContext, catalogId, formResponse.product_id);
            }

            // One try covers both parses. Malformed question JSON skips fillAnswers, so no answers
            // are shown. A failure inside fillAnswers keeps the questions and any answers stored
            // before it. The exception is only printed, so isValidActivity still passes when the
            // catalog and response exist.
            try {
                this.fillQuestions(formResponse.questionsInfo);
                this.fillAnswers(formResponse.response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one QuestionData per object in the array, with its row labels for grid questions,
     * records each question's input type, then sorts by rank. Array elements that are not objects
     * are skipped.
     */
    private void fillQuestions(String strQuestions) throws JSONException {
        this.questions.clear();
        JSONArray jsonArray = new JSONArray(strQuestions);
        if (jsonArray.length() > 0) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jsonObject = JSONReader.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    int id = JSONReader.getInt(jsonObject, "form_question_id");
                    // The version id doubles as the sort key; for example, ranks 7, 3 and 5 come
                    // out as 3, 5, 7.
                    int rank = JSONReader.getInt(jsonObject, "form_question_version_id");
                    String title = JSONReader.getString(jsonObject, "form_question_title");

                    ArrayList<String> rows = new ArrayList<>();

                    // A question without "rows" gets an empty list, which getQuestionAnswerText
                    // treats as a single-answer question.
                    JSONArray arrayRows = JSONReader.getJSONArray(jsonObject, "rows");
                    if (arrayRows != null && arrayRows.length() > 0) {
                        for (int j = 0, n = arrayRows.length(); j < n; j++) {
                            rows.add(JSONReader.getString(arrayRows, j));
                        }
                    }

                    questions.add(new QuestionData(id, rank, title, rows));

                    String inputTypeName = JSONReader.getString(jsonObject, "inputTypeName");
                    mapInputType.put(id, inputTypeName);
                }
            }
        }

        // The comparator returns the difference of ranks: lhs 3 and rhs 5 give -2, so rank 3 sorts
        // first.
        Collections.sort(questions, new Comparator<QuestionData>() {
            @Override
            public int compare(OutboxActivity.QuestionData lhs, OutboxActivity.QuestionData rhs) {
                return lhs.rank - rhs.rank;
            }
        });
    }

    /**
     * Stores one AnswerData per object in form_question_responses, flattened according to that
     * question's input type. A later entry with the same question id replaces an earlier one. A
     * missing or empty array leaves the map unchanged.
     */
    private void fillAnswers(String strAnswer) throws JSONException {
        JSONObject jsonObject = new JSONObject(strAnswer);
        JSONArray jsonArrayAnswer = JSONReader.getJSONArray(jsonObject, "form_question_responses");
        if (jsonArrayAnswer != null && jsonArrayAnswer.length() > 0) {
            for (int i = 0, n = jsonArrayAnswer.length(); i < n; i++) {
                JSONObject object = JSONReader.getJSONObject(jsonArrayAnswer, i);
                if (object != null) {
                    int questionId = JSONReader.getInt(object, "form_question_id");

                    JSONArray array = JSONReader.getJSONArray(object, "response");
                    ArrayList<String> arrListStr = new ArrayList<>();

                    // mapInputType must already hold this question id, which is why
                    // loadFromStorage calls fillQuestions first.
                    getAnswer(array, arrListStr, FormUtils.FormInputType.getByName(mapInputType.get(questionId)));

                    mapQuestionAnswer.put(questionId, new AnswerData(arrListStr));
                }
            }
        }
    }

    /**
     * Appends the answer strings for one question to arrListStr. An absent or empty response array
     * adds nothing, so AnswerData.getAnswer(0) later yields "".
     */
    private void getAnswer(JSONArray array, ArrayList<String> arrListStr, FormUtils.FormInputType inputType) throws JSONException {
        if (array != null && array.length() > 0) {
            String answer = "";
            int n = array.length();

            switch (inputType) {
                case SHORT_TEXT:
                case LONG_TEXT:
                case NUMBER:
                case EMAIL:
                case WEB_URL:
                case DATE:
                case TIME:
                case MULTIPLE_CHOICE:
                case DROPDOWN:
                case LINEAR_SCALE:
                case PHONE:
                case NONE:
                    // Single-value types keep only the first element; any further elements are
                    // ignored.
                    if (n > 0) {
                        arrListStr.add(array.getString(0));
                    }
                    break;
                // Each element is one row's array of checked values, joined into one string per
                // row, e.g. ["a","b"] gives "a, b". A row with an empty array adds "", so later
                // rows keep their places.
                case CHECKBOX_GRID:
                    for (int i = 0; i < n; i++) {
                        JSONArray arrTemp = array.getJSONArray(i);
                        answer = "";
                        if (arrTemp != null && arrTemp.length() > 0) {
                            for (int j = 0, t = arrTemp.length(); j < t; j++) {
                                String value = arrTemp.getString(j);
                                if (!TextUtils.isEmpty(answer)) {
                                    answer += ", " + value;
                                } else {
                                    answer = value;
                                }
                            }
                        }

                        arrListStr.add(answer);
                    }
                    break;
                // One chosen value per row, added in row order so that index i matches row label
                // i.
                case MULTIPLE_CHOICE_GRID:
                    for (int i = 0; i < n; i++) {
                        String value = array.getString(i);
                        arrListStr.add(value);
                    }
                    break;
                // All checked values become one string at index 0; for example, ["x","y"] gives
                // "x, y". The separator is added only after a non-empty value, so a leading ""
                // disappears: ["", "y"] gives "y".
                case CHECKBOX:
                    for (int i = 0; i < n; i++) {
                        String value = array.getString(i);
                        if (!TextUtils.isEmpty(answer)) {
                            answer += ", " + value;
                        } else {
                            answer = value;
                        }
                    }

                    arrListStr.add(answer);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // configData and configView dereference catalog and formResponse without checks, so both
        // must be loaded. The category and product may still be null.
        return this.catalog != null && this.formResponse != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        // The response's own title becomes the page title.
        mPageTitle = formResponse.title;
    }

    @Override
    public void findView() {
        llLogoTitle = findViewById(R.id.logo_title_layout);
        ivLogo = llLogoTitle.findViewById(R.id.logo);
        tvTitle = llLogoTitle.findViewById(R.id.title);

        tvText = findViewById(R.id.text);
    }

    @Override
    public void configView() {
        DBImageModel logoModel = null;
        String title = "";

        // A product takes precedence over a category. The catalog logo is a fallback that the
        // product's or category's own logo overrides; with no logo at all, ivLogo keeps its layout
        // image.
        if (product != null) {
            llLogoTitle.setVisibility(View.VISIBLE);

            if (catalog.hasLogo()) {
                logoModel = catalog.logo();
            }
            if (product.hasLogo()) {
                logoModel = product.logo();
            }

            title = product.title;
        } else if (category != null) {
            llLogoTitle.setVisibility(View.VISIBLE);

            if (catalog.hasLogo()) {
                logoModel = catalog.logo();
            }
            if (category.hasLogo()) {
                logoModel = category.logo();
            }

            // For the catalog's root category, the catalog title is shown instead of the
            // category's title.
            if (catalog.root_category_id == category.id) {
                title = catalog.title;
            } else {
                title = category.title;
            }
        } else {
            // With no linked product or category, the header is hidden, and its click listener
            // would do nothing anyway.
            llLogoTitle.setVisibility(View.GONE);
        }

        if (logoModel != null) {
            ImageUtils.setImage(mContext, ivLogo, logoModel);
        }
        // An empty title leaves the title view showing its layout text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        tvText.setText(getQuestionAnswerText());
    }

    @Override
    public void setListener() {
        llLogoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same precedence as configView, product first and then category. The
                // category path logs an analytics event and passes the catalog and category ids
                // that the category screen reads.
                if (product != null) {
                    IntentUtils.launchProductActivity(OutboxActivity.this, mTheme, mPage, catalog, product, catalog.theme);
                } else if (category != null) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.LIST), category);
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("categoryId", category.id);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * Nothing to refresh here; all content is set once in configView.
     */
    @Override
    public void updateUI() {

    }

    /**
     * Builds the displayed text. For each sorted question it writes the title, then the answer; a
     * grid question lists each row label followed by the answer at the same index. Blocks are
     * separated by a blank line. Example: title "Q", rows ["r1","r2"] and answers ["a","b"] give
     * "Q\n\nr1\na\n\nr2\nb"; a non-grid question gives "Q\n" plus its first answer. A question
     * without an AnswerData still prints its title and row labels. With no questions the result is
     * "".
     */
    public String getQuestionAnswerText() {
        String text = "";
        if (this.questions != null && !this.questions.isEmpty()) {
            for (QuestionData questionData : this.questions) {
                String tmp = questionData.title + "\n";
                AnswerData answerData = mapQuestionAnswer.get(questionData.id);

                if (questionData.rows == null || questionData.rows.isEmpty()) {
                    if (answerData != null) {
                        tmp += answerData.getAnswer(0);
                    }
                } else {
                    for (int i = 0, n = questionData.rows.size(); i < n; i++) {
                        tmp += "\n";
                        tmp += questionData.rows.get(i) + "\n";
                        if (answerData != null) {
                            tmp += answerData.getAnswer(i);
                        }

                        if (i < n - 1) {
                            tmp += "\n";
                        }
                    }
                }

                // The first block is assigned directly so that the text does not start with the
                // separator.
                if (TextUtils.isEmpty(text)) {
                    text = tmp;
                } else {
                    text += "\n\n" + tmp;
                }
            }
        }

        return text;
    }

    /**
     * A question parsed from questionsInfo: id is form_question_id, rank is the version id used
     * for sorting, and rows are the grid row labels (empty when there are none).
     */
    private static class QuestionData {

        private int id;
        private int rank;
        private String title;
        private ArrayList<String> rows;

        public QuestionData(int id, int rank, String title, ArrayList<String> rows) {
            this.id = id;
            this.rank = rank;
            this.title = title;
            this.rows = rows;
        }
    }

    /**
     * Flattened answer strings for one question, indexed like that question's rows.
     */
    private static class AnswerData {
        private ArrayList<String> answer;

        public AnswerData(ArrayList<String> answer) {
            this.answer = answer;
        }

        /**
         * Returns "" for any index outside the list, or when the list is null, so rows beyond the
         * stored answers print blank.
         */
        public String getAnswer(int id) {
            if (this.answer != null && id >= 0 && id < this.answer.size()) {
                return this.answer.get(id);
            }

            return "";
        }
    }
}
