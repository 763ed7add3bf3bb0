/*
 * Finds the lowest-cost route from one map point to the nearest of several destination points,
 * possibly across maps, and returns the route's point ids grouped by map. findShortestPath checks
 * its inputs, stores per-map normalization factors and a base connector weight in static fields,
 * builds a fresh MapGraph from every map point, adds track and connector edges, then runs
 * Dijkstra's algorithm from the source. Edge weights read those static fields, so both calculate
 * steps must run before addEdges, and each call overwrites the previous call's values.
 */
package com.telmelix.android.user.navigation;

import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationPathShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class ShortestPathAlgorithm {
    private static final int EMPTY_POINT = -1;
    /**
     * Fallback factor for unlisted maps, starting and sentinel value of baseWeight, and the fixed
     * weight of gate connectors.
     */
    private static final double NORMALIZE_FACTOR = 1.0;
    /**
     * Map id to that map's map_normalization, cleared and refilled on every search.
     */
    private static HashMap<Integer, Double> mapNormalizeFactor = new HashMap<>();
    /**
     * Smallest scaled layout side among the maps, from which every connector weight except gates
     * is derived.
     */
    private static double baseWeight = NORMALIZE_FACTOR;

    /**
     * Returns map id to UIFloorDirection, and the LinkedHashMap keeps maps in the order the route
     * first enters them. srcType and the dstTypes entries are used as map point ids. Invalid input
     * or an unreachable destination yields an empty map, not null.
     */
    public static LinkedHashMap<Integer, UIFloorDirection> findShortestPath(
            NavigationPathShowActivity.MapInfo mapInfo,
            int srcType,
            int[] dstTypes
    ) {
        LinkedHashMap<Integer, UIFloorDirection> uiFloors = new LinkedHashMap<>();

        int source = srcType;
        int[] destinations = dstTypes;

        // Ids below 1 are rejected, so a 0 or negative source, or a null or empty destination
        // array, returns at once.
        if (source < 1 || destinations == null || destinations.length < 1) {
            return uiFloors;
        }

        ArrayList<DBMapModel> maps = mapInfo.maps;
        HashMap<Integer, DBMapPointModel> mapPoints = mapInfo.mapPoints;
        ArrayList<DBMapTrackModel> mapTracks = mapInfo.mapTracks;
        HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes = mapInfo.mapConnectorTypes;
        HashMap<Integer, DBMapConnectorModel> mapConnectors = mapInfo.mapConnectors;
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints = mapInfo.mapConnectorPoints;

        if (
                maps == null
                        || maps.isEmpty()
                        || mapPoints == null
                        || mapPoints.isEmpty()
        ) {
            return uiFloors;
        }

        DBMapPointModel startPoint = mapPoints.get(source);
        if (startPoint == null) {
            return uiFloors;
        }

        // Only a lone positive destination is checked here; with several destinations, unknown ids
        // are passed over later when their vertex lookup returns null.
        if (destinations.length == 1 && destinations[0] > 0
                && mapPoints.get(destinations[0]) == null) {
            return uiFloors;
        }

        calculateNormalization(maps);
        calculateBaseWeight(maps, mapInfo.deviceWidth, mapInfo.deviceHeight);

        MapGraph g = new MapGraph();
        addVertices(g, mapPoints);

        if (g.isEmpty()) {
            return uiFloors;
        }

        addEdges(g, mapTracks, mapConnectors, mapConnectorPoints, mapConnectorTypes, mapPoints);

        // Vertices are keyed by each point's own id rather than its mapPoints key, so this lookup
        // can still fail after startPoint was found.
        MapVertex sourceVertex = g.getVertex(source);
        if (sourceVertex == null) {
            return uiFloors;
        }

        // Afterwards each reachable vertex holds its least total weight and its route; unreachable
        // ones keep infinity and an empty path.
        visitAllVertex(sourceVertex);

        // Keeps the destination with the smallest distance. A null pick is replaced by the next
        // entry, and ties keep the earlier one. For distances infinity, 12.5 and 8, the third is
        // chosen.
        MapVertex destinationVertex = g.getVertex(destinations[0]);
        for (int i = 1, t = destinations.length; i < t; ++i) {
            MapVertex temp = g.getVertex(destinations[i]);
            if (destinationVertex == null || (
                    temp != null
                            && temp.minDistance < destinationVertex.minDistance)) {
                destinationVertex = temp;
            }
        }

        // An empty path means no route, or a destination equal to the source, whose own path stays
        // empty. Both cases return no floors.
        if (destinationVertex == null || destinationVertex.path.isEmpty()) {
            return uiFloors;
        }

        // The path runs from the source up to but not including the destination, so route 5, 9, 12
        // adds 5 and 9 here and 12 below.
        for (MapVertex v : destinationVertex.path) {
            addPointInUiFloorData(uiFloors, v);
        }
        addPointInUiFloorData(uiFloors, destinationVertex);

        return uiFloors;
    }

    private static void calculateNormalization(ArrayList<DBMapModel> maps) {
        mapNormalizeFactor.clear();

        if (maps == null || maps.isEmpty()) {
            return;
        }

        for (DBMapModel map : maps) {
            mapNormalizeFactor.put(map.id, map.map_normalization);
        }
    }

    /**
     * For each map with a layout, multiplies the shorter side of its "orig" image by the map's
     * normalization and keeps the minimum. A 1000 by 800 layout at 0.05 gives 40 and a 600 by 900
     * layout at 0.1 gives 60, so baseWeight becomes 40. With no layouts it stays 1.0.
     */
    private static void calculateBaseWeight(
            ArrayList<DBMapModel> maps,
            int deviceWidth,
            int deviceHeight
    ) {
        if (maps == null || maps.isEmpty()) {
            return;
        }

        baseWeight = NORMALIZE_FACTOR;
        for (DBMapModel map : maps) {
            if (!map.hasMapLayout()) {
                continue;
            }
            DBImageModel mapImage = map.mapLayout();
            double width = mapImage.getWidth("orig", deviceWidth);
            double height = mapImage.getHeight("orig", deviceHeight);
            double minSize = Math.min(width, height);
            double weight = minSize * map.map_normalization;
            // The first layout replaces the 1.0 start outright. Whenever baseWeight holds exactly
            // 1.0, the next weight also replaces it instead of taking the minimum.
            if (baseWeight == NORMALIZE_FACTOR) {
                baseWeight = weight;
            } else {
                baseWeight = Math.min(baseWeight, weight);
            }
        }
    }

    /**
     * A map's entry is created on its first point. If the route leaves a map and returns, later
     * points join the earlier entry, which keeps its original position.
     */
    private static void addPointInUiFloorData(
            HashMap<Integer, UIFloorDirection> uiFloors,
            MapVertex vertex
    ) {
        int mapId = vertex.mapId;
        UIFloorDirection uiFloor = uiFloors.get(mapId);
        if (uiFloor == null) {
            uiFloor = new UIFloorDirection(mapId);
            uiFloors.put(mapId, uiFloor);
        }
        uiFloor.addPoint(vertex.pointId);
    }

    private static void addVertices(
            MapGraph g,
            HashMap<Integer, DBMapPointModel> mapPoints
    ) {
        if (mapPoints == null || mapPoints.isEmpty()) {
            return;
        }

        for (int pointId : mapPoints.keySet()) {
            DBMapPointModel mp = mapPoints.get(pointId);
            if (mp != null) {
                g.addVertex(mp.map_id, mp.id);
            }
        }
    }

    private static void addEdges(
            MapGraph g,
            ArrayList<DBMapTrackModel> mapTracks,
            HashMap<Integer, DBMapConnectorModel> mapConnectors,
            HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints,
            HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes,
            HashMap<Integer, DBMapPointModel> mapPoints
    ) {
        if (mapPoints == null || mapPoints.isEmpty()) {
            return;
        }

        if (mapTracks != null && !mapTracks.isEmpty()) {
            for (DBMapTrackModel track : mapTracks) {
                if (track == null) {
                    continue;
                }

                DBMapPointModel point1 =
                        mapPoints.get(track.start_map_point_id);
                DBMapPointModel point2 =
                        mapPoints.get(track.end_map_point_id);
                // A track between points on different maps adds nothing, because without a
                // connector type only same-map pairs get an edge.
                addEdgeWithDistance(g, point1, point2, track.is_oneway);
            }
        }

        if (mapConnectors == null
                || mapConnectors.isEmpty()
                || mapConnectorTypes == null
                || mapConnectorTypes.isEmpty()
                || mapConnectorPoints == null
                || mapConnectorPoints.isEmpty()
        ) {
            return;
        }

        for (int connectorId : mapConnectorPoints.keySet()) {
            DBMapConnectorModel connector = mapConnectors.get(connectorId);
            if (connector == null) {
                continue;
            }

            DBMapConnectorTypeModel connectorType = mapConnectorTypes.get(
                    connector.map_connector_type_id
            );
            // Pillars are skipped by a case-insensitive slug match, unlike getConnectorType, which
            // matches slugs exactly.
            if (connectorType == null
                    || ConnectorTypes.PILLAR.slug.equalsIgnoreCase(connectorType.slug)) {
                continue;
            }

            ArrayList<DBMapConnectorPointModel> connectorPointModels =
                    mapConnectorPoints.get(connectorId);
            DBMapConnectorPointModel connectorPointModel1;
            DBMapConnectorPointModel connectorPointModel2;
            DBMapPointModel point1, point2;
            // Each unordered pair of the connector's points is visited once, i before j. Points
            // flagged for neither direction never take part.
            for (int i = 0, t = connectorPointModels.size(); i < t; ++i) {
                connectorPointModel1 = connectorPointModels.get(i);

                if (!connectorPointModel1.is_map_to_connector_track
                        && !connectorPointModel1.is_connector_to_map_track) {
                    continue;
                }

                for (int j = i + 1; j < t; ++j) {
                    connectorPointModel2 = connectorPointModels.get(j);

                    if (connectorPointModel1.map_point_id
                            == connectorPointModel2.map_point_id) {
                        continue;
                    }

                    point1 = null;
                    point2 = null;
                    boolean isOneWay = true;

                    if (!connectorPointModel2.is_map_to_connector_track
                            && !connectorPointModel2.is_connector_to_map_track) {
                        continue;
                    } else if (connectorPointModel1.is_map_to_connector_track
                            && connectorPointModel1.is_connector_to_map_track) {
                        // two-way points are joined to other two-way points and to exit points
                        if (connectorPointModel2.is_map_to_connector_track
                                && !connectorPointModel2.is_connector_to_map_track) {
                            continue;
                        }
                        point1 = mapPoints.get(
                                connectorPointModel1.map_point_id
                        );
                        point2 = mapPoints.get(
                                connectorPointModel2.map_point_id
                        );
                        // Two two-way points give edges both ways. A two-way point and an
                        // exit-only point give one edge from the two-way point to the exit.
                        isOneWay = !connectorPointModel2.is_map_to_connector_track;
                    } else {
                        // an entry point starts the edge, an exit point ends it
                        if (connectorPointModel1.is_map_to_connector_track) {
                            point1 = mapPoints.get(
                                    connectorPointModel1.map_point_id
                            );
                        } else {
                            point2 = mapPoints.get(
                                    connectorPointModel1.map_point_id
                            );
                        }

                        // A second point carrying the map-to-connector flag, two-way included,
                        // takes the start slot and overwrites it if already filled, leaving the
                        // end null so no edge is added. An exit-only first point with an entry or
                        // two-way second point gives one edge from second to first.
                        if (connectorPointModel2.is_map_to_connector_track) {
                            point1 = mapPoints.get(
                                    connectorPointModel2.map_point_id
                            );
                        } else {
                            point2 = mapPoints.get(
                                    connectorPointModel2.map_point_id
                            );
                        }
                    }

                    // The weight uses the type from the first point's own map_connector_type_id.
                    // If that lookup is null, the pair is treated like a track and joined only
                    // when both points lie on one map.
                    if (point1 != null && point2 != null) {
                        addEdgeWithDistance(
                                g,
                                point1,
                                point2,
                                isOneWay,
                                mapConnectorTypes.get(connectorPointModel1.map_connector_type_id)
                        );
                    }
                }
            }
        }
    }

    private static void addEdgeWithDistance(
            MapGraph g,
            DBMapPointModel point1,
            DBMapPointModel point2,
            boolean isOneWay
    ) {
        addEdgeWithDistance(g, point1, point2, isOneWay, null);
    }

    /**
     * Without a type the weight is straight-line distance scaled by point1's map factor, and
     * points on different maps get no edge. With a type the weight is fixed by the type, whatever
     * the positions.
     */
    private static void addEdgeWithDistance(
            MapGraph g,
            DBMapPointModel point1,
            DBMapPointModel point2,
            boolean isOneWay,
            DBMapConnectorTypeModel connectorType
    ) {
        if (point1 == null || point2 == null) {
            return;
        }

        double w;
        if (connectorType == null) {
            if (point1.map_id == point2.map_id) {
                w = calculateEdgeWeight(
                        point1.map_x,
                        point1.map_y,
                        point2.map_x,
                        point2.map_y,
                        getNormalizeFactor(point1.map_id)
                );
                addEdge(
                        g,
                        point1.id,
                        point2.id,
                        w,
                        isOneWay
                );
            }
        } else {
            w = calculateConnectorWeight(connectorType);
            addEdge(
                    g,
                    point1.id,
                    point2.id,
                    w,
                    isOneWay
            );
        }
    }

    private static double getNormalizeFactor(int mapId) {
        if (mapNormalizeFactor.containsKey(mapId)) {
            return mapNormalizeFactor.get(mapId);
        }
        return NORMALIZE_FACTOR;
    }

    /**
     * Ramps and stairs cost a multiple of baseWeight and gates a fixed 1.0, while other slugs keep
     * baseWeight. With baseWeight 40, a ramp costs about 48, a staircase 60 and an emergency
     * staircase 120. The multipliers are float literals, so products carry float rounding.
     */
    private static double calculateConnectorWeight(DBMapConnectorTypeModel connectorTypeModel) {
        double weight = baseWeight;

        switch (ConnectorTypes.getConnectorType(connectorTypeModel.slug)) {
            case RAMP:
                weight = baseWeight * 1.2f;
                break;
            case EMERGENCY_STAIRCASE:
                weight = baseWeight * 3f;
                break;
            case STAIRCASE:
                weight = baseWeight * 1.5f;
                break;
            case GATE:
                weight = NORMALIZE_FACTOR;
                break;
            default:
                break;
        }

        return weight;
    }

    private static void addEdge(
            MapGraph g,
            int pointId1,
            int pointId2,
            double distance,
            boolean isOneWay
    ) {
        if (isOneWay) {
            g.addEdge(pointId1, pointId2, distance);
        } else {
            g.addEdge(pointId1, pointId2, distance);
            g.addEdge(pointId2, pointId1, distance);
        }
    }

    private static double calculateEdgeWeight(
            int mapX1,
            int mapY1,
            int mapX2,
            int mapY2,
            double normalizeFactor
    ) {
        double distance = calculateEdgeWeight(mapX1, mapY1, mapX2, mapY2);
        return distance * normalizeFactor;
    }

    /**
     * Plain Euclidean distance, so (0, 0) to (3, 4) gives 5. Differences are squared in int before
     * widening, so a difference above 46340 overflows.
     */
    private static double calculateEdgeWeight(int mapX1, int mapY1, int mapX2, int mapY2) {
        int vertical = mapX2 - mapX1;
        int horizontal = mapY2 - mapY1;
        double straightLine = vertical * vertical + horizontal * horizontal;
        double distance = Math.sqrt(straightLine);
        return distance;
    }

    /**
     * Dijkstra's algorithm over the directed edges, correct for non-negative weights. Vertex state
     * starts fresh because the graph is rebuilt on every search.
     */
    private static void visitAllVertex(MapVertex sourceVertex) {
        if (sourceVertex == null) {
            return;
        }

        sourceVertex.minDistance = 0.0;
        PriorityQueue<MapVertex> vertexQueue = new PriorityQueue<>();
        vertexQueue.add(sourceVertex);

        while (!vertexQueue.isEmpty()) {
            MapVertex u = vertexQueue.poll();

            // Visit each edge exiting u
            for (MapEdge e : u.neighbours) {
                MapVertex v = e.target;
                Double distance = u.minDistance + e.weight;

                if (v.minDistance > distance) {
                    // PriorityQueue does not reorder an element whose minDistance changes, so the
                    // vertex is removed before its distance drops and added back after.
                    vertexQueue.remove(v);
                    v.minDistance = distance;
                    // Copying keeps u's own list unchanged when u is appended to v's route.
                    v.path = new LinkedList<>(u.path);
                    v.path.add(u);
                    vertexQueue.add(v);
                }
            }
        }
    }

    /**
     * Scales normalizeFactor by height over width, so factor 2 with height 600 and width 400 gives
     * 3.
     */
    private static double normalizeFactorForFloor(
            double normalizeFactor,
            double height,
            double width
    ) {
        double heightFactor = height / width;
        return normalizeFactor * heightFactor;
    }

    private enum ConnectorTypes {
        PILLAR("pillar"),
        ELEVATOR("elevator"),
        ESCALATOR("escalator"),
        RAMP("ramp"),
        STAIRCASE("staircase"),
        EMERGENCY_STAIRCASE("emergency.staircase"),
        GATE("gate"),
        NONE("none");

        private String slug;

        ConnectorTypes(String slug) {
            this.slug = slug;
        }

        /**
         * Matches slugs exactly and case-sensitively, returning NONE for unknown or null input.
         */
        public static ConnectorTypes getConnectorType(String connectorTypeSlug) {
            ConnectorTypes[] types = ConnectorTypes.values();

            if (types != null && types.length > 0) {
                for (ConnectorTypes type : types) {
                    if (type.slug.equals(connectorTypeSlug)) {
                        return type;
                    }
                }
            }

            return NONE;
        }
    }
}
