/*
 * Splits an ordered path of points and edges into Route parts. It walks the points while tracking
 * the current floor, hall id, accumulated weight and the last two points. A new part opens on a
 * floor change, on a change of edge type while changing floors, on returning to a single floor, on
 * a sharp turn, and on a hall change. An optional Binder resolves hall and stand ids. The first
 * part is DEPARTURE, and a final ARRIVED part holds only the end point.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

import com.prisaza.dm.android.routing.Router.Binder;
import com.prisaza.dm.android.routing.Router.Edge;
import com.prisaza.dm.android.routing.Router.Point;
import com.prisaza.dm.android.routing.Router.RouteBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultRouteBuilder implements RouteBuilder {
	
	static public final String LOG_TAG = "DefaultRouteBuilder";
	
	static public final double kMaxTurnAngleCos = 0.5;
	static public final double kMaxStandDist 	= 20.0;
	/**
	 * A turn is only tested when both the current edge and the part's accumulated weight reach
	 * this value.
	 */
	static public final double kMinWalkWeight 	= 1.0;
	
	public double	_maxStandDist;
	public double  _minWalkWeight;
	/**
	 * A turn is detected when the cosine of the angle between the incoming and outgoing directions
	 * is at most this value.
	 */
	public double	_maxTurnAngleCos;
	
	// Utility functions
	public static void lv( String message ) {
		Log.v( LOG_TAG, message );
	}
	
	public static void li( String message ) {
		Log.i( LOG_TAG, message );
	}
	
	public static void ld( String message ) {
		Log.d( LOG_TAG, message );
	}
	
	private	Long bindToStand( Binder binder, Point p, Set<Long> ids, Route.RoutePart part ) {
		// With no binder this returns null. Callers ignore the returned id; the shared ids set and
		// the part are handed to the binder.
		return binder == null ? null : binder.BindToStand(p, ids, part);
	}
	
	private	Long bindToHall( Binder binder, Point p ) {
		return binder == null ? null : binder.BindToHall(p);
	}

	public DefaultRouteBuilder() {
		this( DefaultRouteBuilder.kMaxStandDist );
	}
	
	public DefaultRouteBuilder( double maxStandDist ) {
		this(maxStandDist, DefaultRouteBuilder.kMinWalkWeight);
	}
	
	public DefaultRouteBuilder( double maxStandDist, double minWalkWeight ) {
		this(maxStandDist, minWalkWeight, DefaultRouteBuilder.kMaxTurnAngleCos );
	}
	
	public DefaultRouteBuilder( double maxStandDist, double minWalkWeight, double maxTurnAngle ) {
		_maxStandDist 		= maxStandDist;
		_minWalkWeight 		= minWalkWeight;
		// The third argument is treated as an angle in radians, as Math.cos requires, and stored
		// as its cosine.
		_maxTurnAngleCos 	= Math.cos( maxTurnAngle );
	}
	
	// Implementation of RouteBuilder
	@Override
	public Route buildRoute(Binder binder, List<Point> points, List<Edge> edges) {
		if (points == null || edges == null) {
			// A null list gives a Route with no parts at all, not even the ARRIVED part.
			return new Route();
		}
		else {
			return buildRoute( binder, points.toArray( new Router.Point[0] ), edges.toArray( new Router.Edge[0] ) );
		}
	}
	
	public Route buildRoute(Binder binder, Point[] points, Edge[] edges) {
		Route result = new Route();
		
		// Fewer than two points gives an empty Route; the code below reads points[1] and
		// edges[0] unconditionally.
		if ( points.length < 2 ) {
			return result;
		}
		
		// One set is shared by every stand binding in this build.
		Set<Long> ids = new HashSet<Long>();
		Point 		lastPoint;
		Point 		prevPoint;
		double 		lenPart 	= 0.0;
		// A hall id of 0 stands for "no hall"
		long 		hallPart 	= 0L;
		boolean 	turned 		= false;
		
		Route.RoutePart	part = new Route.RoutePart();
		// The first part starts at points[0] and is marked DEPARTURE.
		part.setRouteKind( Route.RoutePart.ROUTE_KIND_DEPARTURE );
		result.addPart( part );
		
		lastPoint = points[0];	// Start point
		part.addPoint( lastPoint );
		int floor = lastPoint._floor;
		
		Long hall = bindToHall( binder, lastPoint );
		if ( hall != null ) {
			hallPart = hall.longValue();
		}
		
		bindToStand( binder, lastPoint, ids, part );
		
		prevPoint = lastPoint;
		lastPoint = points[1];
		part.addPoint( lastPoint );
		
		// The weight of edges[0] (points[0] to points[1]) counts toward the first part.
		lenPart += edges[0].getWeight();
		
		boolean enterRoom;
		
		// If the first edge already changes floor, the departure part is closed as a floor-change
		// part using the type of edges[0]. enterRoom then records that the route is mid floor
		// change.
		if ( floor != lastPoint._floor ) {	// Changing floors
			part.setWeight( lenPart );
			part.setLeaveFloorId( floor );
			part.setEnterFloorId( lastPoint._floor );
			part.setType( edges[0].getType() );
			
			part = new Route.RoutePart();
			result.addPart( part );
			
			lenPart = 0.0;
			enterRoom = true;
			floor = lastPoint._floor;
		} else {
			enterRoom = false;
			// On the same floor, a different hall at points[1] closes the departure part with its
			// leave and enter hall ids.
			Long newHall = bindToHall( binder, lastPoint );
			if ( newHall != null ) {
				if ( hallPart != newHall.longValue() ) {
					part.setWeight( lenPart );

					bindToStand( binder, lastPoint, ids, part );
					part.setLeaveHallId( hallPart );
					part.setEnterHallId( newHall.longValue() );
					
					part = new Route.RoutePart();
					result.addPart( part );
					
					lenPart = 0.0;
					
					hallPart = newHall.longValue();
				}
			} else if ( hallPart != 0L ) {
				// Points[1] lies in no hall while the start lay in one, so only the leave hall is
				// recorded.
				part.setWeight( lenPart );
				
				bindToStand( binder, lastPoint, ids, part );
				part.setLeaveHallId( hallPart );
				
				part = new Route.RoutePart();
				result.addPart( part );
				
				lenPart = 0.0;
				
				hallPart = 0L;
			}
		}
		
		for (int i = 2, j = 1; i < points.length; i++, j++) {
			// Edge j joins lastPoint to nextPoint. Clamping to the last edge means a short edge
			// array reuses its final edge instead of indexing past the end.
			int appliedJ = Math.min( j, edges.length - 1 );
			Edge edge = edges[appliedJ];
			Point nextPoint = points[i];
			
			if (floor != nextPoint._floor) {	// Next point is on the other floor
				if (!enterRoom) {
					// First step of a floor change: close the walking part and open a floor-change
					// part starting at lastPoint.
					part.setWeight( lenPart );
					part = new Route.RoutePart();
					result.addPart( part );
					part.addPoint( lastPoint );
					
					part.setLeaveFloorId( floor );
					part.setEnterFloorId( nextPoint._floor );
					part.setType( edge.getType() );
					
					enterRoom 		= true;
					lenPart 		= 0.0;
				}
				
				// During a floor change, a new edge type (for example a stair after a lift) closes
				// the current part and starts another. This cannot happen on the step that just
				// opened a part, because that part took this edge's type.
				if (edge.getType() != part.getType()) {
					part.setWeight( lenPart );
					part.setEnterFloorId( floor );

					part = new Route.RoutePart();
					result.addPart( part );
					part.addPoint( lastPoint );
					part.setLeaveFloorId( floor );
					part.setEnterFloorId( nextPoint._floor );
					part.setType( edge.getType() );

					lenPart = 0.0;
				}
			} else {		// Next point is on the same floor
				if ( enterRoom ) {
					// Back on a single floor: close the floor-change part, start a walking part at
					// lastPoint, and re-read its hall (0 when none).
					part.setWeight(lenPart);
					part.setEnterFloorId(floor);  
					
					part = new Route.RoutePart();		// Leave room
					result.addPart( part );
					part.addPoint(lastPoint); 			// First point in the new part

					Long hall1 = bindToHall( binder, lastPoint );
					if ( hall1 != null ) {
						hallPart = hall1.longValue();
					} else {
						hallPart = 0L;
					}

					enterRoom = false;
					lenPart = 0.0;
				}

				// Example: prev (0,0), last (10,0), next (10,5) give v1=(10,0) and v2=(0,5), so
				// c=50, sin=1 and cos=0. 0 is at most the threshold, so a turn is detected, and a
				// positive sin gives TURN_LEFT. A zero-length vector gives NaN, which fails the
				// comparison, so no turn is detected.
				if ( edge.getWeight() >= _minWalkWeight && lenPart >= _minWalkWeight ) {
					Point vector1 	= new Point( lastPoint._x - prevPoint._x, lastPoint._y - prevPoint._y );
					Point vector2 	= new Point( nextPoint._x - lastPoint._x, nextPoint._y - lastPoint._y );
					double c 		= Math.sqrt( vector1._x * vector1._x + vector1._y * vector1._y ) * Math.sqrt( vector2._x * vector2._x + vector2._y * vector2._y );
					double sin 		= (vector2._y * vector1._x - vector2._x * vector1._y) / c;
					double cos 		= (vector1._x * vector2._x + vector1._y * vector2._y) / c;
					turned = cos <= _maxTurnAngleCos;
					if (turned) {
						if ( lenPart >= _minWalkWeight ) {
							part.setWeight( lenPart );
							part = new Route.RoutePart();
							result.addPart( part );
							part.addPoint( lastPoint );
						}

						// The sign of the cross product selects the side: negative gives right,
						// otherwise left.
						part.setTurnDirection( sin < 0.0 ? Route.RoutePart.TURN_RIGHT : Route.RoutePart.TURN_LEFT );

						lenPart = 0.0;
					}

				} else {
					turned = false;
				}

				// If a turn just opened a part at lastPoint, the hall ids go onto that part rather
				// than opening another.
				Long hall2 = bindToHall( binder, nextPoint );
				if ( hall2 != null ) {
					if ( hallPart != hall2.longValue() ) {
						if (!turned) {
							part.setWeight(lenPart);

							bindToStand( binder, lastPoint, ids, part );
							part.setLeaveHallId( hallPart );

							part = new Route.RoutePart();
							result.addPart( part );

							part.setEnterHallId( hall2 );
							part.addPoint( lastPoint );

							lenPart = 0.0;
						} else {
							part.setLeaveHallId( hallPart );
							part.setEnterHallId( hall2 );
						}

						hallPart = hall2;
					}
				} else if ( hallPart != 0L ) {
					// Leave the Hall
					if (!turned) {
						part.setWeight(lenPart);

						bindToStand( binder, lastPoint, ids, part );

						part = new Route.RoutePart();
						result.addPart( part );
						part.setLeaveHallId( hallPart );
						part.addPoint(lastPoint); 		// First point in the new part

						lenPart = 0.0;
					} else {
						part.setLeaveHallId( hallPart );
					}

					hallPart = 0L;
				}
			}
			
			// The edge weight is added after any split, so it counts toward the part that now ends
			// at nextPoint.
			lenPart += edge.getWeight();
			part.addPoint( nextPoint );
			
			prevPoint 	= lastPoint;
			lastPoint 	= nextPoint;
			floor 		= nextPoint._floor;
		}
		
		// Marks the last accumulated part as ARRIVAL only if it gathered positive weight.
		if ( lenPart > 0.0 ) {
			part.setWeight( lenPart );
			part.setRouteKind( Route.RoutePart.ROUTE_KIND_ARRIVAL );
		}

		// Always appends an ARRIVED part holding only the final point; DefaultDescriber turns it
		// into the arrival phrase.
		part = new Route.RoutePart();
		result.addPart(part);
		part.setRouteKind(Route.RoutePart.ROUTE_KIND_ARRIVED);
		part.addPoint(points[points.length - 1]);

		return result;
	}

}
