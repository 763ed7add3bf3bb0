/*
 * Shows one floor map of a navigation route in a MapPointView, with labelled start and end points.
 * newInstance stores only the map id. All other data (map model, configs, points, tracks, floor
 * direction, source and destination ids) comes from the host activity through the
 * NavigationPathCallback captured in onAttach. onViewCreated picks one of two modes. When the host
 * has a direction, it draws this floor's part of the path and labels its first and last points.
 * Otherwise it shows the no-path message and labels the host's chosen source and destination.
 * changeMapViewContent loads the map image asynchronously and fills the point view only after the
 * load succeeds.
 */
package com.telmelix.android.user.ui.theme.theme1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.MapPointView;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationPathShowFragment extends Fragment {

    private static final String KEY_MAP_ID = "key_map_id";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mapId;
    private MapPointView mpvImage;
    private FrameLayout flLoading;
    private ProgressBar progressBar;
    private TextView tvErrorMsg;
    private LinearLayout llStart, llEnd;
    private ImageView ivStartColorIndicator;
    private ImageView ivEndColorIndicator;
    private TextView tvStartPointTitle;
    private TextView tvEndPointTitle;
    private TextView tvErrorNoPathFound;

    private BaseActivity activity;
    /**
     * Null when the host does not implement the interface; onViewCreated then sets only the error
     * texts and draws no map.
     */
    private NavigationPathCallback callback;

    public NavigationPathShowFragment() {

    }

    public static NavigationPathShowFragment newInstance(int mapId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MAP_ID, mapId);
        NavigationPathShowFragment fragment = new NavigationPathShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the lookup done in onAttach; onViewCreated needs activity to be set, since it
        // tints the progress bar and localizes strings through it.
        setContext();

        Bundle args = getArguments();
        if (args != null) {
            mapId = args.getInt(KEY_MAP_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext();
        if (context instanceof NavigationPathCallback) {
            callback = (NavigationPathCallback) context;
        }
    }

    /**
     * Leaves the field unchanged when there is no host or the host is not a BaseActivity.
     */
    private void setContext() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_navigation_show_path, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mpvImage = (MapPointView) view.findViewById(R.id.map_point_view);
        flLoading = (FrameLayout) view.findViewById(R.id.layout_loading);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvErrorMsg = (TextView) view.findViewById(R.id.error_msg);

        ViewUtils.setColorFilterOnDrawable(progressBar.getProgressDrawable(), activity.getThemeBGColor());

        llStart = (LinearLayout) view.findViewById(R.id.layout_start_point);
        // The start and end layouts reuse the same child ids, so each lookup is scoped to its own
        // container instead of the root view.
        ivStartColorIndicator = (ImageView) llStart.findViewById(R.id.color_indicator);
        tvStartPointTitle = (TextView) llStart.findViewById(R.id.point_title);

        llEnd = (LinearLayout) view.findViewById(R.id.layout_end_point);
        ivEndColorIndicator = (ImageView) llEnd.findViewById(R.id.color_indicator);
        tvEndPointTitle = (TextView) llEnd.findViewById(R.id.point_title);

        tvErrorNoPathFound = (TextView) view.findViewById(R.id.error_no_path_found);

        tvErrorMsg.setText(LocalizeStringUtils.getString(activity, R.string.err_image_loading));
        tvErrorNoPathFound.setText(LocalizeStringUtils.getString(activity, R.string.err_no_path_found));

        // The mode is chosen by hasMapDirection. With a direction, changeMapImage labels the path
        // ends. Without one, the no-path message is shown and the labels use the host's selected
        // source and destination ids.
        if (callback != null) {
            if (callback.hasMapDirection()) {
                tvErrorNoPathFound.setVisibility(View.GONE);
                changeMapImage();
            } else {
                tvErrorNoPathFound.setVisibility(View.VISIBLE);

                // getMap may return null here; changeMapViewContent then returns early, but the
                // labels below are still set.
                changeMapViewContent(callback.getMap(mapId));

                callback.setPointIndicatorText(ivStartColorIndicator, tvStartPointTitle, true, callback.getSourcePointId(), mpvImage.getColorSrc());
                callback.setPointIndicatorText(ivEndColorIndicator, tvEndPointTitle, false, callback.getDestinationPointId(), mpvImage.getColorDest());
            }
        }
    }

    private void changeMapImage() {
        if (callback == null) {
            return;
        }

        // If the floor direction or the map is null, nothing on the views changes.
        UIFloorDirection floorFloorDirection = callback.getMapFloorDirection(mapId);
        if (floorFloorDirection != null) {
            DBMapModel mapModel = callback.getMap(mapId);
            if (mapModel != null) {
                changeMapViewContent(mapModel);

                ArrayList<Integer> points = floorFloorDirection.points;
                // The path's ends are the first and last ids in points; for example, [12, 7, 30]
                // gives start 12 and end 30. An empty list passes 0 to the host for both.
                int startPointId = (points.isEmpty()) ? 0 : points.get(0);
                int endPointId = (points.isEmpty()) ? 0 : points.get(points.size() - 1);

                callback.setPointIndicatorText(ivStartColorIndicator, tvStartPointTitle, true, startPointId, mpvImage.getColorSrc());
                callback.setPointIndicatorText(ivEndColorIndicator, tvEndPointTitle, false, endPointId, mpvImage.getColorDest());

            }
        }
    }

    private void changeMapViewContent(DBMapModel mapModel) {
        if (callback == null) {
            return;
        }

        if(mapModel == null) {
            return;
        }

        // Without a layout image the method returns before touching any view, so the point view
        // keeps its earlier state.
        if (!mapModel.hasMapLayout()) {
            return;
        }

        final DBMapModel map = mapModel;
        final DBImageModel image = map.mapLayout();

        // The point view stays hidden behind the loading frame until the image callback reports
        // success.
        mpvImage.setVisibility(View.GONE);
        flLoading.setVisibility(View.VISIBLE);

        // Zoom, reset and configs are applied before the load starts; the map data itself is set
        // only in onSuccess.
        mpvImage.setAllowZoom(true);

        mpvImage.reset();

        mpvImage.setMapConfigs(callback.getMapConfigs());

        ImageUtils.setImageOriginal(activity, mpvImage, image, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess() {
                mpvImage.setVisibility(View.VISIBLE);
                flLoading.setVisibility(View.GONE);

                // Source and destination ids are set only in no-path mode; with a direction, the
                // floor direction set below supplies the route.
                if(!callback.hasMapDirection()) {
                    mpvImage.setSourcePointId(callback.getSourcePointId());
                    mpvImage.setDestinationPointId(callback.getDestinationPointId());
                }

                // The size is read with the same "orig" key as the original image just loaded,
                // with the screen width and height passed as the second argument.
                mpvImage.setImageWidth(image.getWidth("orig", DeviceUtils.getPhoneWidth(activity)));
                mpvImage.setImageHeight(image.getHeight("orig", DeviceUtils.getPhoneHeight(activity)));

                // Points, tracks and direction are fetched by map.id, the loaded model's own id,
                // rather than by the fragment's mapId.
                mpvImage.setMapFloorDirection(callback.getMapFloorDirection(map.id));
                mpvImage.setMapPoints(callback.getMapPoints(map.id));
                mpvImage.setMapTracks(callback.getMapTracks(map.id));
                // postInvalidate queues a redraw, so the view draws once all of the data above is
                // set, and the call works from any thread.
                mpvImage.postInvalidate();
            }

            @Override
            public void onError(Exception ex) {
                // On failure the loading frame stays visible, with its progress bar replaced by
                // the error message, and the point view stays GONE.
                tvErrorMsg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Implemented by the host activity, which owns all map data keyed by map id and renders each
     * point label; setPointIndicatorText receives the indicator and title views, whether the point
     * is the source, the point id and the colour taken from the point view.
     */
    public interface NavigationPathCallback {
        MapConfigs getMapConfigs();

        boolean hasMapDirection();

        UIFloorDirection getMapFloorDirection(int mapId);

        DBMapModel getMap(int mapId);

        int getSourcePointId();

        int getDestinationPointId();

        HashMap<Integer, DBMapPointModel> getMapPoints(int mapId);

        ArrayList<DBMapTrackModel> getMapTracks(int mapId);

        void setPointIndicatorText(ImageView indicator, TextView textView, boolean isSource, int sourceId, int color);
    }
}
