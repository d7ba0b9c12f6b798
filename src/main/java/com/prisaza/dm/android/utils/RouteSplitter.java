/*
 * Cuts a routed path into Route.RoutePart segments, starting a new part at floor changes and, when
 * a point binds to a new building, at building changes. Points and edges are parallel arrays:
 * edges[j] leads from path[j] to path[j+1], so edges needs at least path.length - 1 entries. Each
 * part collects its points, a running weight, an edge type, and the floor or building IDs it
 * leaves and enters.
 */
package com.prisaza.dm.android.utils;

import android.util.Log;

import com.prisaza.dm.android.routing.Route;
import com.prisaza.dm.android.routing.Router;

import java.util.ArrayList;
import java.util.List;

public class RouteSplitter {
    public static final String TAG = "sdk::RouteSplitter";

    /**
     * A null points or edges list yields an empty result instead of an exception.
     */
    public static List<Route.RoutePart> splitPath(Scene scene, List<Router.Point> points, List<Router.Edge> edges) {
        if (points == null || edges == null) {
            return new ArrayList<>();
        }

        return splitPath(scene, points.toArray(new Router.Point[points.size()]),
                edges.toArray(new Router.Edge[edges.size()]));
    }

    public static Long bindToBuilding(Scene scene, Router.Point point) {
        return bindToType(scene, point, 0);
    }

    public static Long bindToRoom(Scene scene, Router.Point point) {
        return bindToType(scene, point, 6);
    }

    public static Long bindToType(Scene scene, Router.Point point, int type) {
        // no lookup is done here; points are never bound to a building or room
        return null;
    }

    /**
     * Fewer than two points give an empty list. With two points, a single part takes both points
     * plus the first edge's weight and type.
     */
    public static List<Route.RoutePart> splitPath(Scene scene, Router.Point[] path, Router.Edge[] edges) {
        List<Route.RoutePart> routeParts = new ArrayList<>();
        int n = path.length;
        if (n >= 2) {
            Route.RoutePart currentPart = new Route.RoutePart();
            routeParts.add(currentPart);

            if (n == 2) {
                for (Router.Point p : path) {
                    currentPart.addPoint(p);
                }
                currentPart.setWeight(edges[0].getWeight());
                currentPart.setType(edges[0].getType());
                // Only the two-point case asks for a room binding, using the final point.
                currentPart.setRoomId(bindToRoom(scene, path[n - 1]));
            } else {
                Router.Point pred = path[0];
                Router.Edge prev = edges[0];
                currentPart.addPoint(pred);
                int lastFloorId = pred.getFloor();
                int type = prev.getType();
                Long lastBldId = bindToBuilding(scene, pred);
                // From here on, n counts the edges still to process; i indexes the next point and
                // j the edge that reaches it.
                n--;
                int i = 1;
                int j = 0;
                // set while the route is moving between floors
                boolean isID = false;
                // Accumulates edge weights for the current part and is reset whenever a new part
                // starts.
                double weight = 0.0;
                while (n > 0) {
                    Router.Point succ = path[i];
                    Router.Edge act = edges[j];
                    weight += act.getWeight();
                    int floorId = succ.getFloor();
                    int succType = act.getType();
                    Long succBldId = bindToBuilding(scene, succ);
                    // Returning to one floor after a floor change closes the transition part with
                    // its entry floor. A fresh part then starts at pred, the last point before
                    // succ.
                    if (floorId == lastFloorId) {
                        if (isID) {
                            currentPart.setEnterFloorId(lastFloorId);
                            currentPart = new Route.RoutePart();
                            routeParts.add(currentPart);
                            currentPart.addPoint(pred);
                            weight = 0.0;
                            isID = false;
                        } else if (succBldId != null && !succBldId.equals(lastBldId)) {
                            currentPart.setLeaveBuildingId(lastBldId);
                            currentPart.setEnterBuildingId(succBldId);
                            // The part is split at a building change only if more edges follow, so
                            // the last edge never leaves an empty trailing part.
                            if (n > 1) {
                                currentPart.addPoint(succ);
                                currentPart.setWeight(weight);
                                currentPart = new Route.RoutePart();
                                routeParts.add(currentPart);
                                weight = 0.0;
                            }
                        }
                    } else if (!isID) {
                        currentPart.addPoint(new Router.Point(succ.getX(), succ.getY(), lastFloorId));
                        currentPart.setLeaveFloorId(lastFloorId);
                        currentPart.setType(succType);
                        currentPart = new Route.RoutePart();
                        routeParts.add(currentPart);
                        currentPart.addPoint(pred);
                        type = succType;
                        lastFloorId = floorId;
                        weight = 0.0;
                        isID = true;
                    } else if (succType == type) {
                        lastFloorId = floorId;
                    } else {
                        currentPart.setEnterFloorId(lastFloorId);
                        currentPart = new Route.RoutePart();
                        routeParts.add(currentPart);
                        currentPart.addPoint(pred);
                        currentPart.setLeaveFloorId(lastFloorId);
                        currentPart.setType(succType);
                        type = succType;
                        lastFloorId = floorId;
                        weight = 0.0;
                    }

                    // Every step appends succ and sets the part's weight to the running total
                    // since its last reset.
                    currentPart.addPoint(succ);
                    currentPart.setWeight(weight);
                    if (succBldId != null) {
                        lastBldId = succBldId;
                    }
                    n--;
                    i++;
                    j++;
                    pred = succ;
                }
            }
        }
        return routeParts;
    }

    public static void le(String message) {
        Log.e(TAG, message);
    }

    public static void lw(String message) {
        Log.w(TAG, message);
    }

    public static void li(String message) {
        Log.i(TAG, message);
    }

    public static void ld(String message) {
        Log.d(TAG, message);
    }

    /**
     * Has no members; bindToType does not read its scene argument.
     */
    public class Scene {

    }
}
