/*
 * Directed weighted graph of map points. Vertices sit in a HashMap keyed by point id, and each
 * edge is appended to its start vertex's neighbour list.
 */
package com.telmelix.android.user.navigation;

import java.util.HashMap;

class MapGraph {
    private HashMap<Integer, MapVertex> vertices;

    public MapGraph() {
        vertices = new HashMap<>();
    }

    public void addVertex(int mapId, int mapPointId) {
        vertices.put(mapPointId, new MapVertex(mapId, mapPointId));
    }

    public MapVertex getVertex(int mapPointId) {
        return vertices.get(mapPointId);
    }

    /**
     * The start id must already be added; an unknown one leaves v null and the call throws.
     */
    public void addEdge(int mapPointId1, int mapPointId2, double weight) {
        MapVertex v = getVertex(mapPointId1);
        MapEdge e = new MapEdge(getVertex(mapPointId2), weight);
        v.neighbours.add(e);
    }

    public HashMap<Integer, MapVertex> getVertices() {
        return vertices;
    }

    public boolean isEmpty() {
        return vertices.isEmpty();
    }
}
