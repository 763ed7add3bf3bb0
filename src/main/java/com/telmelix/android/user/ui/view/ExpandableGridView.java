/*
 * Shows the cells of an ExpandableListAdapter as a two-column grid by wrapping that adapter in
 * GridAdapter, which reports one child per row and builds each row as a horizontal LinearLayout of
 * cells. The wrapped adapter still supplies group headers, group data and each cell view, and
 * receives the data observers, so its change notifications refresh the grid directly. Row views
 * and padding cells are recycled in place rather than rebuilt.
 */
package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView that lays each group's children out in rows of two, as a grid under the
 * group header. Groups are kept expanded: a tap on a header does not collapse it.
 */
public class ExpandableGridView extends ExpandableListView {

    public static final int NUM_COLUMNS = 2;

    public ExpandableGridView(Context context) {
        super(context);
        init();
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Null removes the expand/collapse arrow beside each header.
        setGroupIndicator(null);
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the list never runs its default toggle.
                return true;
            }
        });
    }

    /**
     * The adapter's children are shown NUM_COLUMNS to a row; its getChildView is called for each
     * cell with the cell's own position.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Null is passed through so the list can be cleared.
        super.setAdapter(adapter == null ? null : new GridAdapter(adapter));
    }

    /**
     * Turns an adapter of cells into an adapter of rows of cells.
     */
    private static class GridAdapter extends BaseExpandableListAdapter {
        /**
         * Marks the empty cells that pad a group's last row, so they are never handed to the
         * wrapped adapter for reuse.
         */
        private static final Object PLACEHOLDER = new Object();

        private final ExpandableListAdapter cells;

        GridAdapter(ExpandableListAdapter cells) {
            this.cells = cells;
        }

        @Override
        public int getGroupCount() {
            return cells.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Ceiling division: 5 cells give (5 + 1) / 2 = 3 rows, and 0 cells give 0 rows.
            return (cells.getChildrenCount(groupPosition) + NUM_COLUMNS - 1) / NUM_COLUMNS;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return cells.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A row's data is its first cell, so row 2 returns cell 4.
            return cells.getChild(groupPosition, childPosition * NUM_COLUMNS);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return cells.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Row ids are just positions, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return cells.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout row;
            // The tag marks rows built here, so a convertView of any other kind is never taken
            // apart.
            if (convertView instanceof LinearLayout && convertView.getTag() == GridAdapter.class) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setTag(GridAdapter.class);
            }

            // With 5 cells, row 2 puts cell 4 in column 0, flagged as the last child, and a
            // placeholder in column 1.
            int count = cells.getChildrenCount(groupPosition);
            for (int column = 0; column < NUM_COLUMNS; column++) {
                int index = childPosition * NUM_COLUMNS + column;
                View old = column < row.getChildCount() ? row.getChildAt(column) : null;
                View cell;
                if (index < count) {
                    // A placeholder is never offered to the wrapped adapter as a view to reuse,
                    // since that adapter did not create it.
                    View reusable = old == null || old.getTag() == PLACEHOLDER ? null : old;
                    cell = cells.getChildView(groupPosition, index, index == count - 1, reusable, row);
                    cell.setVisibility(View.VISIBLE);
                } else {
                    cell = old != null && old.getTag() == PLACEHOLDER ? old : new View(parent.getContext());
                    cell.setTag(PLACEHOLDER);
                    // Invisible rather than gone, so the placeholder keeps its share of the width
                    // and a lone last cell stays half-width.
                    cell.setVisibility(View.INVISIBLE);
                }
                // The column slot is swapped only when the view changed, so reused cells are not
                // detached and re-added.
                if (cell != old) {
                    if (old != null) {
                        row.removeViewAt(column);
                    }
                    row.addView(cell, column);
                }
                // Zero width with weight 1 splits the row equally between the columns.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as a whole.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
            // the list.
            cells.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            cells.unregisterDataSetObserver(observer);
        }
    }
}
