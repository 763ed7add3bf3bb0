/*
 * Base for ListView-style adapters that can be filtered by text and highlight one selected item.
 * The constructor copies the items into originalList; the filter searches that copy using the
 * subclass's isValidQuery and swaps the matches into list. publishResults refreshes the view
 * without copying again, while the plain notifyDataSetChanged copies list again, so callers that
 * replace data use it. Selection compares selectedId with the id a subclass gives for each item,
 * both for row colours and for getSelectedIndex.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmelix.android.user.R;

import java.util.ArrayList;

public abstract class SearchBaseAdapter extends BaseAdapter implements Filterable {

    protected Context context;
    /**
     * Items currently shown; a filter result replaces this reference, so after filtering it no
     * longer points to the list given to the constructor.
     */
    protected ArrayList<?> list;
    /**
     * Id of the highlighted item, compared with getItemIdForSelectedId results and with the ids
     * that subclasses pass to checkSelected and setText.
     */
    public int selectedId;
    /**
     * Copy of the items that filtering searches, so narrowing the query and then widening it again
     * still finds every item.
     */
    private ArrayList<Object> originalList = new ArrayList<>();

    private int selectedColor;
    private int selectedTextColor;
    protected LayoutInflater inflater;
    private int unselectedColor;

    public SearchBaseAdapter(Context context, ArrayList<?> list, int selectedId, int selectedColor, int selectedTextColor, int unselectedColor) {
        this.context = context;
        this.list = list;
        this.selectedId = selectedId;
        inflater = LayoutInflater.from(context);
        this.selectedColor = selectedColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedColor = unselectedColor;

        addInOriginalList();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs this method off the main thread and then delivers the result to
                // publishResults on the main thread.
                ArrayList Udata = getFilterResults(constraint.toString());

                FilterResults results = new FilterResults();
                results.values = Udata;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                list = (ArrayList<?>) results.values;
                // Keep the unfiltered list so later queries search all items
                notifyDataSetChanged(false);
            }
        };
    }

    private ArrayList<?> getFilterResults(String s) {

        // An empty query returns a fresh copy of every item, which restores the full list when the
        // search box is cleared.
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>(originalList);
        }

        ArrayList posibleItem = new ArrayList();
        for (Object object : originalList) {
            if (isValidQuery(object, s)) {
                posibleItem.add(object);
            }
        }
        return posibleItem;
    }

    abstract protected boolean isValidQuery(Object object, String query);

    /**
     * Case-insensitive substring test: "Blue Widget" contains "widget", so it matches; an empty or
     * null original matches nothing.
     */
    protected boolean isStringContains(String original, String text) {
        if (TextUtils.isEmpty(original)) {
            return false;
        }
        return original.toLowerCase().contains(text.toLowerCase());
    }

    @Override
    public void notifyDataSetChanged() {
        // Any outside refresh takes a new copy of list; during an active filter, list holds the
        // matches, so the copy then holds only those matches.
        notifyDataSetChanged(true);
    }

    public void notifyDataSetChanged(boolean resetOriginalList) {
        super.notifyDataSetChanged();

        if (resetOriginalList) {
            addInOriginalList();
        }
    }

    /**
     * Clears before refilling so the copy mirrors list exactly, without entries left over from an
     * earlier copy.
     */
    private void addInOriginalList() {
        originalList.clear();
        for (Object modelGlobal : list) {
            originalList.add(modelGlobal);
        }
    }

    abstract int getItemIdForSelectedId(Object object);

    /**
     * Sets the row background from whether the row's id equals selectedId, and returns the same
     * view so getView can return it.
     */
    public View checkSelected(View view, int gotId) {

        if (gotId == selectedId) {
            view.setBackgroundColor(selectedColor);
        } else {
            view.setBackgroundColor(unselectedColor);
        }
        return view;
    }

    /**
     * Colours the text for the selected or unselected state, and hides the view when the text is
     * empty so the row has no blank line.
     */
    void setText(int gotId, TextView textView, String text) {

        if (selectedId == gotId) {
            textView.setTextColor(selectedTextColor);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.vp_black));
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Searches the list currently shown, so while filtering the result is the index among the
     * matches; returns -1 when the list is null, empty or lacks the selected id.
     */
    public int getSelectedIndex() {

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (getItemIdForSelectedId(list.get(i)) == selectedId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
