/*
 * Builds a product comparison table. CompareProductData turns a product list and its per-product
 * package and specification maps into rows of cell objects. addCompareProducts then inflates those
 * rows into a horizontally scrolling TableLayout inside a container. The first row holds an empty
 * corner cell and then one cell per product, the middle rows hold a title cell and then one value
 * per product, and the last row holds remove buttons. fillData must run before addCompareProducts,
 * because addCompareProducts does nothing unless fillData last set the update flag. A
 * RemoveCallback receives the product whose remove button is tapped.
 */
package com.telmelix.android.user.misc.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class CompareProductsUtil {

    /**
     * Percent of the available width one column takes before stretching. Two columns total 80 and
     * fit; three total 120 and make the table scroll.
     */
    private static final float DEFAULT_WIDTH_PERCENTAGE = 40;

    private CompareProductsUtil() {

    }

    /**
     * Replaces the container's content only when data says the screen needs updating. An unchanged
     * product set leaves the old table in place, while empty rows clear the container and add
     * nothing. The catalog's theme screen colour tints the dividers and the edge shadows.
     */
    public static void addCompareProducts(final BaseActivity activity, final LinearLayout container, CompareProductData data, DBCatalogModel catalogModel, final RemoveCallback callback) {
        if (data == null || !data.isUpdateScreen) {
            return;
        }
        container.removeAllViews();
        if (data.rows == null || data.rows.isEmpty()) {
            return;
        }

        int theme_screen_color = activity.getColor(catalogModel.theme_screen_color, R.color.vp_theme_screen);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dataSet = inflater.inflate(R.layout.layout_data_set, container, false);

        dataSet.findViewById(R.id.layout_header_container).setVisibility(View.GONE);

        HorizontalScrollView horizontalScrollView = dataSet.findViewById(R.id.horizontal_scrollview);
        View left_shadow = dataSet.findViewById(R.id.left_shadow);
        View right_shadow = dataSet.findViewById(R.id.right_shadow);

        // Each shadow fades from a fully transparent to a fully opaque version of the same RGB:
        // white by default, the theme screen colour once that is applied. With the orientations
        // below, the opaque end sits at the outer edge of both the left and the right shadow.
        int start_decrease_color = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
        int end_decrease_color = Color.argb(255, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
        try {
            start_decrease_color = Color.argb(0, Color.red(theme_screen_color), Color.green(theme_screen_color), Color.blue(theme_screen_color));
            end_decrease_color = Color.argb(255, Color.red(theme_screen_color), Color.green(theme_screen_color), Color.blue(theme_screen_color));
        } catch (Exception e) {

        }

        ViewUtils.setGradient(left_shadow, GradientDrawable.Orientation.RIGHT_LEFT, start_decrease_color, end_decrease_color);
        ViewUtils.setGradient(right_shadow, GradientDrawable.Orientation.LEFT_RIGHT, start_decrease_color, end_decrease_color);

        TableLayout tableLayout = dataSet.findViewById(R.id.table_layout);

        activity.setColorFilterOnDrawable(tableLayout.getDividerDrawable(), theme_screen_color);

        int totalRowSize = data.rows.size();
        // Largest summed column percentage over all rows; after the loop it decides whether the
        // horizontal scrollbar is shown.
        float maxWidth = 0f;

        for (int row_index = 0; row_index < totalRowSize; row_index++) {
            ArrayList<CompareData> dataList = data.rows.get(row_index);

            TableRow tableRow = (TableRow) inflater.inflate(R.layout.layout_table_row, null, false);
            activity.setColorFilterOnDrawable(tableRow.getDividerDrawable(), theme_screen_color);

            // Widths are worked out in dp: the screen width minus both edge shadows is shared
            // among the cells.
            int totalShadowSize = Math.round(ViewUtils.getPxToDp(activity, (int) activity.getResources().getDimension(R.dimen.data_set_shadow_width))) * 2;
            int phoneWidthPx = DeviceUtils.getPhoneWidth(activity);
            int phoneWidthDp = Math.round(ViewUtils.getPxToDp(activity, phoneWidthPx));
            int availableWidth = phoneWidthDp - totalShadowSize;

            // Each column gets a fixed share of the width; stretched when the columns don't fill the screen
            int totalProduct = dataList.size();
            float availableFloatPer = 0f;
            for (int i = 0; i < totalProduct; i++) {
                availableFloatPer += DEFAULT_WIDTH_PERCENTAGE;
            }
            if (availableFloatPer > maxWidth) {
                maxWidth = availableFloatPer;
            }
            // Worked example: a key column plus two products sums to 120, so the multiplier
            // 100/120 is clamped to 1 and each cell gets 40% of the width, which makes the row
            // overflow and scroll. A key column plus one product sums to 80, so the multiplier is
            // 1.25 and each cell gets 50%. With 340 dp available, these give 136 dp and 170 dp.
            float multiplier = 100f / availableFloatPer;
            if (multiplier <= 1) {
                multiplier = 1;
            }
            float availableRatio = multiplier * DEFAULT_WIDTH_PERCENTAGE;
            float availableRatioPx = (availableWidth * availableRatio) / 100;
            int availableRatioDp = Math.round(availableRatioPx);

            for (int i = 0; i < totalProduct; i++) {
                CompareData productData = dataList.get(i);
                // LayoutParams take pixels, so the dp share is scaled by display density; at
                // density 2.0 a 136 dp cell becomes 272 px.
                TableRow.LayoutParams params = new TableRow.LayoutParams(Math.round(availableRatioDp * activity.getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);

                View rowView;
                // Cells are told apart by runtime type; EmptyCompareData and any unrecognised
                // CompareData both render as an empty cell.
                if (productData instanceof EmptyCompareData) {
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
                } else if (productData instanceof KeyCompareData) {
                    // Row titles are bold; value cells below use the same layout in normal weight.
                    KeyCompareData keyCompareData = (KeyCompareData) productData;
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
                    TextView titleTV = rowView.findViewById(R.id.title);
                    titleTV.setText(keyCompareData.key);
                    titleTV.setTypeface(titleTV.getTypeface(), Typeface.BOLD);
                    titleTV.setTextColor(ContextCompat.getColor(activity, R.color.vp_soft_black));
                } else if (productData instanceof ValueCompareData) {
                    ValueCompareData valueCompareData = (ValueCompareData) productData;
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
                    TextView titleTV = rowView.findViewById(R.id.title);
                    titleTV.setText(valueCompareData.value);
                    titleTV.setTextColor(ContextCompat.getColor(activity, R.color.vp_soft_black));
                } else if (productData instanceof ProductCompareData) {
                    ProductCompareData productCompareData = (ProductCompareData) productData;
                    DBProductModel product = productCompareData.product;
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_product_info, null, false);
                    ImageView logo = rowView.findViewById(R.id.logo);
                    TextView title = rowView.findViewById(R.id.title);
                    logo.setTag(1);
                    DBImageModel productLogo = null;
                    // A product with no logo of its own falls back to the catalog logo; with
                    // neither, the image view is hidden.
                    if (product.hasLogo()) {
                        productLogo = product.logo();
                    } else if (catalogModel.hasLogo()) {
                        productLogo = catalogModel.logo();
                    }

                    if (productLogo == null) {
                        logo.setVisibility(View.GONE);
                    } else {
                        logo.setVisibility(View.VISIBLE);
                        ImageUtils.setImageLarge(activity, logo, productLogo);
                    }
                    title.setText(product.title);
                } else if (productData instanceof RemoveCompareData) {
                    RemoveCompareData removeCompareData = (RemoveCompareData) productData;
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_btn, null, false);
                    TextView deleteTxt = rowView.findViewById(R.id.title);
                    deleteTxt.setText(LocalizeStringUtils.getString(activity, R.string.txt_remove));
                    // The listener holds this RemoveCompareData, so the callback gets the product
                    // of this column. The table itself is not changed here.
                    ViewUtils.setThemeProperty(deleteTxt, LocalizeStringUtils.getString(activity, R.string.txt_remove), activity.getThemeBGColor(), activity.getThemeTextColor(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.remove(removeCompareData.productCompareData.product);
                            }
                        }
                    });
                } else {
                    rowView = inflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
                }

                tableRow.addView(rowView, params);
            }
            tableLayout.addView(tableRow);
        }

        // Rows of up to 100 percent fit the screen, so the scrollbar is hidden; wider rows keep a
        // scrollbar that does not fade.
        if (maxWidth <= 100) {
            horizontalScrollView.setScrollbarFadingEnabled(true);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
        } else {
            horizontalScrollView.setScrollbarFadingEnabled(false);
            horizontalScrollView.setHorizontalScrollBarEnabled(true);
        }

        container.addView(dataSet);
    }

    /**
     * Title cell at the start of a package or specification row; toString gives the title for
     * print.
     */
    private static class KeyCompareData implements CompareData {
        private String key;

        private KeyCompareData(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /**
     * One product's price or specification text; an empty string when the product has no entry
     * under that row's title.
     */
    private static class ValueCompareData implements CompareData {
        private String value;

        public ValueCompareData(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Header cell for one product. Its product id keys the value lookups in addRows and the check
     * in isProductAlreadyExist.
     */
    private static class ProductCompareData implements CompareData {
        private DBProductModel product;

        public ProductCompareData(DBProductModel product) {
            this.product = product;
        }

        @Override
        public String toString() {
            return product.title;
        }
    }

    /**
     * Remove-button cell that points to the header cell of its column, so the callback gets the
     * same product instance the header shows.
     */
    private static class RemoveCompareData implements CompareData {
        private ProductCompareData productCompareData;

        public RemoveCompareData(ProductCompareData productCompareData) {
            this.productCompareData = productCompareData;
        }
    }

    /**
     * Corner cell of the header row and first cell of the remove row; addRows also uses it to mark
     * where the row title goes.
     */
    private static class EmptyCompareData implements CompareData {
    }

    /**
     * Marker type with no methods; cells are told apart with instanceof.
     */
    public interface CompareData {

    }

    /**
     * Holds the table as a list of rows. Each row lists its cells in the same column order as the
     * header row at index 0. isUpdateScreen is set only by fillData and read by
     * addCompareProducts.
     */
    public static class CompareProductData {
        public ArrayList<ArrayList<CompareData>> rows = new ArrayList<>();
        private boolean isUpdateScreen;

        /**
         * Rebuilds rows from the product list and the maps keyed by product id. If forceUpdate is
         * false and each given product is already in the header, rows are kept and isUpdateScreen
         * becomes false. Null products are skipped. An empty list clears rows but still asks for
         * an update, which empties the container.
         */
        public void fillData(DBCurrencyModel currency, LinkedList<DBProductModel> products, HashMap<Integer, ArrayList<DBSpecificationModel>> specMap, HashMap<Integer, ArrayList<DBPackageModel>> pkgMap, boolean forceUpdate) {
            isUpdateScreen = true;
            if (products == null || products.isEmpty()) {
                rows.clear();
                return;
            }
            if (isAllProductsSame(products) && !forceUpdate) {
                isUpdateScreen = false;
                return;
            }
            rows.clear();
            ArrayList<CompareData> headerRow = new ArrayList<>();
            headerRow.add(new EmptyCompareData());

            // TreeMaps keyed by title put the package rows, then the specification rows, in
            // ascending String order. Each inner map goes from product id to display text; a later
            // entry with the same title for the same product replaces the earlier one.
            TreeMap<String, HashMap<Integer, String>> specificationMap = new TreeMap<>();
            TreeMap<String, HashMap<Integer, String>> packageMap = new TreeMap<>();

            for (DBProductModel product : products) {
                if (product == null) {
                    continue;
                }
                ProductCompareData productCompareData = new ProductCompareData(product);
                headerRow.add(productCompareData);
                ArrayList<DBPackageModel> packages = pkgMap.get(product.id);
                for (DBPackageModel pkg : packages) {
                    HashMap<Integer, String> productPackages;
                    if (packageMap.containsKey(pkg.title)) {
                        productPackages = packageMap.get(pkg.title);
                    } else {
                        productPackages = new HashMap<>();
                    }
                    // Prices are formatted here with the given currency, so value cells hold text
                    // that is ready to show.
                    productPackages.put(product.id, StringUtils.getAmount(currency, pkg.price));
                    packageMap.put(pkg.title, productPackages);
                }

                ArrayList<DBSpecificationModel> specifications = specMap.get(product.id);
                for (DBSpecificationModel spec : specifications) {
                    HashMap<Integer, String> productSpecifications;
                    if (specificationMap.containsKey(spec.title)) {
                        productSpecifications = specificationMap.get(spec.title);
                    } else {
                        productSpecifications = new HashMap<>();
                    }
                    productSpecifications.put(product.id, spec.specification);
                    specificationMap.put(spec.title, productSpecifications);
                }
            }

            // The header goes in first so that isProductAlreadyExist finds it at index 0 on the
            // next call.
            rows.add(headerRow);

            addRows(headerRow, packageMap);

            addRows(headerRow, specificationMap);

            // The remove row mirrors the header: an empty corner, then one remove cell per product
            // column.
            ArrayList<CompareData> removeRow = new ArrayList<>();
            for (CompareData header : headerRow) {
                if (header instanceof EmptyCompareData) {
                    removeRow.add(new EmptyCompareData());
                } else if (header instanceof ProductCompareData) {
                    ProductCompareData productData = (ProductCompareData) header;
                    removeRow.add(new RemoveCompareData(productData));
                }
            }
            rows.add(removeRow);
        }

        /**
         * Adds one row per non-empty title: the title cell, then, in header order, each product's
         * text from the inner map, or an empty string when the product has none. Example: products
         * 1 and 2, where only product 1 has a package titled Basic, give the row Basic, product
         * 1's price, empty. The same method also builds the specification rows.
         */
        private void addRows(ArrayList<CompareData> headerRow, TreeMap<String, HashMap<Integer, String>> packageMap) {
            for (String packageTitle : packageMap.keySet()) {
                if (TextUtils.isEmpty(packageTitle)) {
                    continue;
                }
                HashMap<Integer, String> productPrices = packageMap.get(packageTitle);

                ArrayList<CompareData> valueRow = new ArrayList<>();
                for (CompareData header : headerRow) {
                    if (header instanceof EmptyCompareData) {
                        KeyCompareData keyTitle = new KeyCompareData(packageTitle);
                        valueRow.add(keyTitle);
                    } else if (header instanceof ProductCompareData) {
                        String price = "";
                        ProductCompareData productData = (ProductCompareData) header;
                        if (productPrices != null) {
                            String productPrice = productPrices.get(productData.product.id);
                            if (!TextUtils.isEmpty(productPrice)) {
                                price = productPrice;
                            }
                        }
                        ValueCompareData valueTitle = new ValueCompareData(price);
                        valueRow.add(valueTitle);
                    }
                }
                rows.add(valueRow);
            }
        }

        /**
         * True when each non-null product's id is among the header's product cells. With no rows
         * yet, any non-null product makes it false, and a list holding only nulls makes it true.
         */
        private boolean isAllProductsSame(LinkedList<DBProductModel> products) {
            for (DBProductModel product : products) {
                if (product != null && !isProductAlreadyExist(product.id)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Looks only at row 0, which fillData fills with the header.
         */
        private boolean isProductAlreadyExist(int productId) {
            if (rows.isEmpty()) {
                return false;
            }
            ArrayList<CompareData> header = rows.get(0);
            for (CompareData data : header) {
                if (data instanceof ProductCompareData) {
                    ProductCompareData productCompareData = (ProductCompareData) data;
                    if (productCompareData.product.id == productId) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Writes the table to standard output, one line per row with cells separated by two tabs.
         * Remove and empty cells print Object's default toString because they don't override it.
         */
        public void print() {
            int totalRow = rows.size();
            for (int i = 0; i < totalRow; i++) {
                ArrayList<CompareData> dataList = rows.get(i);
                for (CompareData data : dataList) {
                    System.out.print(data.toString() + "\t\t");
                }
                System.out.println();
            }
        }
    }

    /**
     * Called from a remove button's click listener with the product of that column.
     */
    public interface RemoveCallback {
        void remove(DBProductModel product);
    }
}
