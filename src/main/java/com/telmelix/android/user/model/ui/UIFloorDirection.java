/*
 * Holds a route on one floor map as integer points, kept in the order addPoint receives them.
 */
package com.telmelix.android.user.model.ui;

import java.util.ArrayList;

public class UIFloorDirection {
    public int mapId;
    public ArrayList<Integer> points = new ArrayList<>();

    public UIFloorDirection(int mapId) {
        this.mapId = mapId;
    }

    public void addPoint(int point) {
        points.add(point);
    }

}
