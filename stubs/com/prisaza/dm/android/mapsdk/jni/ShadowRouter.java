package com.prisaza.dm.android.mapsdk.jni;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.prisaza.dm.android.routing.Router;
import com.prisaza.dm.android.routing.Router.Edge;
import com.prisaza.dm.android.routing.Router.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (the map SDK's native routing engine is not rebuilt): the native methods of
 * {@link Router}, answered under Robolectric (its package is instrumented, the host answers its
 * library loads). Init reads the walkways of the map's query database: the features (x, y and z,
 * whose level is z over the floor height) that the table routing_edges joins, by type pedestrian,
 * stair or lift. A path joins each end to the nearest walkway point of its floor and takes the
 * shortest way between them (weights in metres, a floor counting its height), an edge a segment.
 */
@Implements(Router.class)
public class ShadowRouter {

    private static final List<Point> nodes = new ArrayList<>();
    /** The walkways: from node, to node, edge type. */
    private static final List<int[]> links = new ArrayList<>();
    private static double floorHeight;

    @Implementation
    protected static synchronized int Init_Native(String mapData, String cachePath) {
        nodes.clear();
        links.clear();
        if (mapData == null || !new File(mapData).isFile()) return -1;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(mapData, null, SQLiteDatabase.OPEN_READONLY);
            try {
                try (Cursor c = db.rawQuery("SELECT value FROM settings WHERE key = 'floor_height'", null)) {
                    floorHeight = c.moveToFirst() ? Double.parseDouble(c.getString(0)) : 0;
                }
                Map<Long, Integer> ids = new HashMap<>();
                try (Cursor c = db.rawQuery("SELECT f.id, f.x, f.y, f.z FROM features f JOIN levels l"
                        + " ON l.level = CAST(ROUND(f.z / ?) AS INTEGER) WHERE f.id IN (SELECT from_id FROM routing_edges"
                        + " UNION SELECT to_id FROM routing_edges)", new String[]{String.valueOf(floorHeight)})) {
                    while (c.moveToNext()) {
                        ids.put(c.getLong(0), nodes.size());
                        nodes.add(new Point(c.getDouble(1), c.getDouble(2), (int) Math.round(c.getDouble(3) / floorHeight)));
                    }
                }
                try (Cursor c = db.rawQuery("SELECT from_id, to_id, type FROM routing_edges", null)) {
                    while (c.moveToNext()) {
                        Integer from = ids.get(c.getLong(0)), to = ids.get(c.getLong(1));
                        if (from != null && to != null) links.add(new int[]{from, to, c.getInt(2)});
                    }
                }
            } finally {
                db.close();
            }
        } catch (SQLiteException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected static int FindPath_Native1(Point p1, Point p2, List<Point> path) {
        return FindPath_Native2(p1, p2, path, new ArrayList<>());
    }

    @Implementation
    protected static synchronized int FindPath_Native2(Point p1, Point p2, List<Point> path, List<Edge> edges) {
        List<Point> points = new ArrayList<>(nodes);
        List<int[]> ways = new ArrayList<>(links);
        int from = attach(p1, points, ways), to = attach(p2, points, ways);
        if (from < 0 || to < 0) return -1;
        double[] dist = new double[points.size()];
        int[] prev = new int[points.size()], type = new int[points.size()];
        boolean[] done = new boolean[points.size()];
        Arrays.fill(dist, Double.MAX_VALUE);
        dist[from] = 0;
        for (int n = from; n >= 0 && n != to; n = nearest(dist, done)) {
            done[n] = true;
            for (int[] way : ways) {
                int other = way[0] == n ? way[1] : way[1] == n ? way[0] : -1;
                if (other < 0 || done[other]) continue;
                double d = dist[n] + metres(points.get(n), points.get(other));
                if (d < dist[other]) {
                    dist[other] = d;
                    prev[other] = n;
                    type[other] = way[2];
                }
            }
        }
        if (dist[to] == Double.MAX_VALUE) return -1;
        List<Integer> order = new ArrayList<>();
        for (int n = to; n != from; n = prev[n]) order.add(0, n);
        path.add(p1);
        for (int n : order) {
            edges.add(new Edge(metres(points.get(prev[n]), points.get(n)), type[n]));
            path.add(n == to ? p2 : points.get(n));
        }
        return 0;
    }

    @Implementation
    protected static int FindGreedyTSPPath_Native(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path) {
        return FindGreedyTSPPath_Native2(startPoint, testPoint, makeAllPoints, path, new ArrayList<>());
    }

    /** Visits the points nearest first (by their path's length), adding each one's index to makeAllPoints. */
    @Implementation
    protected static synchronized int FindGreedyTSPPath_Native2(Point startPoint, List<Point> testPoint, List<Integer> makeAllPoints, List<Point> path, List<Edge> edges) {
        Point at = startPoint;
        path.add(at);
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < testPoint.size(); i++) left.add(i);
        while (!left.isEmpty()) {
            List<Point> bestPath = null;
            List<Edge> bestEdges = null;
            int best = -1;
            for (int i : left) {
                List<Point> p = new ArrayList<>();
                List<Edge> e = new ArrayList<>();
                if (FindPath_Native2(at, testPoint.get(i), p, e) < 0) continue;
                if (bestEdges == null || length(e) < length(bestEdges)) {
                    bestPath = p;
                    bestEdges = e;
                    best = i;
                }
            }
            if (best < 0) return -1;
            path.addAll(bestPath.subList(1, bestPath.size()));
            edges.addAll(bestEdges);
            makeAllPoints.add(best);
            left.remove(Integer.valueOf(best));
            at = testPoint.get(best);
        }
        return 0;
    }

    /** The walkways, a pair of points each. */
    @Implementation
    protected static synchronized int GetAllEdges_Native(List<Point> points) {
        for (int[] way : links) {
            points.add(nodes.get(way[0]));
            points.add(nodes.get(way[1]));
        }
        return links.size();
    }

    /** The node at p, or a new one joined by a pedestrian way to the nearest node of its floor; -1 for none. */
    private static int attach(Point p, List<Point> points, List<int[]> ways) {
        int nearest = -1;
        for (int i = 0; i < nodes.size(); i++) {
            Point n = nodes.get(i);
            if (n._floor != p._floor) continue;
            if (n._x == p._x && n._y == p._y) return i;
            if (nearest < 0 || metres(p, n) < metres(p, nodes.get(nearest))) nearest = i;
        }
        if (nearest < 0) return -1;
        points.add(p);
        ways.add(new int[]{points.size() - 1, nearest, Edge.EDGE_PEDESTRIAN});
        return points.size() - 1;
    }

    private static int nearest(double[] dist, boolean[] done) {
        int best = -1;
        for (int i = 0; i < dist.length; i++) {
            if (!done[i] && dist[i] < Double.MAX_VALUE && (best < 0 || dist[i] < dist[best])) best = i;
        }
        return best;
    }

    private static double length(List<Edge> edges) {
        double sum = 0;
        for (Edge e : edges) sum += e.getWeight();
        return sum;
    }

    /** Metres between two points (x longitude, y latitude), a floor counting its height. */
    private static double metres(Point a, Point b) {
        double dx = (a._x - b._x) * 111_320 * Math.cos(Math.toRadians((a._y + b._y) / 2));
        double dy = (a._y - b._y) * 110_540;
        double dz = (a._floor - b._floor) * floorHeight;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
