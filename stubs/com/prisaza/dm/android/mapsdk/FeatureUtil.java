package com.prisaza.dm.android.mapsdk;

import android.content.Context;

import com.prisaza.dm.android.mapsdk.jni.NativeAPIProvider;
import com.prisaza.dm.android.routing.MapRouteInfo;
import com.prisaza.dm.android.routing.Route;
import com.prisaza.dm.android.routing.Router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (map SDK's native feature layer is not rebuilt): the features the map view creates
 * (lines, points, polygons, route lines). They are kept here by id; the stand-in engine draws
 * none. Routes, tours and the graph come from {@link Router} (a point's floor is its height over
 * the map's floor height).
 */
public class FeatureUtil {
    private static long nextId = 1_000_000L;

    private final Map<Long, String> created = new LinkedHashMap<>();

    private synchronized long create(String name) {
        long id = nextId++;
        created.put(id, name);
        return id;
    }

    private static Router.Point point(HDMVec3 vec) {
        float floorHeight = NativeAPIProvider.getInstance().mapFloorHeight();
        return new Router.Point(vec._x, vec._y, floorHeight > 0 ? (int) Math.round(vec._z / floorHeight) : 0);
    }

    public HDMRoutingPathFeature calculateRouteBetweenPoints(HDMVec3 start, HDMVec3 dest) {
        return new HDMRoutingPathFeature(Router.CalculateRouteBetweenPoints(point(start), point(dest)));
    }

    /** The order in which the points after the first are visited, nearest first. */
    public List<Integer> calculateTourBetweenPoints(List<HDMVec3> orderedPoints) {
        List<Router.Point> points = new ArrayList<>();
        for (HDMVec3 vec : orderedPoints.subList(1, orderedPoints.size())) points.add(point(vec));
        List<Integer> order = new ArrayList<>();
        Router.FindGreedyTSPPath(point(orderedPoints.get(0)), points, order, new ArrayList<>());
        return order;
    }

    public Route getWholeGraph() {
        return Router.GetWholeGraph();
    }

    public void drawWholeGraph() {
    }

    public long createLine(HDMVec3[] points, String lineId) {
        return create(lineId);
    }

    public long createLocationPoint(HDMVec3 point, String locationPointId) {
        return create(locationPointId);
    }

    public long createRoutingLineFeature(HDMVec3 start, HDMVec3 dest, String routingLineId) {
        return create(routingLineId);
    }

    public long createRoutingLineFeature(MapRouteInfo mapRouteInfo, String routingLineId) {
        long id = create(routingLineId);
        if (mapRouteInfo != null) {
            mapRouteInfo.lineIds = new ArrayList<>();
            mapRouteInfo.lineIds.add(id);
        }
        return id;
    }

    public List<Long> drawRoute(MapRouteInfo routeInfo, String name) {
        List<Long> ids = new ArrayList<>();
        ids.add(createRoutingLineFeature(routeInfo, name));
        return ids;
    }

    public long createPolygonFeature(HDMPolygonFeature feature) {
        return create(feature.getFeatureType());
    }

    public long[] addFeaturesFrom(String featureListPath, Context context) {
        return new long[0];
    }

    public synchronized void removeFeature(Long entityId) {
        created.remove(entityId);
    }

    public List<HDMFeature> getFeaturesFromIds(long[] ids) {
        List<HDMFeature> features = new ArrayList<>();
        if (ids == null) return features;
        for (long id : ids) {
            HDMFeature feature = NativeAPIProvider.getInstance().getFeatureWithId(id);
            if (feature != null) features.add(feature);
        }
        return features;
    }
}
