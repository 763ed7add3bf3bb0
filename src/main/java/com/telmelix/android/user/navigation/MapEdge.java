package com.telmelix.android.user.navigation;

/**
 * Directed edge of the map graph: from the vertex that holds it in its neighbours to target,
 * costing weight (distance times the connector factor).
 */
class MapEdge {

    public final MapVertex target;
    public final double weight;

    public MapEdge(MapVertex target, double weight) {
        this.target = target;
        this.weight = weight;
    }
}
