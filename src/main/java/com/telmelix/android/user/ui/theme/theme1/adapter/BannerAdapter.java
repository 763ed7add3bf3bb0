/*
 * Builds one pager page per banner image and opens a full-screen zoom view when a page is tapped.
 * The constructor passes the image count to LayoutPagerAdapter, which then asks getLayout for the
 * page at each position. Each page first loads the still image. For GIF images it also loads an
 * animated view and swaps to that view once it is ready. A listener set through setOnClickListener
 * takes over taps. Zoom only happens when no listener is set and zoom was enabled at construction.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.UIBannersModel;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.view.GifView;
import com.telmelix.android.user.ui.view.LayoutPagerAdapter;

public class BannerAdapter extends LayoutPagerAdapter implements AnalyticsConstants {

    /**
     * Holds the images, context, ids, title and colours that both page building and the zoom
     * screen read.
     */
    private UIBannersModel uiBanners;
    private boolean isAllowZoom;
    private View.OnClickListener onClickListener;
    /**
     * Theme and page are passed unchanged into the analytics event logged when a banner is zoomed.
     */
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public BannerAdapter(UIBannersModel uiBanners, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        // Zoom is off by default, so taps do nothing unless a click listener is set.
        this(uiBanners, false, mTheme, mPage);
    }

    public BannerAdapter(UIBannersModel uiBanners, boolean isAllowZoom, AnalyticsConstants.THEME mTheme, AnalyticsConstants.PAGE mPage) {
        // The page count is the image count, or 0 when the model or its image list is null; e.g. 3
        // images give 3 pages.
        super(uiBanners != null && uiBanners.images != null ? uiBanners.images.size() : 0);
        this.uiBanners = uiBanners;
        this.isAllowZoom = isAllowZoom;
        this.mTheme = mTheme;
        this.mPage = mPage;
    }

    @Override
    protected View getLayout(ViewGroup parent, final int position) {
        // The position indexes the image list directly, so it must stay below the count passed to
        // the super constructor.
        final DBImageModel image = uiBanners.images.get(position);

        View view = LayoutInflater.from(uiBanners.context).inflate(R.layout.layout_banner, parent, false);
        final View flImage = view.findViewById(R.id.layout_img);
        final View flImageGif = view.findViewById(R.id.layout_img_gif);

        // Every page starts on the still-image layout with the GIF layout hidden.
        flImage.setVisibility(View.VISIBLE);
        flImageGif.setVisibility(View.GONE);

        final ImageView imgView = view.findViewById(R.id.image);
        imgView.setTag(2);
        ImageUtils.setImageLarge(uiBanners.context, imgView, image, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                // The page is tagged only after the still image loads, e.g. "myview3" for position
                // 3.
                view.setTag("myview" + position);
            }

            @Override
            public void onError(Exception e) {

            }
        });

        // The still image is already loading; for a GIF, a second load fills the animated view on
        // top of it.
        if (ImageUtils.isGifImage(image)) {
            GifView gifView = view.findViewById(R.id.gif_view);
            ImageUtils.setGifLarge(uiBanners.context, gifView, image, true, 1, new ImageUtils.GifCallback() {
                @Override
                public void onSuccess() {
                    // The GIF layout replaces the still layout only after a successful load; on
                    // error the still image stays visible.
                    flImage.setVisibility(View.GONE);
                    flImageGif.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String error) {
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An external listener wins over zoom; with neither set, the tap is ignored.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                } else if (isAllowZoom) {
                    // The zoom event is logged before the zoom screen opens and carries the
                    // model's catalog and product ids.
                    AnalyticsUtils.logEventProduct(uiBanners.context, new AnalyticsModel(mTheme, EVENT.IMAGE_ZOOM, mPage, TRIGGER.BANNER), uiBanners.catalogId, uiBanners.productId);
                    ImageZoomActivity.start(uiBanners.context, uiBanners.images, position, uiBanners.catalogId, uiBanners.productId, uiBanners.title, uiBanners.colorBG, uiBanners.colorText);
                }
            }
        });

        return view;
    }

    /**
     * Setting this after pages exist still works, because the click handler reads the field when
     * the tap happens.
     */
    public void setOnClickListener(View.OnClickListener callback) {
        this.onClickListener = callback;
    }
}
