/*
 * Builds a table view from a parsed data set and appends it to a container. addDataSet inflates
 * the table layout and tints its edge shadows and dividers with the product's or catalog's screen
 * color. For each cell it then takes the config chosen from that row's and that column's configs
 * to set the cell's width, content type, alignment, colors and font style. Column widths are
 * percentages of the screen width minus the two edge shadows, and rows that add up to over 100
 * percent make the table wider than the screen, which turns the horizontal scroll bar on. Valid
 * email, phone and web cells show an icon that logs an analytics event and then opens the matching
 * intent.
 */
package com.telmelix.android.user.misc.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.ContactUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ConfigType;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Helper class for provided utility methods for dataset views.
 */
public class DataSetUtils {

    /**
     * Needs a non-null product, and a non-null catalog when the product has no screen color. Needs
     * at least as many row configs as rows and as many column configs as the longest row has
     * cells, since both are read by index with no bounds check.
     */
    public static void addDataSet(final BaseActivity activity,
                                  LinearLayout linearContainer,
                                  DataSetParser.DataSet dataSet,
                                  DBCatalogModel catalog,
                                  DBProductModel product,
                                  DBCurrencyModel currency,
                                  final AnalyticsConstants.THEME mTheme,
                                  final AnalyticsConstants.PAGE mPage) {
        // A null or empty data set adds nothing to the container.
        if (dataSet == null || dataSet.rows == null || dataSet.rows.isEmpty()) {
            return;
        }

        // The product's own screen color wins when it is non-empty, otherwise the catalog's is
        // used, with the resource color passed as the fallback.
        final int theme_screen_color = activity.getColor(
                TextUtils.isEmpty(product.theme_screen_color) ?
                        catalog.theme_screen_color : product.theme_screen_color,
                R.color.vp_theme_screen);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view =
                inflater.inflate(R.layout.layout_data_set,
                        linearContainer, false);

        TextView heading = view.findViewById(R.id.heading);
        heading.setEnabled(false);
        heading.setText(dataSet.header);

        activity.setThemeBGColor(view.findViewById(R.id.shadow));

        HorizontalScrollView scrollView = view.findViewById(R.id.horizontal_scrollview);

        View viewLeft = view.findViewById(R.id.left_shadow);
        View viewRight = view.findViewById(R.id.right_shadow);

        // The defaults are white, fully transparent and fully opaque, and they stay in place only
        // if the block below throws.
        int startColor = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
        int endColor = Color.argb(255, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));

        try {
            // Keeps the theme color's RGB and forces alpha to 0 and 255, so both gradient ends
            // share one hue.
            startColor = Color.argb(0, Color.red(theme_screen_color), Color.green(theme_screen_color), Color.blue(theme_screen_color));
            endColor = Color.argb(255, Color.red(theme_screen_color), Color.green(theme_screen_color), Color.blue(theme_screen_color));
        } catch (Exception e) {
            //default
        }

        // With RIGHT_LEFT the transparent start sits on the right, so the left shadow is opaque at
        // the outer edge; the right shadow mirrors it, and content fades into the screen color at
        // both ends.
        ViewUtils.setGradient(viewLeft, GradientDrawable.Orientation.RIGHT_LEFT, startColor, endColor);
        ViewUtils.setGradient(viewRight, GradientDrawable.Orientation.LEFT_RIGHT, startColor, endColor);

        final TableLayout vertical = view.findViewById(R.id.table_layout);

        final Drawable dividerTable = vertical.getDividerDrawable();
        activity.setColorFilterOnDrawable(dividerTable, theme_screen_color);

        ArrayList<ArrayList<String>> rows = dataSet.rows;

        // Holds the largest per-row sum of width percentages and decides at the end whether scroll
        // bars are shown.
        float maxWidth = 0;
        int rowCount = rows.size();
        for (int rowKey = 0; rowKey < rowCount; rowKey++) {
            ArrayList<String> cols = rows.get(rowKey);
            DataSetParser.DataSetConfig dataSetRowConfig = dataSet.rowConfigs.get(rowKey);

            // One TableRow per data row; its dividers are tinted the same as the table's.
            TableRow widthIdentifier = (TableRow) inflater.inflate(R.layout.layout_table_row, null, false);
            activity.setColorFilterOnDrawable(widthIdentifier.getDividerDrawable(), theme_screen_color);

            // Both edge shadows are taken off the screen width, e.g. a 1080 px screen with 24 px
            // shadows leaves a 1032 px table width.
            int scrollPaddingInPx = (int) activity.getResources().getDimension(R.dimen.data_set_shadow_width);
            scrollPaddingInPx = scrollPaddingInPx * 2;

            int phoneWidth = DeviceUtils.getPhoneWidth(activity);
            int tableWidth = phoneWidth - scrollPaddingInPx;

            int colCount = cols.size();
            float totalWidthInPercentage = 0f;

            // First pass: adds up this row's effective column widths so the second pass can scale
            // them.
            for (int keyItem = 0; keyItem < colCount; keyItem++) {
                DataSetParser.DataSetConfig dataSetColConfig = dataSet.colConfigs.get(keyItem);
                DataSetParser.DataSetConfig dataSetConfig = DataSetParser.DataSetConfig.getPriorityDataSetConfig(dataSetRowConfig, dataSetColConfig);

                float widthInPercentage = dataSetConfig.widthInPercentage;
                totalWidthInPercentage = totalWidthInPercentage + widthInPercentage;
            }

            maxWidth = (totalWidthInPercentage > maxWidth) ? totalWidthInPercentage : maxWidth;

            // Rows under 100 percent are stretched to fill the table, e.g. a sum of 80 gives 1.25,
            // so a 40 percent column becomes 50 percent, or 516 px of 1032. Sums of 100 or more
            // keep their widths because the factor is clamped to 1. A sum of 0 gives an infinite
            // factor, each width becomes NaN, and Math.round turns that into 0.
            float transformer = 100f / totalWidthInPercentage;
            if (transformer <= 1f) {
                transformer = 1f;
            }

            for (int keyItem = 0; keyItem < colCount; keyItem++) {
                // Second pass: builds each cell using the same per-cell config as the first pass.
                DataSetParser.DataSetConfig dataSetColConfig = dataSet.colConfigs.get(keyItem);
                DataSetParser.DataSetConfig dataSetConfig = DataSetParser.DataSetConfig.getPriorityDataSetConfig(dataSetRowConfig, dataSetColConfig);

                float widthInPercentage = dataSetConfig.widthInPercentage;
                widthInPercentage = widthInPercentage * transformer;
                float width = tableWidth * widthInPercentage / 100f;
                width = Math.round(width);

                String value = cols.get(keyItem);

                // The width is fixed in pixels, and the height fills the row.
                TableRow.LayoutParams params = new TableRow.LayoutParams((int) width, TableRow.LayoutParams.MATCH_PARENT);


                View cellValue = inflater.inflate(R.layout.layout_table_row_item, null, false);

                ImageView image = cellValue.findViewById(R.id.image);
                TextView title = cellValue.findViewById(R.id.title);


                switch (dataSetConfig.type) {
                    case TEXT:
                        title.setText(value);
                        break;
                    // Spaces and commas are stripped before parsing, e.g. "1, 234.5" becomes
                    // "1234.5". If parsing fails, the raw text is shown.
                    case CURRENCY:
                        try {
                            String replaceCurrency = value.replaceAll("[\\s,]", "");
                            double amount = Double.parseDouble(replaceCurrency);
                            title.setText(StringUtils.getAmount(currency, amount));
                        } catch (Exception e) {
                            title.setText(value);
                        }

                        break;
                    case COLOR:
                        // The title is hidden before parsing, so a value that Color.parseColor
                        // rejects needs the catch to bring the text back.
                        try {
                            title.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);

                            // Whitespace is removed first, so "# FF0000" parses the same as
                            // "#FF0000".
                            int colorValue = Color.parseColor(value.replaceAll("\\s", ""));
                            image.setBackgroundColor(colorValue);
                        } catch (Exception e) {
                            title.setVisibility(View.VISIBLE);
                            image.setVisibility(View.GONE);

                            title.setText(value);
                        }
                        break;
                    case EMAIL:
                        final String email = value;

                        // Only a valid address gets the clickable mail icon; any other value stays
                        // plain text.
                        boolean emailValid = ContactUtil.isEmailValid(email);
                        if (emailValid) {
                            title.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);

                            image.setImageResource(R.drawable.icon_mail_black);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The event is logged before the intent is launched, and the
                                    // data set header goes with the address to the mail intent.
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.CONTACT_EMAIL, mPage,
                                            AnalyticsConstants.TRIGGER.DATASETS), product);
                                    IntentUtils.launchMailIntent(activity, email, dataSet.header);
                                }
                            });
                        } else {
                            title.setVisibility(View.VISIBLE);
                            image.setVisibility(View.GONE);

                            title.setText(email);
                        }

                        break;
                    case PHONE:
                        final String phoneNumber = value;

                        // Only a number accepted by ContactUtil gets the clickable phone icon.
                        boolean phoneValid = ContactUtil.isValidNumber(phoneNumber);
                        if (phoneValid) {
                            title.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);

                            image.setImageResource(R.drawable.icon_phone_black);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.CONTACT_PHONE, mPage,
                                            AnalyticsConstants.TRIGGER.DATASETS), product);
                                    IntentUtils.launchCallIntent(activity, phoneNumber);
                                }
                            });
                        } else {
                            title.setVisibility(View.VISIBLE);
                            image.setVisibility(View.GONE);

                            title.setText(phoneNumber);
                        }

                        break;
                    case WEB:
                        // Only a URL accepted by URLUtil.isValidUrl gets the clickable web icon,
                        // and a click opens the raw value.
                        boolean webUrl = URLUtil.isValidUrl(value);
                        if (webUrl) {
                            title.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);

                            image.setImageResource(R.drawable.icon_web_black);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme,
                                            AnalyticsConstants.EVENT.WEB, mPage,
                                            AnalyticsConstants.TRIGGER.DATASETS), product);
                                    IntentUtils.launchUrlIntent(activity, value);
                                }
                            });
                        } else {
                            title.setVisibility(View.VISIBLE);
                            image.setVisibility(View.GONE);

                            title.setText(value);
                        }

                        break;
                    case NUMBER:
                        try {
                            // Parsed like CURRENCY, but formatted through the same helper with an
                            // extra false argument.
                            String replaceCurrency = value.replaceAll("[\\s,]", "");
                            double amount = Double.parseDouble(replaceCurrency);
                            title.setText(StringUtils.getAmount(currency, amount, false));
                        } catch (Exception e) {
                            title.setText(value);
                        }
                        break;

                    // NONE leaves the cell exactly as the layout inflates it.
                    case NONE:
                    default:
                        break;
                }

                // The cast requires the image to sit directly inside a FrameLayout in
                // layout_table_row_item.
                FrameLayout.LayoutParams imageParam = (FrameLayout.LayoutParams) image.getLayoutParams();

                // Keeps the horizontal flag so the vertical switch can OR it in, e.g. RIGHT |
                // BOTTOM. With align NONE, only the vertical flag is applied.
                int gravity = Gravity.NO_GRAVITY;

                switch (dataSetConfig.align) {
                    case LEFT:
                        title.setGravity(Gravity.LEFT);
                        imageParam.gravity = Gravity.LEFT;
                        gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        title.setGravity(Gravity.RIGHT);
                        imageParam.gravity = Gravity.RIGHT;
                        gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        title.setGravity(Gravity.CENTER_HORIZONTAL);
                        imageParam.gravity = Gravity.CENTER_HORIZONTAL;
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case NONE:
                    default:
                        break;
                }

                // When vertical is not NONE, this replaces the title gravity set just above with
                // the combined value.
                switch (dataSetConfig.vertical) {
                    case TOP:
                        title.setGravity(gravity | Gravity.TOP);
                        imageParam.gravity = gravity | Gravity.TOP;
                        break;
                    case BOTTOM:
                        title.setGravity(gravity | Gravity.BOTTOM);
                        imageParam.gravity = gravity | Gravity.BOTTOM;
                        break;
                    case CENTER:
                        title.setGravity(gravity | Gravity.CENTER_VERTICAL);
                        imageParam.gravity = gravity | Gravity.CENTER_VERTICAL;
                        break;
                    case NONE:
                    default:
                        break;
                }

                // The config's text color is used, falling back to soft black.
                title.setTextColor(ViewUtils.getColorInt(dataSetConfig.color,
                        ContextCompat.getColor(activity, R.color.vp_soft_black)));

                // COLOR cells are skipped so the parsed swatch background is not painted over, and
                // NONE cells keep their inflated image.
                if (dataSetConfig.type != ConfigType.COLOR && dataSetConfig.type != ConfigType.NONE) {
                    image.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background,
                            ContextCompat.getColor(activity, R.color.vp_white)));
                    image.setColorFilter(ViewUtils.getColorInt(dataSetConfig.color,
                            ContextCompat.getColor(activity, R.color.vp_soft_black)));
                }

                // The cell and the title share the config's background, with white as the
                // fallback.
                cellValue.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background,
                        ContextCompat.getColor(activity, R.color.vp_white)));
                title.setBackgroundColor(ViewUtils.getColorInt(dataSetConfig.background,
                        ContextCompat.getColor(activity, R.color.vp_white)));

                // The current typeface family is kept and only its style changes.
                Typeface typeFace = title.getTypeface();

                switch (dataSetConfig.style) {
                    case NORMAL:
                        title.setTypeface(typeFace, Typeface.NORMAL);
                        break;
                    case BOLD:
                        title.setTypeface(typeFace, Typeface.BOLD);
                        break;
                    case ITALIC:
                        title.setTypeface(typeFace, Typeface.ITALIC);
                        break;
                    case BOLD_ITALIC:
                        title.setTypeface(typeFace, Typeface.BOLD_ITALIC);
                        break;
                    case NONE:
                    default:
                        break;
                }

                // Each cell is added with its computed pixel width, so a row's widths can add up
                // to more than the screen.
                widthIdentifier.addView(cellValue, params);
            }

            vertical.addView(widthIdentifier);
        }

        // Scroll bars are shown only when some row went past 100 percent and the table overflows
        // the screen.
        if (maxWidth <= 100f) {
            scrollView.setScrollbarFadingEnabled(true);
            scrollView.setHorizontalScrollBarEnabled(false);
        } else {
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.setHorizontalScrollBarEnabled(true);
        }


        // The view is attached only after every row has been built.
        linearContainer.addView(view);
    }
}
