/*
 * Bulk-inserts a list of row objects into one SQLite table inside a single transaction, reusing
 * one compiled INSERT OR REPLACE statement for every row. The caller's BatchInterface supplies the
 * table, columns and rows, and fills an ordered BindData list per row; insertBatch binds that list
 * by position, executes, and returns the count of inserts that yielded a positive row id.
 */
package com.telmelix.android.user.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;

public class BatchInsertionHelper {

	private BatchInsertionHelper() {
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static int insertBatch(SQLiteDatabase db, BatchInterface batchInserter) {
		if (batchInserter == null)
			return 0;
		String tableName = batchInserter.getTableName();
		String[] columnNames = batchInserter.getColumns();
		int rowsAffected = 0;

		db.beginTransaction();
		batchInserter.getRows().size();
		SQLiteStatement statement = null;
		try {
			String columns = getCommaSepValues(columnNames);
			statement = db.compileStatement(
					"INSERT OR REPLACE INTO " + tableName + "(" + columns + ") VALUES(" + getEmptyValues(columnNames.length) + ")");
			ArrayList rows = batchInserter.getRows();
			ArrayList<BindData> bindData = new ArrayList<BindData>();
			for (Object row : rows) {
				// SQLite parameter indices start at 1, so the first BindData fills the first
				// listed column.
				int i = 1;

				// Lets clear the bind data list and then fill values according to columns
				bindData.clear();
				// Clearing both the list and the earlier bindings stops values from the previous
				// row leaking into positions this row leaves unset.
				statement.clearBindings();
				batchInserter.addValuesIntoBindDataList(bindData, row);
				for (BindData data : bindData) {
					// A null entry is skipped but still takes up its position
					BindData.insert(statement, i++, data);
				}

				// Add rows
				long rowid = statement.executeInsert();
				// executeInsert returns -1 when nothing was inserted, so only successful inserts,
				// including rows that replaced a conflicting one, are counted.
				if (rowid > 0) {
					rowsAffected++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (statement != null)
				statement.close();
			db.endTransaction();
		}
		return rowsAffected;
	}

	/**
	 * Builds the placeholder list; for example 3 gives "?,?,?" and 0 gives an empty string.
	 */
	private static String getEmptyValues(int length) {
		String placeHolders = "";
		for (int i = 0; i < length; i++) {
			placeHolders += "?";
			placeHolders += i != (length - 1) ? "," : "";
		}
		return placeHolders;
	}

	/**
	 * Joins names with commas and no spaces; for example {"id","name"} gives "id,name", and null
	 * or empty input gives an empty string.
	 */
	private static String getCommaSepValues(String[] columnNames) {
		if (columnNames == null || columnNames.length < 1)
			return "";

		int length = columnNames.length;
		String colList = "";
		for (int i = 0; i < length; i++) {
			colList += columnNames[i];
			colList += i != (length - 1) ? "," : "";
		}

		return colList;
	}

	public interface BatchInterface<T> {

		// Get table name to batch insert into
		String getTableName();

		// Table's columns
		String[] getColumns();

		// List of objects
		ArrayList<T> getRows();

		// this method implementer can add actual values to Binddata list and Insertion helper take care of actual binding of values
		void addValuesIntoBindDataList(ArrayList<BindData> toBeBoundDataList, T t);
	}

	public static class BindData {
		String valueStr;
		long valueLong;
		BindDataType type;
		byte[] valueBlob;

		public BindData(String valueStr) {
			super();
			this.type = BindDataType.STRING;
			this.valueStr = valueStr;
		}

		public BindData(long valueLong) {
			super();
			this.type = BindDataType.LONG;
			this.valueLong = valueLong;
		}

		/**
		 * A double is kept as its String.valueOf text and bound as a string; for example 2.5 binds
		 * as "2.5".
		 */
		public BindData(double valueDouble) {
			this(String.valueOf(valueDouble));
		}

		public BindData(int index, byte[] valueBlob) {
			super();
			this.type = BindDataType.BLOB;
			this.valueBlob = valueBlob;
		}

		static void insert(SQLiteStatement statement, int index, BindData bindData) {
			if (bindData == null)
				return;

			switch (bindData.type) {
			case STRING:
				// TextUtils.isEmpty is true for null as well as for "", so a null string binds as
				// an empty string rather than SQL NULL.
				statement.bindString(index, TextUtils.isEmpty(bindData.valueStr) ? "" : bindData.valueStr);
				break;
			case BLOB:
				statement.bindBlob(index, bindData.valueBlob);
				break;
			case LONG:
				statement.bindLong(index, bindData.valueLong);
				break;
			case NULL:
				statement.bindNull(index);
				break;
			default:
				break;
			}
		}
	}

	private enum BindDataType {
		STRING, BLOB, LONG, NULL
	}
}
