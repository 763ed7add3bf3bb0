/*
 * Base list adapter that filters rows with a text query that subclasses match through
 * isValidQuery. It keeps two lists. One is the displayed list, which the caller owns and which the
 * filter rewrites in place. The other is a private snapshot copy that every filter pass searches.
 * Plain notifyDataSetChanged and update with clearAll refresh the snapshot from the displayed
 * list. The filter's own refresh passes false so that filtered rows never replace the snapshot.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public abstract class BaseFilterableAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * A snapshot of the unfiltered rows; it is replaced by a fresh copy, never edited in place.
     */
    private ArrayList<T> originalList;
    /**
     * The rows the view shows; filtering clears and refills this same list object.
     */
    protected ArrayList<T> list;
    private ArrayList<T> results;
    private Filter mFilter;
    protected Context mContext;

    protected LayoutInflater inflater;

    public BaseFilterableAdapter(Context context, ArrayList<T> list) {
        this.mContext = context;
        this.list = list;
        // The capacity falls back to 1 when the list is null; the snapshot then starts empty.
        int size = (list == null) ? 1 : list.size();
        this.originalList = new ArrayList<>(size);
        this.results = new ArrayList<>(size);
        this.inflater = LayoutInflater.from(context);
        addInOriginalList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so its results object is shared across passes.
        if (mFilter == null) {
            mFilter = new Filter() {
                Filter.FilterResults oResults = new Filter.FilterResults();

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    // The search runs against the snapshot, so a narrower query after a wider one
                    // still sees every row.
                    ArrayList<T> newList = getFilterResults(constraint.toString());
                    oResults.values = newList;
                    oResults.count = newList.size();
                    return oResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    ArrayList<T> tempList = (ArrayList<T>) results.values;
                    list.clear();
                    if (tempList != null && !tempList.isEmpty()){
                        list.addAll(tempList);
                    }
                    // Passing false keeps the snapshot intact; a plain refresh would copy the
                    // filtered rows into it.
                    notifyDataSetChanged(false);
                }
            };
        }
        return mFilter;
    }

    private ArrayList<T> getFilterResults(String query) {

        // An empty query returns the snapshot itself, so publishResults refills the display with
        // every row.
        ArrayList<T> tempList = originalList;

        if (!TextUtils.isEmpty(query)) {

            // The query is trimmed only after the emptiness check, so "  " reaches isValidQuery as
            // "".
            query = query.trim();
            results = new ArrayList<>(originalList.size());

            for (T t : originalList) {
                if (isValidQuery(t, query)) {
                    results.add(t);
                }
            }

            tempList = results;
        }
        return tempList;
    }

    protected abstract boolean isValidQuery(T t, String query);

    @Override
    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * With true, the snapshot is recopied from whatever the display holds at that moment.
     */
    public void notifyDataSetChanged(boolean updateOriginal) {
        super.notifyDataSetChanged();
        if (updateOriginal) {
            addInOriginalList(list);
        }
    }

    /**
     * With clearAll, the display and the snapshot both become the given rows. Without it, only the
     * snapshot changes, and the display catches up on the next filter pass.
     */
    public void update(ArrayList<T> originalList, boolean clearAll) {
        if (clearAll) {
            this.list.clear();
            if (originalList != null && !originalList.isEmpty()){
                this.list.addAll(originalList);
            }
            notifyDataSetChanged();
        } else {
            addInOriginalList(originalList);
        }
    }

    private void addInOriginalList(ArrayList<T> originalList) {
        ArrayList<T> updatedList = new ArrayList<>();
        if (originalList != null) {
            for (T listItem : originalList) {
                updatedList.add(listItem);
            }
        }
        this.originalList = updatedList;
    }

    /**
     * Matches case-insensitively; an empty or null source never matches, e.g. "Tea Shop" contains
     * "shop".
     */
    protected boolean isStringContains(String findFrom, String finding) {
        return !TextUtils.isEmpty(findFrom) && findFrom.toLowerCase().contains(finding.toLowerCase());
    }

    /**
     * A query that is not a number counts as 0, so "abc" equals a value of 0 and "7" equals 7.
     */
    protected boolean isEqual(int findFrom, String finding) {
        int finding2 = 0;
        try {
            finding2 = Integer.parseInt(finding);
        } catch (NumberFormatException e) {
        }
        return (findFrom == finding2);
    }

    public int getOriginalListCount() {
        return originalList.size();
    }
}
