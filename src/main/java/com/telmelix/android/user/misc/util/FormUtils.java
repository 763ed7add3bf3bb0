/*
 * The answers live in two static maps that every caller shares. addQuestion records each
 * question's input kind and wires its views so that each edit rewrites the kept answer at once;
 * isValidPage reads both maps, and readAnswers and writeAnswers copy the answers to and from a
 * stored record. The maps hold one form at a time, keyed only by question id, so clearAnswers has
 * to run before another form is shown or its answers mix with the old ones. submitForm turns the
 * answers into a pending database row, clears the maps and calls submitAllPendingForms. That
 * method posts each pending row through APIClient and counts the replies under a lock, so the
 * caller is told only once.
 */
package com.telmelix.android.user.misc.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APIConstant;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Forms: builds a page's views from its questions, keeps the answers of the form on screen,
 * checks a page, stores a submitted response and sends the stored (pending) responses.
 * <p>
 * Answers are kept here, keyed by question id, as the JSON array sent for that question: one
 * value for the text, date, time, choice, dropdown and scale questions, the checked options for a
 * checkbox question, one value per row ("" when unanswered) for a multiple-choice grid and one
 * array of checked columns per row for a checkbox grid. Question configs (JSON) may hold
 * "options" (choices), "min"/"max"/"min_label"/"max_label" (linear scale) and "rows"/"columns"
 * (grids).
 * <p>
 * A stored response keeps the questions as shown ("_questions_info": form_question_id,
 * form_question_version_id, form_question_title, rows, inputTypeName) and the request body
 * ("_response": submitted_at, product_id or category_id, mode, package, device_udid and
 * form_question_responses [{form_question_id, form_question_version_id, response}]).
 */
public class FormUtils {

    private static final String LOG_CLASS = FormUtils.class.getSimpleName();

    /**
     * Zero-padded, so month 3 and day 7 are written as "03" and "07" after the four-digit year;
     * the date picker's zero-based month is passed plus one.
     */
    private static final String DATE_FORMAT = "%04d-%02d-%02d";
    /**
     * 24-hour and zero-padded, so hour 9 and minute 5 give "09:05".
     */
    private static final String TIME_FORMAT = "%02d:%02d";

    /**
     * Input kinds, named as the question types' slugs (e.g. "short_text").
     */
    public enum FormInputType {
        SHORT_TEXT, LONG_TEXT, NUMBER, EMAIL, WEB_URL, DATE, TIME, MULTIPLE_CHOICE, DROPDOWN, LINEAR_SCALE, PHONE,
        /**
         * NONE is the fallback of getByName, and addQuestion gives it the same one-line text input
         * as SHORT_TEXT; isValidFormat never rejects it.
         */
        CHECKBOX_GRID, MULTIPLE_CHOICE_GRID, CHECKBOX, NONE;

        /**
         * Matches a slug or name ignoring case, "-" and spaces standing for "_". Null or unknown
         * gives NONE, never null.
         */
        public static FormInputType getByName(String name) {
            // Covers both null and "", so neither reaches the loop.
            if (!TextUtils.isEmpty(name)) {
                // Trimmed first, then "-" and each space become "_": "Short-Text" and " short text
                // " both match SHORT_TEXT, but "short  text" (two spaces) becomes "short__text"
                // and falls to NONE.
                String key = name.trim().replace('-', '_').replace(' ', '_');
                for (FormInputType value : values()) {
                    if (value.name().equalsIgnoreCase(key)) {
                        return value;
                    }
                }
            }
            return NONE;
        }

        /**
         * Locale.US keeps the lower-casing independent of the device language, so
         * "MULTIPLE_CHOICE" always becomes "multiple_choice"; submitForm stores this as
         * inputTypeName.
         */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }

        /**
         * The grid kinds keep one entry per row instead of a flat list, which isAnswered,
         * submitForm and getResponse branch on.
         */
        boolean isGrid() {
            return this == CHECKBOX_GRID || this == MULTIPLE_CHOICE_GRID;
        }
    }

    /**
     * submitForm gives INVALID_DATA for a null context, form or question list, INVALID_FIELD for
     * an empty list, JSON_ERROR when building the request fails, and SUCCESS only after the
     * response is stored.
     */
    public enum SubmitResult {
        INVALID_DATA,
        JSON_ERROR,
        INVALID_FIELD,
        SUCCESS
    }

    /**
     * Kept answers for the form on screen, keyed by question id; static, so they outlive the views
     * and stay until clearAnswers or a successful submitForm.
     */
    private static final HashMap<Integer, JSONArray> answers = new HashMap<>();

    /**
     * Input kind of each question added with addQuestion, for isValidPage.
     */
    private static final HashMap<Integer, FormInputType> inputTypes = new HashMap<>();

    private FormUtils() {
    }

    //region Answers

    public static void clearAnswers() {
        // Both maps are cleared together, so isValidPage never sees an input kind left over from
        // an earlier form.
        answers.clear();
        inputTypes.clear();
    }

    /**
     * Loads the stored answers ({"<question id>": [...]}) of a form; a missing or malformed
     * record adds nothing.
     */
    public static void readAnswers(Context context, DBFormAnswerModel formAnswer) {
        if (formAnswer == null) {
            return;
        }
        // A record whose answers text is not a JSON object stops here and leaves the kept answers
        // as they are.
        JSONObject json = JSONReader.getJSONObject(formAnswer.answers);
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Merged into the kept answers rather than replacing them: a key that is not a
                // number or a value that is not an array is skipped, and answers for ids absent
                // from the record stay.
                answers.put(Integer.parseInt(key), json.getJSONArray(key));
            } catch (NumberFormatException | JSONException e) {
                LogUtils.d(LOG_CLASS, "readAnswers", "Skipped answer [" + key + "]");
            }
        }
    }

    /**
     * The answers now kept, ready to be stored for the form; a new record when formAnswer is
     * null.
     */
    public static DBFormAnswerModel writeAnswers(DBFormAnswerModel formAnswer, int catalogId, int formId) {
        // Reusing the given record keeps its other fields, so the caller can store it as an update
        // rather than a new row.
        if (formAnswer == null) {
            formAnswer = new DBFormAnswerModel();
        }
        formAnswer.catalog_id = catalogId;
        formAnswer.form_id = formId;

        // Rebuilt from the kept answers alone, so a question whose answer was removed drops out of
        // the stored record.
        JSONObject json = new JSONObject();
        for (Integer questionId : answers.keySet()) {
            try {
                json.put(String.valueOf(questionId), answers.get(questionId));
            } catch (JSONException e) {
                LogUtils.d(LOG_CLASS, "writeAnswers", e.getMessage());
            }
        }
        formAnswer.answers = json.toString();
        return formAnswer;
    }

    /**
     * An empty value removes the entry instead of storing [""], so isAnswered and writeAnswers see
     * the question as unanswered.
     */
    private static void setSingleAnswer(int questionId, String value) {
        if (TextUtils.isEmpty(value)) {
            answers.remove(questionId);
        } else {
            answers.put(questionId, new JSONArray().put(value));
        }
    }

    private static String getSingleAnswer(int questionId) {
        // The first element of the kept array, or "" when the question has no answer; isValidPage
        // also uses this for the format check.
        return JSONReader.getString(answers.get(questionId), 0, "");
    }

    private static boolean hasValue(JSONArray array, String value) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Compared exactly, case included, against each element read as text.
                if (value.equals(array.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks or unchecks value in the array (a new one when null) and returns it.
     */
    private static JSONArray toggle(JSONArray array, String value, boolean checked) {
        // A new array is built: every copy of value is dropped and it is appended again only when
        // checked. So ["A","B"] with "A" checked gives ["B","A"], and the array never holds
        // duplicates.
        JSONArray result = new JSONArray();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                if (!item.equals(value)) {
                    result.put(item);
                }
            }
        }
        if (checked) {
            result.put(value);
        }
        return result;
    }

    //endregion

    //region Views

    /**
     * The form's title and description (when the form shows its title), then the page's title
     * and description over a line of the theme colour.
     */
    public static void addHeader(Context context, LinearLayout parent, DBFormModel form, DBFormPageModel page, int themeBgColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_header, parent, false);
        // The form's own title and description are passed only when the form exists and
        // is_title_visible is set; otherwise both fields get null.
        boolean showTitle = form != null && form.is_title_visible;
        ViewUtils.setText((TextView) view.findViewById(R.id.title), showTitle ? form.title : null);
        ViewUtils.setText((TextView) view.findViewById(R.id.description), showTitle ? form.description : null);
        ViewUtils.setText((TextView) view.findViewById(R.id.page_title), page == null ? null : page.title);
        ViewUtils.setText((TextView) view.findViewById(R.id.page_description), page == null ? null : page.description);
        // The divider under the page title takes the caller's theme colour.
        view.findViewById(R.id.divider).setBackgroundColor(themeBgColor);
        parent.addView(view);
    }

    public static void addFooter(Context context, DBFormModel form, LinearLayout parent) {
        // No footer view is added when the form is null or both footer texts are empty.
        if (form == null || (TextUtils.isEmpty(form.footer_title) && TextUtils.isEmpty(form.footer_description))) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_footer, parent, false);
        ViewUtils.setText((TextView) view.findViewById(R.id.title), form.footer_title);
        ViewUtils.setText((TextView) view.findViewById(R.id.description), form.footer_description);
        parent.addView(view);
    }

    /**
     * Adds the question with the input its type asks for, filled from the kept answer; every
     * change is kept at once. An unknown type gets a one-line text input.
     */
    public static void addQuestion(Context context, LinearLayout parent, DBFormQuestionModel question, DBTypeModel type) {
        if (question == null) {
            return;
        }
        // A missing type or unknown slug becomes NONE, which the switch below shows as a short
        // text input.
        FormInputType inputType = FormInputType.getByName(type == null ? null : type.slug);
        // isValidPage relies on this entry; a question never added here is validated as NONE, with
        // no format check.
        inputTypes.put(question.id, inputType);

        View view = LayoutInflater.from(context).inflate(R.layout.item_form_question, parent, false);
        ViewUtils.setText((TextView) view.findViewById(R.id.title), question.title);
        view.findViewById(R.id.required).setVisibility(question.is_required ? View.VISIBLE : View.GONE);
        ViewUtils.setText((TextView) view.findViewById(R.id.description), question.description);
        LinearLayout answer = view.findViewById(R.id.answer);

        // A missing or unreadable config becomes an empty object, so choice, dropdown and grid
        // questions get no options or rows instead of failing.
        JSONObject config = JSONReader.getJSONObject(question.config);
        if (config == null) {
            config = new JSONObject();
        }
        int id = question.id;

        switch (inputType) {
            case LONG_TEXT:
                // The only multi-line input: at least 3 lines, with sentences capitalised.
                addTextInput(context, answer, id, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 3);
                break;
            case NUMBER:
                // The keyboard allows a sign and a decimal point; isValidPage still checks the
                // text with Double.parseDouble, since typed text is not guaranteed to parse.
                addTextInput(context, answer, id, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, 1);
                break;
            case EMAIL:
                addTextInput(context, answer, id, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1);
                break;
            case WEB_URL:
                addTextInput(context, answer, id, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 1);
                break;
            case PHONE:
                addTextInput(context, answer, id, InputType.TYPE_CLASS_PHONE, 1);
                break;
            case DATE:
            case TIME:
                // Date and time share one picker field; the flag chooses the dialog and the format
                // written.
                addDateTimeInput(context, answer, id, inputType == FormInputType.DATE);
                break;
            case MULTIPLE_CHOICE:
                addRadioGroup(context, answer, id, getList(config, "options"), false);
                break;
            case LINEAR_SCALE:
                addLinearScale(context, answer, id, config);
                break;
            case CHECKBOX:
                // Row -1 tells addCheckBoxes to keep the checked options as the question's whole
                // answer rather than as one grid row.
                addCheckBoxes(context, answer, id, getList(config, "options"), -1);
                break;
            case DROPDOWN:
                addDropdown(context, answer, id, getList(config, "options"));
                break;
            case MULTIPLE_CHOICE_GRID:
            case CHECKBOX_GRID:
                // Both grid kinds share the layout; the flag picks checkboxes over one radio group
                // per row.
                addGrid(context, answer, id, getList(config, "rows"), getList(config, "columns"), inputType == FormInputType.CHECKBOX_GRID);
                break;
            case SHORT_TEXT:
            case NONE:
            default:
                addTextInput(context, answer, id, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 1);
                break;
        }
        // The question is added to the page only after its input has been filled from the kept
        // answer.
        parent.addView(view);
    }

    /**
     * Blank entries are dropped, so the row indexes used by addGrid, isAnswered and submitForm all
     * come from the same filtered list and stay aligned.
     */
    private static ArrayList<String> getList(JSONObject config, String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = JSONReader.getJSONArray(config, key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = JSONReader.getString(array, i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    private static void addTextInput(Context context, LinearLayout answer, final int questionId, int inputType, int lines) {
        EditText editText = new EditText(context);
        editText.setInputType(inputType);
        // More than one line sets a minimum height that can grow; otherwise the input is forced to
        // one line.
        if (lines > 1) {
            editText.setMinLines(lines);
        } else {
            editText.setSingleLine(true);
        }
        // Filled before the watcher is attached, so restoring the kept answer does not write it
        // back.
        editText.setText(getSingleAnswer(questionId));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before storing, so input of only spaces becomes "" and removes the
                // answer.
                setSingleAnswer(questionId, s.toString().trim());
            }
        });
        answer.addView(editText);
    }

    /**
     * A read-only field opening the system date (yyyy-MM-dd) or time (HH:mm) picker.
     */
    private static void addDateTimeInput(final Context context, LinearLayout answer, final int questionId, final boolean isDate) {
        final EditText editText = new EditText(context);
        // Not focusable, so no keyboard opens; the value can only come from the picker.
        editText.setFocusable(false);
        editText.setSingleLine(true);
        editText.setText(getSingleAnswer(questionId));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers open at the current date or time, not at the kept answer.
                Calendar now = Calendar.getInstance();
                if (isDate) {
                    new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months run from 0 to 11, hence month + 1.
                            String value = String.format(Locale.US, DATE_FORMAT, year, month + 1, dayOfMonth);
                            editText.setText(value);
                            setSingleAnswer(questionId, value);
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    // The last argument true opens the picker in 24-hour mode, matching
                    // TIME_FORMAT.
                    new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            String value = String.format(Locale.US, TIME_FORMAT, hourOfDay, minute);
                            editText.setText(value);
                            setSingleAnswer(questionId, value);
                        }
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                }
            }
        });
        answer.addView(editText);
    }

    private static void addRadioGroup(Context context, LinearLayout answer, final int questionId, ArrayList<String> options, boolean horizontal) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(horizontal ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);
        // "" when unanswered, which matches no option, so no button starts checked.
        String selected = getSingleAnswer(questionId);
        for (final String option : options) {
            RadioButton button = new RadioButton(context);
            // RadioGroup.check needs a view id, and generateViewId gives one unique in the app.
            button.setId(View.generateViewId());
            button.setText(option);
            group.addView(button);
            // Checked before the listener below is attached, so restoring the answer does not
            // rewrite it.
            if (option.equals(selected)) {
                group.check(button.getId());
            }
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the button being checked writes; the one losing its check is ignored,
                    // so a radio answer can be changed but never cleared from here.
                    if (isChecked) {
                        setSingleAnswer(questionId, option);
                    }
                }
            });
        }
        answer.addView(group);
    }

    /**
     * min..max (default 1..5) as a row of choices between the two labels.
     */
    private static void addLinearScale(Context context, LinearLayout answer, int questionId, JSONObject config) {
        // With min 0 and max 10 this gives 11 buttons "0" to "10"; a min above max gives no
        // buttons.
        int min = JSONReader.getInt(config, "min", 1);
        int max = JSONReader.getInt(config, "max", 5);
        ArrayList<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(String.valueOf(i));
        }
        addLabel(context, answer, JSONReader.getString(config, "min_label"));
        // The scale is laid out horizontally, between the optional min and max labels.
        addRadioGroup(context, answer, questionId, values, true);
        addLabel(context, answer, JSONReader.getString(config, "max_label"));
    }

    private static void addLabel(Context context, LinearLayout answer, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView label = new TextView(context);
            label.setText(text);
            answer.addView(label);
        }
    }

    /**
     * Checkboxes of a checkbox question (row -1) or of one grid row.
     */
    private static void addCheckBoxes(Context context, LinearLayout parent, final int questionId, ArrayList<String> options, final int row) {
        for (final String option : options) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(option);
            // A checkbox question reads its whole answer; a grid row reads only the array at that
            // row's index.
            checkBox.setChecked(hasValue(row < 0 ? answers.get(questionId) : getGridRow(questionId, row), option));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (row < 0) {
                        // The list is rebuilt on each change, and the answer is removed once
                        // nothing is checked, so a required checkbox question counts as unanswered
                        // again.
                        JSONArray result = toggle(answers.get(questionId), option, isChecked);
                        if (result.length() == 0) {
                            answers.remove(questionId);
                        } else {
                            answers.put(questionId, result);
                        }
                    } else {
                        // A grid row keeps its array even when it becomes empty, so the other rows
                        // keep their index.
                        setGridValue(questionId, row, toggle(getGridRow(questionId, row), option, isChecked));
                    }
                }
            });
            parent.addView(checkBox);
        }
    }

    /**
     * A spinner whose first entry ("Select") means no answer.
     */
    private static void addDropdown(Context context, LinearLayout answer, final int questionId, final ArrayList<String> options) {
        ArrayList<String> entries = new ArrayList<>();
        // The placeholder takes position 0 and shifts every option down by one.
        entries.add(LocalizeStringUtils.getString(context, R.string.txt_select));
        entries.addAll(options);

        Spinner spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf gives -1 when nothing matches, so the selection falls on the placeholder at 0;
        // an answer "B" among [A, B] gives index 1 and selection 2.
        int selected = options.indexOf(getSingleAnswer(questionId));
        spinner.setSelection(selected + 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 passes null, which removes the answer; any other position maps back
                // to options at position - 1.
                setSingleAnswer(questionId, position > 0 ? options.get(position - 1) : null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        answer.addView(spinner);
    }

    /**
     * One labelled line of columns per row: radio buttons (one choice a row) or checkboxes.
     */
    private static void addGrid(Context context, LinearLayout answer, final int questionId, ArrayList<String> rows, final ArrayList<String> columns,
                                boolean isCheckbox) {
        for (int r = 0; r < rows.size(); r++) {
            addLabel(context, answer, rows.get(r));
            // A final copy of the index, which the listeners below need to capture.
            final int row = r;
            if (isCheckbox) {
                addCheckBoxes(context, answer, questionId, columns, row);
            } else {
                RadioGroup group = new RadioGroup(context);
                group.setOrientation(RadioGroup.HORIZONTAL);
                // The row's kept value is the string at index row, or "" when the row is missing.
                String selected = JSONReader.getString(answers.get(questionId), row, "");
                for (final String column : columns) {
                    RadioButton button = new RadioButton(context);
                    button.setId(View.generateViewId());
                    button.setText(column);
                    group.addView(button);
                    if (column.equals(selected)) {
                        group.check(button.getId());
                    }
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Writes the column text as this row's value, leaving the other
                                // rows as they are.
                                setGridValue(questionId, row, column);
                            }
                        }
                    });
                }
                answer.addView(group);
            }
        }
    }

    /**
     * Null when the question has no answer, or when the row is out of range or not an array.
     */
    private static JSONArray getGridRow(int questionId, int row) {
        JSONArray array = answers.get(questionId);
        return array == null ? null : array.optJSONArray(row);
    }

    /**
     * Sets one row of a grid answer; rows before it that have no answer yet are filled with ""
     * (choice grid) or [] (checkbox grid).
     */
    private static void setGridValue(int questionId, int row, Object value) {
        JSONArray array = answers.get(questionId);
        if (array == null) {
            array = new JSONArray();
        }
        try {
            // Pads up to the row: setting row 2 of an empty choice grid to "X" gives ["", "",
            // "X"], and a checkbox grid pads with empty arrays instead.
            for (int i = array.length(); i < row; i++) {
                array.put(value instanceof JSONArray ? new JSONArray() : "");
            }
            // Replaces the row if it already exists, otherwise appends it after the padding.
            array.put(row, value);
        } catch (JSONException e) {
            LogUtils.d(LOG_CLASS, "setGridValue", e.getMessage());
        }
        // Put back every time, which stores the array in the first place when it was new.
        answers.put(questionId, array);
    }

    //endregion

    //region Validation

    /**
     * The first question of the page that is required but unanswered (every row, for a grid),
     * or whose answer is not a number, e-mail, web address or phone number as its type asks; null
     * when the page is valid.
     */
    public static DBFormQuestionModel isValidPage(ArrayList<DBFormQuestionModel> questions) {
        // A null list passes, just like an empty one.
        if (questions == null) {
            return null;
        }
        for (DBFormQuestionModel question : questions) {
            if (question == null) {
                continue;
            }
            // Falls back to NONE for a question not shown through addQuestion, which skips the
            // format check.
            FormInputType type = inputTypes.get(question.id);
            if (type == null) {
                type = FormInputType.NONE;
            }
            JSONArray answer = answers.get(question.id);

            // The required check comes first, so an empty required field is reported even when its
            // type has a format.
            if (question.is_required && !isAnswered(answer, type, question)) {
                return question;
            }
            // Runs for optional questions too, so a wrongly formed optional e-mail still blocks
            // the page.
            if (!isValidFormat(type, getSingleAnswer(question.id))) {
                return question;
            }
        }
        return null;
    }

    private static boolean isAnswered(JSONArray answer, FormInputType type, DBFormQuestionModel question) {
        // Covers a question with no entry and one whose answer was removed or emptied.
        if (answer == null || answer.length() == 0) {
            return false;
        }
        if (type.isGrid()) {
            JSONObject config = JSONReader.getJSONObject(question.config);
            // The row count comes from the config, not from the answer; with no rows, any
            // non-empty grid answer counts as answered.
            int rows = config == null ? 0 : getList(config, "rows").size();
            for (int i = 0; i < rows; i++) {
                JSONArray checked = answer.optJSONArray(i);
                // A checkbox grid row needs at least one checked column and a choice grid row a
                // non-empty string: ["A", ""] over 2 rows fails at row 1.
                boolean rowAnswered = type == FormInputType.CHECKBOX_GRID ? checked != null && checked.length() > 0 : !TextUtils.isEmpty(answer.optString(i));
                if (!rowAnswered) {
                    return false;
                }
            }
            return true;
        }
        // For other kinds one non-empty element is enough, such as one checked option of a
        // checkbox question.
        for (int i = 0; i < answer.length(); i++) {
            if (!TextUtils.isEmpty(answer.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty value is always well formed (emptiness is the required check's business).
     */
    static boolean isValidFormat(FormInputType type, String value) {
        // Empty text always passes here.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        switch (type) {
            case NUMBER:
                try {
                    // Double.parseDouble accepts forms such as "-1.5" and "1e3", and the check
                    // only tests that it parses.
                    Double.parseDouble(value);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            case EMAIL:
                // Android's built-in patterns decide the e-mail, web address and phone formats.
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case WEB_URL:
                return Patterns.WEB_URL.matcher(value).matches();
            case PHONE:
                return Patterns.PHONE.matcher(value).matches();
            default:
                return true;
        }
    }

    //endregion

    //region Submit

    /**
     * Stores the answers of all the form's questions as a pending response (for the category or
     * product of the enquiry, given by id), forgets the kept answers and starts sending the
     * catalog's pending responses. Nothing is stored unless the result is SUCCESS.
     */
    public static SubmitResult submitForm(Context context, int id, EnquiryType type, DBFormModel form, String mode,
                                          ArrayList<DBFormQuestionModel> questions, HashMap<Integer, DBTypeModel> questionTypes) {
        if (context == null || form == null || questions == null) {
            return SubmitResult.INVALID_DATA;
        }
        if (questions.isEmpty()) {
            return SubmitResult.INVALID_FIELD;
        }

        // The id goes to at most one of the two; an enquiry type that is neither leaves both at 0,
        // and then neither key is sent.
        int productId = type == EnquiryType.PRODUCT ? id : 0;
        int categoryId = type == EnquiryType.CATEGORY ? id : 0;

        JSONArray questionsInfo = new JSONArray();
        JSONArray responses = new JSONArray();
        JSONObject response = new JSONObject();
        try {
            for (DBFormQuestionModel question : questions) {
                if (question == null) {
                    continue;
                }
                // The kind comes from the given type map and not from inputTypes, so questions on
                // pages never shown are still described and answered ([] when unanswered).
                DBTypeModel questionType = questionTypes == null ? null : questionTypes.get(question.form_question_type_id);
                FormInputType inputType = FormInputType.getByName(questionType == null ? null : questionType.slug);

                // Only grids list their rows; every other question stores an empty rows array.
                JSONArray rows = new JSONArray();
                if (inputType.isGrid()) {
                    JSONObject config = JSONReader.getJSONObject(question.config);
                    if (config != null) {
                        for (String row : getList(config, "rows")) {
                            rows.put(row);
                        }
                    }
                }

                JSONObject info = new JSONObject();
                info.put("form_question_id", question.id);
                info.put("form_question_version_id", question.form_question_version_id);
                info.put("form_question_title", question.title);
                info.put("rows", rows);
                info.put("inputTypeName", inputType.getName());
                questionsInfo.put(info);

                JSONObject answer = new JSONObject();
                answer.put("form_question_id", question.id);
                answer.put("form_question_version_id", question.form_question_version_id);
                // Each question in the list gets an entry, answered or not.
                answer.put("response", getResponse(question.id, inputType));
                responses.put(answer);
            }

            // The request carries the device time converted to GMT, while the stored row keeps
            // local epoch millis.
            response.put("submitted_at", TimeUtils.getDeviceTimeInGMT());
            // Only positive ids are sent, so a 0 leaves the key out.
            if (productId > 0) {
                response.put("product_id", productId);
            }
            if (categoryId > 0) {
                response.put("category_id", categoryId);
            }
            if (!TextUtils.isEmpty(mode)) {
                response.put("mode", mode);
            }
            response.put("package", context.getPackageName());
            response.put("device_udid", DeviceUtils.getDeviceUID(context));
            response.put("form_question_responses", responses);
        } catch (JSONException e) {
            LogUtils.d(LOG_CLASS, "submitForm", e.getMessage());
            return SubmitResult.JSON_ERROR;
        }

        DBFormResponseModel formResponse = new DBFormResponseModel();
        formResponse.catalog_id = form.catalog_id;
        formResponse.form_id = form.id;
        formResponse.title = form.title;
        formResponse.product_id = productId;
        formResponse.category_id = categoryId;
        formResponse.submitted_at = System.currentTimeMillis();
        formResponse.questionsInfo = questionsInfo.toString();
        // "pending" marks the row for sending; doTaskSubmitForms later overwrites this status with
        // a server message or failure text.
        formResponse.status = "pending";
        formResponse.response = response.toString();
        // Stored before the answers are cleared, so a failed send still leaves a row to retry.
        DatabaseClient.insertFormResponse(context, formResponse);

        // The form starts empty next time.
        clearAnswers();
        // The saved draft is deleted as well, so readAnswers cannot bring the submitted answers
        // back.
        DatabaseClient.removeFormAnswer(context, form.id);

        // Sends every pending response of the catalog, older ones included, with no callback.
        submitAllPendingForms(context, form.catalog_id);
        return SubmitResult.SUCCESS;
    }

    /**
     * The kept answer as sent; a grid with no answered row, or no answer at all, gives [].
     */
    private static JSONArray getResponse(int questionId, FormInputType type) {
        // A question that was never answered is sent as [].
        JSONArray answer = answers.get(questionId);
        if (answer == null) {
            return new JSONArray();
        }
        if (type.isGrid()) {
            for (int i = 0; i < answer.length(); i++) {
                JSONArray checked = answer.optJSONArray(i);
                // A row counts when it is a non-empty array or a non-empty string; one answered
                // row is enough to send the whole grid as kept.
                if (checked != null ? checked.length() > 0 : !TextUtils.isEmpty(answer.optString(i))) {
                    return answer;
                }
            }
            return new JSONArray();
        }
        return answer;
    }

    public static void submitAllPendingForms(Context context, int catalogId) {
        // Without a callback, the outcome is seen only in the stored rows.
        submitAllPendingForms(context, catalogId, null);
    }

    /**
     * Sends every stored response of the catalog, one after another. A response the server
     * answered with "success" or "fail" is removed; any other outcome keeps it for the next try,
     * its status set to the server message or the failure. callBack (tag CATALOG_FORM_RESPONSE)
     * hears "api_client_success" once when all were removed, "api_client_failed" otherwise, also
     * when none was pending. Called on the main thread the work moves to the sync thread.
     */
    public static void submitAllPendingForms(final Context context, final int catalogId, final APIClientCallBack callBack) {
        // From the main thread the work is posted to the sync worker under
        // THREAD_WHAT_SUBMIT_FORM; from any other thread it runs at once on the caller's thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTaskSubmitForms(context, catalogId, callBack);
                }
            }, APIConstant.THREAD_WHAT_SUBMIT_FORM, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTaskSubmitForms(context, catalogId, callBack);
        }
    }

    private static void doTaskSubmitForms(final Context context, int catalogId, final APIClientCallBack callBack) {
        ArrayList<DBFormResponseModel> pending = DatabaseClient.getPendingFormResponses(context, catalogId);
        ArrayList<DBFormResponseModel> toSend = new ArrayList<>();
        if (pending != null) {
            for (DBFormResponseModel formResponse : pending) {
                // Rows with no request body are skipped; they are neither sent nor removed here.
                if (formResponse != null && !TextUtils.isEmpty(formResponse.response)) {
                    toSend.add(formResponse);
                }
            }
        }
        if (toSend.isEmpty()) {
            // An empty queue is reported as failed, so the caller cannot tell it apart from a
            // failed send.
            if (callBack != null) callBack.onApiClientSuccess("api_client_failed", APITag.CATALOG_FORM_RESPONSE);
            return;
        }

        // The number of replies that must arrive before the callback runs.
        final int total = toSend.size();
        // [answers received, responses removed]; the callbacks may run on other threads.
        final int[] counts = {0, 0};

        for (final DBFormResponseModel formResponse : toSend) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSameThread", true);
            bundle.putString("response", formResponse.response);
            bundle.putInt("catalog_id", formResponse.catalog_id);
            bundle.putInt("form_id", formResponse.form_id);

            // Each response is handed to APIClient in turn, and replies are matched to their row
            // only through the captured formResponse.
            APIClient.submitFormResponse(context, new APIClientCallBack() {
                @Override
                public void onApiClientSuccess(String result, APITag apiTag) {
                    boolean removed = false;
                    // A failure string or a result that is not JSON skips parsing, and the raw
                    // result becomes the row's status.
                    JSONObject json = "api_client_failed".equalsIgnoreCase(result) ? null : JSONReader.getJSONObject(result);
                    if (json == null) {
                        DatabaseClient.updateStatusFormResponse(context, formResponse.id, result);
                    } else {
                        String status = JSONReader.getString(json, "status");
                        // A "success" or "fail" status is the server's final word, so the row is
                        // deleted either way and not retried.
                        if ("success".equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)) {
                            DatabaseClient.removeFormResponse(context, formResponse.id);
                            removed = true;
                        } else {
                            // Any other status keeps the row for the next call, with the server's
                            // message as its status.
                            DatabaseClient.updateStatusFormResponse(context, formResponse.id, JSONReader.getString(json, "message"));
                        }
                    }

                    boolean done;
                    boolean allRemoved;
                    // The lock makes each reply's count and check one step, so exactly one reply
                    // sees done true.
                    synchronized (counts) {
                        counts[0]++;
                        if (removed) counts[1]++;
                        // With 3 rows and 2 removed, the third reply sets done but not allRemoved,
                        // so "api_client_failed" is reported.
                        done = counts[0] == total;
                        allRemoved = counts[1] == total;
                    }
                    // Called outside the lock.
                    if (done && callBack != null) {
                        callBack.onApiClientSuccess(allRemoved ? "api_client_success" : "api_client_failed", APITag.CATALOG_FORM_RESPONSE);
                    }
                }
            }, bundle);
        }
    }

    //endregion
}
