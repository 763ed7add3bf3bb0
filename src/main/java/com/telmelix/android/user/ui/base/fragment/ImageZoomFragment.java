/*
 * Shows one image from a DBImageModel full-screen, either as a zoomable still or, when the model
 * is a GIF, as an animation that can replace the still. newInstance packs the arguments and
 * onCreate reads them back. onViewCreated then either plays a stored large GIF at once or loads
 * the large still first, and decides after that load whether to play or show a play icon. Taps are
 * forwarded to the host activity through ImageZoomFragmentCallback, which also decides title
 * visibility, and the host can call reset to return a page to its unzoomed, paused state.
 */
package com.telmelix.android.user.ui.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.view.GifView;
import com.telmelix.android.user.ui.view.ImageZoomFragmentCallback;
import com.telmelix.android.user.ui.view.TouchImageView;

public class ImageZoomFragment extends Fragment {

    private TouchImageView touchImageView;
    private FrameLayout flTitle;
    private TextView tvTitle;
    private FrameLayout flImage;
    private FrameLayout flImageGif;
    private ImageView ivGifPlayIcon;
    private GifView gifView;

    //Fragment args
    private DBImageModel dbImageModel;
    private int catalogId;
    /**
     * Read from the arguments in onCreate, and checked both before loading the still and again in
     * its success callback.
     */
    private boolean isAutoPlay;
    /**
     * Computed once in onCreate; playGif, pauseGif and onDestroy do nothing with the GifView while
     * this is false.
     */
    private boolean isGifImage;

    private static final String DB_IMAGE_MODEL = "dbImageModel";
    private static final String CATALOG_ID = "catalogId";
    private static final String AUTO_PLAY = "autoPlay";

    /**
     * Set only when the host implements the callback and null otherwise, so every use is
     * null-checked and taps then reach nothing.
     */
    private ImageZoomFragmentCallback listener;

    /**
     * Arguments go into a Bundle so they are still there when the fragment is re-created; onCreate
     * reads them back under the same three keys.
     */
    public static ImageZoomFragment newInstance(DBImageModel dbImageModel, int catalogId, boolean autoPlay) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DB_IMAGE_MODEL, dbImageModel);
        bundle.putInt(CATALOG_ID, catalogId);
        bundle.putBoolean(AUTO_PLAY, autoPlay);

        ImageZoomFragment imageZoomFragment = new ImageZoomFragment();
        imageZoomFragment.setArguments(bundle);
        return imageZoomFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof ImageZoomFragmentCallback) {
                listener = (ImageZoomFragmentCallback) context;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dbImageModel = bundle.getParcelable(DB_IMAGE_MODEL);
            catalogId = bundle.getInt(CATALOG_ID);
            // A true value already in the field is cleared rather than re-read, so a repeat
            // onCreate on the same instance does not auto-play again; on a new instance the field
            // is false and the argument is used.
            if (isAutoPlay) {
                isAutoPlay = false;
            } else {
                isAutoPlay = bundle.getBoolean(AUTO_PLAY);
            }
        }

        // Evaluated outside the null check, so it also runs when there were no arguments and
        // dbImageModel is still null.
        isGifImage = ImageUtils.isGifImage(dbImageModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_zoom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        // Clicks on the root reach the host here; in the direct-GIF branch below, no tap listener
        // is set on touchImageView, so this is the only tap route there.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSingleTap();
            }
        });

        flImage = view.findViewById(R.id.layout_img);
        flImageGif = view.findViewById(R.id.layout_img_gif);
        // Each view starts in still mode with the GIF paused and no play icon; only playGif swaps
        // the two frames.
        flImage.setVisibility(View.VISIBLE);
        flImageGif.setVisibility(View.GONE);

        touchImageView = view.findViewById(R.id.image);
        gifView = view.findViewById(R.id.gif_view);
        gifView.pause();
        ivGifPlayIcon = view.findViewById(R.id.gif_view_play);
        ivGifPlayIcon.setVisibility(View.GONE);

        // Fast path: an auto-play GIF whose large copy is already stored skips loading the still.
        // For example, an auto-play GIF that is not yet stored shows the still first and then
        // plays from onSuccess.
        if (isGifImage && isAutoPlay && ImageUtils.isInStorage(getActivity(), dbImageModel, "lg")) {
            playGif();
        } else {
            touchImageView.setTag(2);
            ImageUtils.setImageLarge(getActivity(), touchImageView, dbImageModel, new ImageUtils.ImageCallback() {
                @Override
                public void onSuccess() {
                    if (isGifImage) {
                        if (isAutoPlay) {
                            playGif();
                        } else {
                            ivGifPlayIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });

            // Clears any zoom so a reused view does not open still magnified.
            touchImageView.resetZoom();
            // Only a confirmed single tap does anything: the host gets the tap, then the title is
            // refreshed because the host's title visibility may have changed.
            touchImageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (listener != null) {
                        boolean result = listener.onSingleTap();
                        setImageTitle();
                        return result;
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        // Lets the user start a GIF that was not auto-played.
        ivGifPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGif();
            }
        });

        flTitle = view.findViewById(R.id.title_layout);
        tvTitle = view.findViewById(R.id.title);
        setImageTitle();
    }

    public void reset() {
        if (!isGifImage) {
            if (touchImageView != null) {
                touchImageView.resetZoom();
            }
        }

        pauseGif();
        setImageTitle();
    }

    /**
     * Does nothing until onViewCreated has found both views. The title bar takes the host's
     * visibility only when there is a host, a model and a non-empty title; otherwise it is hidden.
     */
    private void setImageTitle() {
        if (flTitle != null && tvTitle != null) {
            if (listener != null && dbImageModel != null && !TextUtils.isEmpty(dbImageModel.title)) {
                flTitle.setVisibility(listener.getTitleVisibility());
                tvTitle.setText(dbImageModel.title);
            } else {
                flTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A GIF that is already playing is not restarted. A GifView that is ready swaps frames at
     * once; otherwise the large GIF is loaded first and the frames swap on success. The play icon
     * is hidden before loading, so on error it stays hidden.
     */
    private void playGif() {
        if (isGifImage) {
            if (gifView != null && !gifView.isPlaying()) {
                ivGifPlayIcon.setVisibility(View.GONE);

                if (gifView.isReadyToPlay()) {
                    flImage.setVisibility(View.GONE);
                    flImageGif.setVisibility(View.VISIBLE);
                    gifView.play();
                } else {
                    ImageUtils.setGifLarge(getActivity(), gifView, dbImageModel, true, 1, new ImageUtils.GifCallback() {
                        @Override
                        public void onSuccess() {
                            flImage.setVisibility(View.GONE);
                            flImageGif.setVisibility(View.VISIBLE);
                            gifView.play();
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the play icon again so the user can resume.
     */
    private void pauseGif() {
        if (isGifImage) {
            if (gifView != null) {
                gifView.pause();
                ivGifPlayIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isGifImage && gifView != null) {
            // Only GIF pages release the GifView here.
            gifView.onDestroy();
        }
    }
}
