/*
 * Shows specifications as key/value rows in a RecyclerView, with the title on the left and the
 * value on the right. The style string given to the constructor is parsed once by ConfigParser
 * into separate settings for the key and value columns: vertical gravity, typeface and text style.
 * Every bind applies those same settings. The view holder caches both text views, so binding only
 * sets text and style.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.ui.ConfigParser;

import java.util.ArrayList;

public class SpecificationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final LayoutInflater inflater;
    private ArrayList<DBSpecificationModel> specifications;
    /**
     * Holds one style for the key column and one for the value column, parsed once in the
     * constructor.
     */
    private final ConfigParser.KeyValueConfig keyValueConfig;

    public SpecificationAdapter(Context mContext, String config, ArrayList<DBSpecificationModel> specifications) {
        this.specifications = specifications;
        this.mContext = mContext;

        this.inflater = LayoutInflater.from(mContext);
        this.keyValueConfig = ConfigParser.parseSpecificationConfig(config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SpecificationViewHolder(inflater.inflate(R.layout.layout_specification, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vH, int i) {

        // onCreateViewHolder only creates SpecificationViewHolder, so this check passes for every
        // row.
        if (vH instanceof SpecificationViewHolder) {
            SpecificationViewHolder viewHolder = (SpecificationViewHolder) vH;

            DBSpecificationModel specificationModel = specifications.get(i);
            TextView tv_title = viewHolder.tvTitle;
            TextView tv_specification = viewHolder.tvSpecification;

            tv_title.setText(specificationModel.title);
            tv_title.setGravity(Gravity.LEFT);
            ((LinearLayout.LayoutParams)tv_title.getLayoutParams()).gravity = this.keyValueConfig.key.getVerticalGravity();
            tv_title.setTypeface(this.keyValueConfig.key.getTypeface(mContext), this.keyValueConfig.key.getTextStyle());

            tv_specification.setText(specificationModel.specification);
            tv_specification.setGravity(Gravity.RIGHT);
            ((LinearLayout.LayoutParams)tv_specification.getLayoutParams()).gravity = this.keyValueConfig.value.getVerticalGravity();
            tv_specification.setTypeface(this.keyValueConfig.value.getTypeface(mContext), this.keyValueConfig.value.getTextStyle());
        }
    }

    @Override
    public int getItemCount() {
        return specifications.size();
    }

    private static class SpecificationViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvSpecification;

        public SpecificationViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            tvSpecification = itemView.findViewById(R.id.specification);
        }
    }
}
