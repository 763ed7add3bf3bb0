/*
 * Shows videos in a RecyclerView, each row with a title, a description and a state icon that
 * VideoHelper draws from the video's state. The constructor flag picks between a card layout and a
 * plain one. Taps on the state icon and on the rest of the row go to an optional OnClickListener
 * set through setOnClickListener. The listener field is read at tap time, so it can be set or
 * replaced after rows are bound.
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
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<DBVideoModel> list;
    private LayoutInflater layoutInflater;
    private OnClickListener listener;
    /**
     * True selects theme1_video_list_item and false selects the layout without a card; the
     * two-argument constructor passes false.
     */
    private boolean insideCard;

    public VideoAdapter(Context context, ArrayList<DBVideoModel> list) {
        this(context, list, false);
    }

    public VideoAdapter(Context context, ArrayList<DBVideoModel> list, boolean insideCard) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.insideCard = insideCard;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = insideCard ? R.layout.theme1_video_list_item : R.layout.theme1_video_list_item_with_out_card;
        final View view = layoutInflater.inflate(layoutId, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The model is fetched before the holder check, so position must be valid for the list.
        final DBVideoModel videoModel = list.get(position);

        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;

            ViewUtils.setText(videoHolder.tvVideoTitle, videoModel.title);

            ViewUtils.setText(videoHolder.tvVideoDescription, videoModel.description);

            // The state image comes from the shared VideoHelper instance, chosen by
            // videoModel.state.
            VideoHelper.getInstance(context).setImage(videoModel.state, videoHolder.ivVideoState);

            // Listeners are reattached on every bind so a recycled holder reports the video now at
            // its position. The icon has its own listener, so a tap on it reaches
            // onVideoStateClick and not onViewClick.
            videoHolder.ivVideoState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onVideoStateClick(videoModel);
                    }
                }
            });

            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(videoModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * onVideoStateClick fires for taps on the state icon, and onViewClick fires for taps elsewhere
     * on the row.
     */
    public interface OnClickListener {
        void onVideoStateClick(DBVideoModel videoModel);

        void onViewClick(DBVideoModel videoModel);
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView ivVideoIcon;
        public TextView tvVideoTitle;
        public TextView tvVideoDescription;
        public ImageView ivVideoState;

        public VideoHolder(@NonNull View view) {
            super(view);
            ivVideoIcon = view.findViewById(R.id.image_view);
            tvVideoTitle = view.findViewById(R.id.title);
            tvVideoDescription = view.findViewById(R.id.description);
            ivVideoState = view.findViewById(R.id.video_state);
        }
    }
}
