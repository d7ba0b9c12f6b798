package com.prisaza.dm.android.mapsdk;

import com.prisaza.dm.android.routing.MapRouteInfo;

import java.util.HashMap;

/**
 * Special feature class for a route line feature.
 */
public class HDMRoutingPathFeature extends HDMFeature {

    public long _startPointId;
    public long _destPointId;
    public MapRouteInfo mapRouteInfo;

    /**
     * Default type string for route lines built from route info.
     */
    public static final String DEFAULT_ROUTELINE_STYLE = "routing.line";

    public HDMRoutingPathFeature(HDMVec3 center, long id, String type, HashMap<String, String> attributes) {
        super(center, id, type, attributes);
    }

    public HDMRoutingPathFeature(MapRouteInfo routeInfo){
        this(routeInfo, DEFAULT_ROUTELINE_STYLE);
    }

    /**
     * Id -1 and null center mark a route feature not yet known to the map; getCenter() returns
     * null for it.
     */
    public HDMRoutingPathFeature(MapRouteInfo routeInfo, String type){
        super(null, -1, type, new HashMap<String, String>());
        mapRouteInfo = routeInfo;
    }

    /**
     * Gets the destination point feature id.
     * @return The id of the destination point feature.
     */
    public long getDestPointId() {
        return this._destPointId;
    }

    /**
     * Gets the route path length.
     * @return Path length, or 0 if there is no route info.
     */
    public double getLength(){
        // Length comes from the route info, or 0 when no route info was given.
        return mapRouteInfo != null ? mapRouteInfo.getLength() : 0;
    }

    /**
     * Gets the start point feature id.
     * @return The id of the start point feature.
     */
    public long getStartPointId() {
        return this._startPointId;
    }

    /**
     * Sets destination point feature id.
     * @param id New destination point feature id.
     */
    public void setDestPointId(long id) {
        this._destPointId = id;
    }

    /**
     * Sets start point feature id.
     * @param id New start point feature id.
     */
    public void setStartPointId(long id) {
        this._startPointId = id;
    }
}
