/*
 * Graph node for one map point with its outgoing edges and search state. minDistance starts at
 * positive infinity for unreached, path lists the vertices before it on the best route, and
 * ordering compares minDistance only.
 */
package com.telmelix.android.user.navigation;

import java.util.ArrayList;
import java.util.LinkedList;

class MapVertex implements Comparable<MapVertex> {

    public int pointId;
    public int mapId;
    public ArrayList<MapEdge> neighbours;
    public double minDistance = Double.POSITIVE_INFINITY;
    public LinkedList<MapVertex> path;

    public MapVertex(int mapId, int pointId) {
        this.mapId = mapId;
        this.pointId = pointId;
        this.neighbours = new ArrayList<>();
        this.path = new LinkedList<>();
    }

    @Override
    public int compareTo(MapVertex other) {
        return Double.compare(minDistance, other.minDistance);
    }
}
