/*
 * Lists forms as rows of title and description taken from the caller's list, using one view type.
 * Each bind sets the texts and a row click handler that hands the bound form to the listener
 * registered through setOnClickListener, looked up at click time so it can be set after binding.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class FormAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DBFormModel> list;
    private OnClickListener listener;

    public FormAdapter(Context context, ArrayList<DBFormModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.theme1_form_list_item, parent, false);
        return new FormHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The form is captured at bind time, so a click reports this form even if the holder's
        // position changes later without a rebind.
        final DBFormModel formModel = list.get(position);
        // Always true, since onCreateViewHolder only creates FormHolder instances.
        if (holder instanceof FormHolder) {
            FormHolder formHolder = (FormHolder) holder;

            ViewUtils.setText(formHolder.tvFormTitle, formModel.title);
            ViewUtils.setText(formHolder.tvFormDescription, formModel.description);

            formHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(formModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list directly, so changes to it appear only after the matching
        // notify call.
        return list.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated findViewById
     * calls.
     */
    private class FormHolder extends RecyclerView.ViewHolder {
        public TextView tvFormTitle, tvFormDescription;
        public ImageView ivForm;

        public FormHolder(@NonNull View itemView) {
            super(itemView);
            tvFormTitle = (TextView) itemView.findViewById(R.id.title);
            tvFormDescription = (TextView) itemView.findViewById(R.id.description);
            ivForm = (ImageView) itemView.findViewById(R.id.form);
        }
    }

    public interface OnClickListener {
        public void onViewClick(DBFormModel formModel);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
