/*
 * Pairs one point from each of two maps, identified by a string key built from the two map ids.
 * The key follows argument order, so maps 3 and 7 give "3_7" while 7 and 3 give "7_3".
 */
package com.telmelix.android.user.navigation;

import com.telmelix.android.user.model.db.DBMapPointModel;

class MapPivotPoint {
    private int mapId1;
    private int mapId2;

    public DBMapPointModel mapPoint1;
    public DBMapPointModel mapPoint2;

    public MapPivotPoint(
            int mapId1,
            int mapId2,
            DBMapPointModel mapPoint1,
            DBMapPointModel mapPoint2
    ) {
        this.mapId1 = mapId1;
        this.mapId2 = mapId2;
        this.mapPoint1 = mapPoint1;
        this.mapPoint2 = mapPoint2;
    }

    public String getPivotId() {
        return getPivotId(mapId1, mapId2);
    }

    public static String getPivotId(int mapId1, int mapId2) {
        return mapId1 + "_" + mapId2;
    }

    @Override
    public String toString() {
        // Reads both points' ids, so both must be non-null.
        return "MapPivotPoint{" +
                "mapId1=" + mapId1 +
                ", mapId2=" + mapId2 +
                ", mapPointId1=" + mapPoint1.id +
                ", mapPointId2=" + mapPoint2.id +
                '}';
    }
}
