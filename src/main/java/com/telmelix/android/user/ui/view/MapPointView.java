package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.navigation.MapConfigs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows an indoor map image (zoomable, as TouchImageView) and draws over it, in the map's own
 * pixel coordinates (map_x, map_y of a point, on an image of setImageWidth x setImageHeight):
 * <ul>
 * <li>the map's tracks, as thin faint lines;</li>
 * <li>a floor's route (setMapFloorDirection, point ids in walking order) as a line in the track
 * colour and/or footsteps in the footstep colour, as MapConfigs shows them;</li>
 * <li>the source point (the route's first point, or setSourcePointId) and the destination point
 * (the route's last point, or setDestinationPointId) as filled circles in their colours.</li>
 * </ul>
 */
public class MapPointView extends TouchImageView {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] point = new float[2];
    private final float[] pointEnd = new float[2];

    private MapConfigs mapConfigs = new MapConfigs(null);
    private HashMap<Integer, DBMapPointModel> mapPoints;
    private ArrayList<DBMapTrackModel> mapTracks;
    private UIFloorDirection mapFloorDirection;
    private int sourcePointId;
    private int destinationPointId;
    private int imageWidth;
    private int imageHeight;

    public MapPointView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public MapPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public MapPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
        if (!allowZoom) {
            resetZoom();
        }
    }

    /**
     * Clears the points, tracks, route and selected points, and the zoom. The image stays.
     */
    public void reset() {
        mapPoints = null;
        mapTracks = null;
        mapFloorDirection = null;
        sourcePointId = 0;
        destinationPointId = 0;
        resetZoom();
        invalidate();
    }

    /**
     * Null keeps the default colours.
     */
    public void setMapConfigs(MapConfigs mapConfigs) {
        this.mapConfigs = mapConfigs == null ? new MapConfigs(null) : mapConfigs;
    }

    public void setMapPoints(HashMap<Integer, DBMapPointModel> mapPoints) {
        this.mapPoints = mapPoints;
    }

    public void setMapTracks(ArrayList<DBMapTrackModel> mapTracks) {
        this.mapTracks = mapTracks;
    }

    public void setMapFloorDirection(UIFloorDirection mapFloorDirection) {
        this.mapFloorDirection = mapFloorDirection;
    }

    public void setSourcePointId(int sourcePointId) {
        this.sourcePointId = sourcePointId;
    }

    public void setDestinationPointId(int destinationPointId) {
        this.destinationPointId = destinationPointId;
    }

    /**
     * Width of the original map image, the space map_x is given in. 0 takes the shown image's.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getColorSrc() {
        return parseColor(mapConfigs.color_source, Color.GREEN);
    }

    public int getColorDest() {
        return parseColor(mapConfigs.color_destination, Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || mapPoints == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int trackColor = parseColor(mapConfigs.color_track, Color.BLUE);

        // The network of tracks, under everything else.
        if (mapTracks != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(trackColor);
            paint.setAlpha(80);
            for (DBMapTrackModel track : mapTracks) {
                drawLine(canvas, drawable, mapPoints.get(track.start_map_point_id), mapPoints.get(track.end_map_point_id));
            }
            paint.setAlpha(255);
        }

        int sourceId = sourcePointId;
        int destinationId = destinationPointId;
        ArrayList<Integer> route = mapFloorDirection == null ? null : mapFloorDirection.points;
        if (route != null && !route.isEmpty()) {
            sourceId = route.get(0);
            destinationId = route.get(route.size() - 1);
            for (int i = 1; i < route.size(); i++) {
                DBMapPointModel from = mapPoints.get(route.get(i - 1));
                DBMapPointModel to = mapPoints.get(route.get(i));
                if (mapConfigs.show_kiosk_track) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4 * density);
                    paint.setColor(trackColor);
                    drawLine(canvas, drawable, from, to);
                }
                if (mapConfigs.show_kiosk_footstep) {
                    drawFootsteps(canvas, drawable, from, to, parseColor(mapConfigs.color_footstep, Color.DKGRAY));
                }
            }
        }

        drawPoint(canvas, drawable, mapPoints.get(sourceId), getColorSrc());
        drawPoint(canvas, drawable, mapPoints.get(destinationId), getColorDest());
    }

    /**
     * Maps a point of the original image into view coordinates, through the shown image's scale
     * and the current zoom. False when the point is unknown.
     */
    private boolean toView(Drawable drawable, DBMapPointModel mapPoint, float[] out) {
        if (mapPoint == null) {
            return false;
        }
        float width = imageWidth > 0 ? imageWidth : drawable.getIntrinsicWidth();
        float height = imageHeight > 0 ? imageHeight : drawable.getIntrinsicHeight();
        out[0] = mapPoint.map_x * drawable.getIntrinsicWidth() / width;
        out[1] = mapPoint.map_y * drawable.getIntrinsicHeight() / height;
        Matrix matrix = getImageMatrix();
        matrix.mapPoints(out);
        out[0] += getPaddingLeft();
        out[1] += getPaddingTop();
        return true;
    }

    private void drawLine(Canvas canvas, Drawable drawable, DBMapPointModel from, DBMapPointModel to) {
        if (toView(drawable, from, point) && toView(drawable, to, pointEnd)) {
            canvas.drawLine(point[0], point[1], pointEnd[0], pointEnd[1], paint);
        }
    }

    /**
     * Dots every 12dp along the segment.
     */
    private void drawFootsteps(Canvas canvas, Drawable drawable, DBMapPointModel from, DBMapPointModel to, int color) {
        if (!toView(drawable, from, point) || !toView(drawable, to, pointEnd)) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float dx = pointEnd[0] - point[0];
        float dy = pointEnd[1] - point[1];
        float length = (float) Math.hypot(dx, dy);
        float step = 12 * density;
        for (float walked = 0; walked <= length; walked += step) {
            float fraction = length == 0 ? 0 : walked / length;
            canvas.drawCircle(point[0] + dx * fraction, point[1] + dy * fraction, 2 * density, paint);
        }
    }

    private void drawPoint(Canvas canvas, Drawable drawable, DBMapPointModel mapPoint, int color) {
        if (!toView(drawable, mapPoint, point)) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(point[0], point[1], 8 * density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(point[0], point[1], 8 * density, paint);
    }

    private static int parseColor(String color, int def) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                // falls back to def
            }
        }
        return def;
    }
}
