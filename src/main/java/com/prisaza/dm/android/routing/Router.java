package com.prisaza.dm.android.routing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Static routing facade over a native library, loaded in the static block below; Init must run
 * before any FindPath or graph call.
 */
public class Router {
    public static final String TAG = "sdk::Router";

    public static class Point {
        public double _x;
        public double _y;
        public int _floor;

        public Point() {
            this(0, 0, 0);
        }

        public Point(double x, double y) {
            this(x, y, 0);
        }

        public Point(double x, double y, int floor) {
            _x = x;
            _y = y;
            _floor = floor;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if(!(o instanceof Point)) {
                return false;
            }

            Point that = (Point)o;

            // Exact double comparison: points only match when coordinates are bit-for-bit equal,
            // so a recomputed coordinate may not match its original. hashCode is not overridden,
            // so Points in hash collections still compare by identity.
            return (_x==that._x)&&
                    (_y==that._y)&&
                    (_floor==that._floor);
        }

        public int getFloor() {
            return _floor;
        }

        public double getX() {
            return _x;
        }

        public double getY() {
            return _y;
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + ", " + _floor + " }";
        }

    }

    public static class Edge {
        public double _weight = 0;
        public int _type = EDGE_UNKNOWN;

        public static int EDGE_PEDESTRIAN = 0;
        public static int EDGE_STAIR = 1;
        public static int EDGE_LIFT = 2;
        public static int EDGE_UNKNOWN = 3;

        public Edge(double weight, int type) {
            _weight = weight;
            _type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if(!(o instanceof Edge)) {
                return false;
            }

            Edge that = (Edge)o;

            // Weight is compared exactly as a double; hashCode is not overridden.
            return  (_weight==that._weight)&&
                    (_type==that._type);
        }

        public int getType() {
            return _type;
        }

        public double getWeight() {
            return _weight;
        }

        @Override
        public String toString() {
            return "{ w:" + _weight + ", t:" + _type + " }";
        }

    }

    /**
     * Sums straight segments between consecutive points, floor changes included through
     * DistanceBetween. Empty or single-point lists give 0.
     */
    public static double CalculateLength(List<Point> points) {
        Point previousPoint = null;
        double length = 0;
        for (Point point: points) {
            if (previousPoint != null) {
                length += DistanceBetween(previousPoint, point);
            }
            previousPoint = point;
        }

        return length;
    }

    public static MapRouteInfo CalculateRouteBetweenPoints(Point start, Point finish) {
        MapRouteInfo mapRouteInfo = new MapRouteInfo();
        mapRouteInfo.startPoint = start;
        mapRouteInfo.endPoint = finish;

        Router.FindPath(start, finish, mapRouteInfo.points, mapRouteInfo.edges);

        mapRouteInfo.length = Router.CalculateLength(mapRouteInfo.points);
        RouteBuilder r = new DefaultRouteBuilder();
        // No binder is passed, so the route is built from the path points and edges alone.
        Route route = r.buildRoute(null, mapRouteInfo.getPathPoints(), mapRouteInfo.getEdges());
        mapRouteInfo.setRoute(route);
        return mapRouteInfo;
    }

    /**
     * Concatenates per-leg paths through the points in the given order. Returns null for null or
     * fewer than two points.
     */
    public static MapRouteInfo CalculateRouteBetweenPoints(List<Point> points) {
        if ((points == null)||(points.size()<2)) {
            return null;
        }

        MapRouteInfo mapRouteInfo = new MapRouteInfo();
        mapRouteInfo.startPoint = points.get(0);
        mapRouteInfo.endPoint = points.get(points.size() - 1);
        mapRouteInfo.points.add(mapRouteInfo.startPoint);
        Point prevPoint = points.get(0);
        for (Point point: points) {
            // Reference comparison: it skips the first element and any later entry that is the
            // same object as the one before it. An equal but distinct point still gets a leg.
            if (prevPoint == point) {
                continue;
            }
            List<Point> pathPoints = new ArrayList<>();
            List<Edge> edges = new ArrayList<>();
            Router.FindPath(prevPoint, point, pathPoints, edges);
            // Remove first point
            if (pathPoints.size()>0) {
                // Each leg starts at the previous leg's last point, so dropping it avoids a
                // duplicate at the join.
                pathPoints.remove(pathPoints.get(0));
            }
            mapRouteInfo.points.addAll(pathPoints);
            mapRouteInfo.edges.addAll(edges);
            prevPoint = point;
        }

        mapRouteInfo.length = Router.CalculateLength(mapRouteInfo.points);
        RouteBuilder r = new DefaultRouteBuilder();
        Route route = r.buildRoute(null, mapRouteInfo.getPathPoints(), mapRouteInfo.getEdges());
        mapRouteInfo.setRoute(route);
        return mapRouteInfo;
    }

    /**
     * Lets the native greedy search choose the visiting order after the first point, so endPoint
     * is wherever the path ends rather than the last input.
     */
    public static MapRouteInfo CalculateShortestRouteBetweenPoints(List<Point> points) {
        if ((points == null)||(points.size()<2)) {
            return null;
        }

        MapRouteInfo mapRouteInfo = new MapRouteInfo();
        // Copies the list so removing the start point leaves the caller's list unchanged.
        List<Point> pathPoints = new ArrayList<>(points.size());
        pathPoints.addAll(points);
        mapRouteInfo.startPoint = pathPoints.remove(0);
        FindGreedyTSPPath(mapRouteInfo.startPoint, pathPoints, new ArrayList<>(), mapRouteInfo.points, mapRouteInfo.edges);

        mapRouteInfo.length = Router.CalculateLength(mapRouteInfo.points);
        // Fails with an index error if the native call leaves the path empty.
        mapRouteInfo.endPoint = mapRouteInfo.points.get(mapRouteInfo.points.size()-1);
        RouteBuilder r = new DefaultRouteBuilder();
        Route route = r.buildRoute(null, mapRouteInfo.getPathPoints(), mapRouteInfo.getEdges());
        mapRouteInfo.setRoute(route);
        return mapRouteInfo;
    }

    /**
     * Floors become a vertical axis scaled by FLOOR_HEIGHT. Example: same x,y, floors 0 and 2,
     * height 10 gives distance 20.
     */
    public static double DistanceBetween(Point p1, Point p2){
        double x1 = (Math.pow(p1.getX() - p2.getX(), 2));
        double y1 = (Math.pow(p1.getY() - p2.getY(), 2));
        double z1 = (Math.pow(p1.getFloor()*FLOOR_HEIGHT - p2.getFloor()*FLOOR_HEIGHT, 2));
        return Math.sqrt(x1 + y1 + z1);
    }


    public static native int Init_Native(String mapData, String cachePath);

    /**
     * Shared mutable scale for floor distance; Init overwrites it, and it changes every later
     * DistanceBetween result.
     */
    public static float FLOOR_HEIGHT = 10;

    public static int Init(String mapData, String cachePath, float floorHeight) {
        Log.d(TAG, "Init");
        Log.d(TAG, "Mapdata: " + mapData);
        Log.d(TAG, "Caches: " + cachePath);
        // Set before the native init, so the height is already in place if the native init fails.
        Router.FLOOR_HEIGHT = floorHeight;
        return Router.Init_Native(mapData, cachePath);
    }

    public static native int FindPath_Native1(Point p1, Point p2, List<Point> path);

    public static int FindPath(Point p1, Point p2, List<Point> path) {
        return FindPath_Native1(p1, p2, path);
    };

    public static native int FindPath_Native2(Point p1, Point p2, List<Point> path, List<Edge> edges);

    public static int FindPath(Point p1, Point p2, List<Point> path, List<Edge> edges) {
        return FindPath_Native2(p1, p2, path, edges);
    };

    public static native int FindGreedyTSPPath_Native(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path) ;

    public static int FindGreedyTSPPath(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path) {

        return FindGreedyTSPPath_Native(startPoint, testPoint, makeAllPoints, path);
    }

    public static native int FindGreedyTSPPath_Native2(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path, List<Edge> edges) ;

    public static int FindGreedyTSPPath(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path, List<Edge> edges) {
        return FindGreedyTSPPath_Native2(startPoint, testPoint, makeAllPoints, path, edges);
    }

    public static native int GetAllEdges_Native(List<Point> points);

    public static int GetAllEdges(List<Point> points) {
        return GetAllEdges_Native(points);
    }


    /**
     * The native call fills the list with point pairs, one pair per edge. Chains of edges whose
     * start equals the previous end are merged into one RoutePart.
     */
    public static Route GetWholeGraph() {

        List<Router.Point> points = new ArrayList<>();
        Router.GetAllEdges_Native(points);
        Route route = new Route();

        // Reads two points per step, so an odd-sized list would throw on the last step.
        for (int i = 0, len = points.size(); i < len;) {
            Route.RoutePart rp = new Route.RoutePart();
            Router.Point p1 = points.get(i++);
            Router.Point nextPoint = points.get(i++);
            rp.addPoint(p1);
            rp.addPoint(nextPoint);
            if (i < len) {
                // Stopping at len-2 keeps i+1 in range; the final pair is never merged and forms
                // its own part.
                while ((i < len-2) && nextPoint.equals(points.get(i))) {
                    nextPoint = points.get(i+1);
                    rp.addPoint(nextPoint);
                    i += 2;
                }
            }
            route.addPart(rp);
        }

        return route;
    }

    static {

        // Load order matters: the shared C++ runtime must be loaded before the library that links
        // against it.
        Build.load();
        System.loadLibrary("c++_shared");
        System.loadLibrary("hdmmapcore");

    };

    public interface Binder {
        Long BindToHall(Router.Point sourcePoint_);
        Long BindToStand(Router.Point sourcePoint_, Set<Long> placeIds, Route.RoutePart riskyPath);
    }

    public interface RouteBuilder {
        Route buildRoute(Binder binder, List<Router.Point> routePoints, List<Router.Edge> edges);
    }

}
