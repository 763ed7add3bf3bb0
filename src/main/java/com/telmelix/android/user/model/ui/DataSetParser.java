package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a product's data sets: a JSON array of tables, each
 * {"header": "...", "rows": [["a", "b"], ...], "col_configs": [{...}, ...], "row_configs": [{...}, ...]}.
 * A config is {"type", "width", "align", "vertical", "style", "color", "background"}; every key is
 * optional.
 */
public class DataSetParser {

    private DataSetParser() {
    }

    /**
     * True when the string holds no data set with at least one row.
     */
    public static boolean isEmptyDataSet(String json) {
        return parse(json).isEmpty();
    }

    /**
     * Never null. Tables without rows are left out. Each kept table has one row config per row and
     * one column config per column of its widest row, so DataSetUtils can index both freely.
     */
    public static ArrayList<DataSet> parse(String json) {
        ArrayList<DataSet> dataSets = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return dataSets;
        }

        JSONArray jArrSets;
        try {
            jArrSets = new JSONArray(json);
        } catch (JSONException e) {
            // A single table may come as a plain object.
            JSONObject jSet = JSONReader.getJSONObject(json);
            if (jSet == null) {
                return dataSets;
            }
            jArrSets = new JSONArray().put(jSet);
        }

        int setCount = jArrSets.length();
        for (int index = 0; index < setCount; index++) {
            DataSet dataSet = parseDataSet(JSONReader.getJSONObject(jArrSets, index));
            if (dataSet != null) {
                dataSets.add(dataSet);
            }
        }
        return dataSets;
    }

    private static DataSet parseDataSet(JSONObject jSet) {
        if (jSet == null) {
            return null;
        }
        JSONArray jRows = JSONReader.getJSONArray(jSet, "rows");
        if (jRows == null || jRows.length() == 0) {
            return null;
        }

        DataSet dataSet = new DataSet();
        dataSet.header = JSONReader.getString(jSet, "header");

        int maxCols = 0;
        int rowCount = jRows.length();
        ArrayList<Integer> rowSourceKeys = new ArrayList<>();
        for (int rowKey = 0; rowKey < rowCount; rowKey++) {
            JSONArray jCols = jRows.optJSONArray(rowKey);
            if (jCols == null) {
                continue;
            }
            ArrayList<String> cols = new ArrayList<>(jCols.length());
            for (int colKey = 0; colKey < jCols.length(); colKey++) {
                cols.add(jCols.isNull(colKey) ? "" : jCols.optString(colKey));
            }
            dataSet.rows.add(cols);
            rowSourceKeys.add(rowKey);
            maxCols = Math.max(maxCols, cols.size());
        }
        if (dataSet.rows.isEmpty() || maxCols == 0) {
            return null;
        }

        // Columns are shown as text and share the width evenly unless their config says otherwise.
        float defaultWidth = 100f / maxCols;
        JSONArray jColConfigs = JSONReader.getJSONArray(jSet, "col_configs");
        for (int colKey = 0; colKey < maxCols; colKey++) {
            DataSetConfig config = DataSetConfig.parse(jColConfigs == null ? null : JSONReader.getJSONObject(jColConfigs, colKey), ConfigType.TEXT);
            if (config.widthInPercentage <= 0) {
                config.widthInPercentage = defaultWidth;
            }
            dataSet.colConfigs.add(config);
        }

        // Row configs only override: what they leave unset comes from the column.
        JSONArray jRowConfigs = JSONReader.getJSONArray(jSet, "row_configs");
        for (int rowKey = 0; rowKey < dataSet.rows.size(); rowKey++) {
            dataSet.rowConfigs.add(DataSetConfig.parse(jRowConfigs == null ? null : JSONReader.getJSONObject(jRowConfigs, rowSourceKeys.get(rowKey)), ConfigType.NONE));
        }
        return dataSet;
    }

    /**
     * One table: its header, its rows of cells and the configs of its rows and columns.
     */
    public static class DataSet {
        public String header = "";
        public ArrayList<ArrayList<String>> rows = new ArrayList<>();
        public ArrayList<DataSetConfig> rowConfigs = new ArrayList<>();
        public ArrayList<DataSetConfig> colConfigs = new ArrayList<>();
    }

    /**
     * Look of a row or a column. NONE, null and a width of 0 mean "not set".
     */
    public static class DataSetConfig {
        public enum Align {LEFT, RIGHT, CENTER, NONE}

        public enum Vertical {TOP, BOTTOM, CENTER, NONE}

        public enum Style {NORMAL, BOLD, ITALIC, BOLD_ITALIC, NONE}

        public ConfigType type = ConfigType.NONE;
        public float widthInPercentage;
        public Align align = Align.NONE;
        public Vertical vertical = Vertical.NONE;
        public Style style = Style.NONE;
        public String color;
        public String background;

        static DataSetConfig parse(JSONObject jConfig, ConfigType defaultType) {
            DataSetConfig config = new DataSetConfig();
            config.type = defaultType;
            if (jConfig == null) {
                return config;
            }
            config.type = ConfigType.getByName(JSONReader.getString(jConfig, "type"), defaultType);
            config.widthInPercentage = (float) JSONReader.getDouble(jConfig, "width", 0);
            config.align = getEnum(Align.class, JSONReader.getString(jConfig, "align"), Align.NONE);
            config.vertical = getEnum(Vertical.class, JSONReader.getString(jConfig, "vertical"), Vertical.NONE);
            config.style = getEnum(Style.class, JSONReader.getString(jConfig, "style"), Style.NONE);
            config.color = JSONReader.getString(jConfig, "color", null);
            config.background = JSONReader.getString(jConfig, "background", null);
            return config;
        }

        /**
         * Combines a row's config with a column's: each value the row sets wins, the rest comes
         * from the column. Either may be null.
         */
        public static DataSetConfig getPriorityDataSetConfig(DataSetConfig rowConfig, DataSetConfig colConfig) {
            if (rowConfig == null) {
                return colConfig == null ? new DataSetConfig() : colConfig;
            }
            if (colConfig == null) {
                return rowConfig;
            }
            DataSetConfig config = new DataSetConfig();
            config.type = rowConfig.type != ConfigType.NONE ? rowConfig.type : colConfig.type;
            config.widthInPercentage = rowConfig.widthInPercentage > 0 ? rowConfig.widthInPercentage : colConfig.widthInPercentage;
            config.align = rowConfig.align != Align.NONE ? rowConfig.align : colConfig.align;
            config.vertical = rowConfig.vertical != Vertical.NONE ? rowConfig.vertical : colConfig.vertical;
            config.style = rowConfig.style != Style.NONE ? rowConfig.style : colConfig.style;
            config.color = !TextUtils.isEmpty(rowConfig.color) ? rowConfig.color : colConfig.color;
            config.background = !TextUtils.isEmpty(rowConfig.background) ? rowConfig.background : colConfig.background;
            return config;
        }
    }

    /**
     * Case-insensitive lookup of a constant by name ("bold_italic" gives BOLD_ITALIC); null or
     * unknown names give def.
     */
    static <E extends Enum<E>> E getEnum(Class<E> type, String name, E def) {
        if (!TextUtils.isEmpty(name)) {
            for (E value : type.getEnumConstants()) {
                if (value.name().equalsIgnoreCase(name.trim())) {
                    return value;
                }
            }
        }
        return def;
    }
}
