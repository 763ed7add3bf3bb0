/*
 * Lists scripts as rows that show only their title, using one layout for every row. Tapping a row
 * passes that row's DBScriptModel to the OnClickListener set through setOnClickListener; until a
 * listener is set, taps do nothing. The list passed to the constructor is kept as given, so
 * getItemCount reflects changes the caller makes to it once the adapter is notified.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ScriptAdapter extends RecyclerView.Adapter {

    /**
     * Null until setOnClickListener is called; each tap checks it again, so setting it after rows
     * are bound still works.
     */
    private OnClickListener listener;
    private Context context;
    private ArrayList<DBScriptModel> list;
    private LayoutInflater layoutInflater;
    public ScriptAdapter(Context context, ArrayList<DBScriptModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_script_list_item, parent, false);
        return new ScriptHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the holder type check; onCreateViewHolder only creates ScriptHolder, so the
        // check passes for holders this adapter creates.
        final DBScriptModel scriptModel = list.get(position);

        if (holder instanceof ScriptHolder) {
            ScriptHolder scriptHolder = (ScriptHolder) holder;
            ViewUtils.setText(scriptHolder.tvTitle, scriptModel.title);

            // The click listener is replaced on every bind, so a recycled row reports the script
            // it currently shows.
            scriptHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(scriptModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ScriptHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;

        public ScriptHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.title);
        }
    }

    public interface OnClickListener {
        void onViewClick(DBScriptModel scriptModel);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
