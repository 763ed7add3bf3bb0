/*
 * A RecyclerView adapter that shows product images in a three-column grid of equal squares. The
 * constructor computes the square side once from the screen width and a 4 dp spacing, and each
 * ImageHolder forces that size onto its item view. Binding hides the GIF badge, loads the
 * medium-size image, shows the badge after a successful load of a GIF, and falls back to the
 * default drawable on error. Clicks go to an optional listener registered with setOnClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ProductImageAdapter extends RecyclerView.Adapter {
    private ArrayList<DBImageModel> list;
    private LayoutInflater layoutInflater;
    private OnClickListener listener;
    private final Context context;
    private final int size;

    public ProductImageAdapter(Context context, ArrayList<DBImageModel> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        float margin_horizontal = ViewUtils.getDpToPx(context, 4);
        float padding = margin_horizontal;
        // Three columns per row; subtract margins and padding from each cell
        float totalWidth = 4 * margin_horizontal + padding * 2;
        int screenWidth = DeviceUtils.getPhoneWidth(context);
        // Worked example at density 3: 4 dp is 12 px, so totalWidth is 4*12 + 12*2 = 72. On a 1080
        // px screen, 1080/3 is 360 (integer division), which gives a size of 288 px.
        size = Math.round((screenWidth / 3) - (totalWidth));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.theme1_image_grid_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DBImageModel image = list.get(position);

        if (holder instanceof ImageHolder) {
            final ImageHolder vh = (ImageHolder) holder;
            // The badge is hidden first because the holder may have shown a GIF before it was
            // recycled.
            vh.ivGifHeader.setVisibility(View.GONE);
            vh.iv.setTag(1);
            ImageUtils.setImageMedium(context, vh.iv, image, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    if(ImageUtils.isGifImage(image)) {
                        vh.ivGifHeader.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    vh.iv.setImageResource(R.drawable.vp_default);
                }
            });

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Until setOnClickListener is called the listener is null and clicks do
                        // nothing; the position passed on is the one captured at bind time.
                        if(listener != null) {
                            listener.onViewClick(image, position);
                        }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private ImageView ivGifHeader;

        public ImageHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.image);
            ivGifHeader = view.findViewById(R.id.image_gif_header);

            // Forcing the size here, once per holder, keeps every cell square at the size computed
            // in the constructor.
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
    }


    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the clicked image model and its adapter position.
     */
    public interface OnClickListener {
        void onViewClick(DBImageModel model, int position);
    }
}
