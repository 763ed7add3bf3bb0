/*
 * Renders search suggestion rows from a cursor, showing each row's title in gray on white and
 * reporting taps through Callback with the row id, a query string and the row's search source. The
 * adapter starts with no cursor and flag 0, so rows appear only once a cursor is supplied through
 * the CursorAdapter methods. The static getters read columns by name and fall back to a default
 * when the cursor or column is absent.
 */
package com.telmelix.android.user.ui.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;

public class SearchSuggestionAdapter extends CursorAdapter {
    private final LayoutInflater layoutInflater;
    private Callback callback;

    public SearchSuggestionAdapter(Context context, Callback callback) {
        super(context, null, 0);
        layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.layout_search_suggestion_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int id = getInt(cursor, "id");
        String title = getString(cursor, "title");
        String query = getString(cursor, "_search_query");
        final String searchSource = getString(cursor, "_search_source");

        view.setBackgroundColor(Color.WHITE);

        TextView textView = view.findViewById(R.id.title);
        textView.setTextColor(Color.GRAY);
        textView.setText(title);

        // A row with no search source reports its _search_query value; a row with one reports its
        // displayed title instead.
        final String fixedQuery = TextUtils.isEmpty(searchSource) ? query : title;

        // Set on every bind so a recycled view reports the values of the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onItemClick(id, fixedQuery, searchSource);
            }
        });
    }

    public static String getString(Cursor cursor, String column) {
        if (cursor == null) return "";
        int index = cursor.getColumnIndex(column);

        return index < 0 ? "" : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        if (cursor == null) return -1;
        int index = cursor.getColumnIndex(column);

        return index < 0 ? 0 : cursor.getInt(index);
    }

    public interface Callback {
        void onItemClick(int id, String fixedQuery, String source);
    }
}
