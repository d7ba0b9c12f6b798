/*
 * Holds one computed route: start and end points, path points and edges, total length, line ids,
 * the Route, and one instruction string per route part. setRoute() stores the Route and appends a
 * DefaultDescriber text for each part. toString() writes every field to the info log and returns
 * Object's default string.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * routing 库内部 Route，转换包含简单的 Point
 * */

public class MapRouteInfo {

    public static String TAG = "MapRouteInfo";
    public List<Long> lineIds;
    public long pointSetId;

    public MapRouteInfo() {
        startPoint = new Router.Point();
        endPoint = new Router.Point();
        points = new ArrayList<Router.Point>();
        edges = new ArrayList<Router.Edge>();
        route = new Route();
        length = 0.0;
        pointDescriptions = new ArrayList<String>();
        lineIds = new ArrayList<Long>();
        pointSetId = -1;
    }

    // Utility functions
    public static void lv(String message) {
        Log.v(TAG, message);
    }

    public static void li(String message) {
        Log.i(TAG, message);
    }

    public static void ld(String message) {
        Log.d(TAG, message);
    }

    public List<Router.Edge> getEdges() { return edges; }

    public Router.Point getEndPoint() {
        return endPoint;
    }

    public double getLength() { return length; }

    /**
     * Counts route parts, not path points.
     */
    public long getPathCount() { return route.getParts().size(); }

    public List<Router.Point> getPathPoints() {
        return points;
    }

    public Router.Point getPointAtIndex(int index) {
        // Returns the first point of the part at this index. Returns null if the index is past the
        // last part or that part has no points.
        if ((route.getParts().size() > index) &&
                (!route.getParts().get(index).getRoutePoints().isEmpty())) {
            return route.getParts().get(index).getFirstPoint();
        } else {
            return null;
        }
    }

    public String getPointDescriptionAtIndex(int index) {
        // Returns null for an index past the end of the description list.
        if (pointDescriptions.size() > index) {
            return pointDescriptions.get(index);
        }
        else {
            return null;
        }
    }

    public List<String> getPointDescriptions() {
        return pointDescriptions;
    }

    public Route getRoute() {
        return route;
    }

    public Router.Point getStartPoint() {
        return startPoint;
    }

    public void setRoute(Route r) {
        route = r;
		// Descriptions are appended and never cleared, so calling setRoute twice leaves texts from
		// both routes in the list. Indexes match parts only after a single call.
		Describer describer = new DefaultDescriber();
		for (Route.RoutePart part: route.getParts()) {
			String ins = describer.describe(part);
			pointDescriptions.add(ins);
		}
    }

    @Override
    public String toString(){
        li("Route length: " + length);
        li("Points: " + points.size());
        for (Router.Point point : points) {
            // The floor times Router.FLOOR_HEIGHT is printed as the point's height.
            li("Route point: " + point + " Map point: { " +
                    point._x + ", " +
                    point._y + ", " +
                    point._floor * Router.FLOOR_HEIGHT + " }");
        }

        for (Router.Edge edge : edges) {
            li("Route edge: " + edge);
        }

        for (String description: pointDescriptions) {
            li("Route point description : " + description);
        }

        // The logging above is a side effect; the returned string is Object's default, not the
        // logged text.
        return super.toString();
    }

    public Router.Point startPoint;
    public Router.Point endPoint;
    public List<Router.Point> points;
    public List<Router.Edge> edges;
    public Route route;
    public double length;
    public List<String> pointDescriptions;
}
