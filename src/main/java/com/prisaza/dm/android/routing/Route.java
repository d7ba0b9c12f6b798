/*
 * A Route is an ordered list of RouteParts. Each part holds its points, its accumulated weight,
 * and its edge type, kind and turn direction. It also holds leave and enter floor ids, leave and
 * enter hall ids (kept in the building fields), and a room or stand id. The predicates compare
 * leave and enter values to tell whether a part changes floor or building. getParts() and
 * getRoutePoints() return the live lists, so callers can change them.
 */
package com.prisaza.dm.android.routing;

import java.util.ArrayList;
import java.util.List;

public class Route {
	static public class RoutePart {
		static public float Z_OFFSET = 0.05f;
		
		/**
		 * Values for _turn; a new part starts at TURN_NONE.
		 */
		static public int TURN_NONE 		= 1;
		static public int TURN_LEFT 		= 2;
		static public int TURN_RIGHT 		= 3;
		
		/**
		 * Values for _kind; a new part starts as ON_WAY.
		 */
		static public int ROUTE_KIND_ON_WAY 		= 1;
		static public int ROUTE_KIND_ARRIVAL 		= 2;
		static public int ROUTE_KIND_ARRIVED 		= 3;
		static public int ROUTE_KIND_DEPARTURE 	= 4;

		public static boolean equals(Long id1, Long id2) {
			// Null-safe equality: two nulls are equal, and null never equals a non-null id.
			return id1 != null ? id1.equals(id2) : id1 == id2;
		}
		
		public RoutePart() {
			_type 				= 0;
			_weight 			= 0.0;
			_leaveFloorId 		= 0;
			_enterFloorId 		= 0;
			_kind 				= ROUTE_KIND_ON_WAY;
			_turn 				= TURN_NONE;
			_roomId 			= null;
			_leaveBuildingId 	= null;
			_enterBuildingId 	= null;
			_points 			= new ArrayList<Router.Point>();
		}
		
		public boolean IsChangingBuilding() {
			// True whenever the leave and enter ids differ, including when exactly one is null.
			return !equals(_leaveBuildingId, _enterBuildingId);
		}
		
		public boolean IsChangingFloor() {
			// A new part has both floor ids at 0, so it reports no floor change until they are
			// set.
			return _leaveFloorId != _enterFloorId;
		}
		
		public boolean IsEnteringBuilding() {
			return _enterBuildingId != null;
		}
		
		public boolean IsGoinDown() {
			return _enterFloorId < _leaveFloorId;
		}
		
		public boolean IsGoingUp() {
			return _leaveFloorId < _enterFloorId;
		}
		
		public boolean IsLeavingBuilding() {
			return _leaveBuildingId != null;
		}
		
		public void addPoint( Router.Point p ) {
			_points.add( p );
		}
		
		public Long getEnterBuildingId() {
			return _enterBuildingId;
		}
		
		public int getEnterFloorId() {
			return _enterFloorId;
		}
		
		public Router.Point getFirstPoint() {
			// Throws IndexOutOfBoundsException on a part with no points.
			return _points.get( 0 );
		}
		
		public int getFloor() {
			// Returns the lowest floor among the points, or Integer.MAX_VALUE for an empty part.
			int floor = Integer.MAX_VALUE;
			for ( Router.Point p : _points ) {
				floor = Math.min( floor, p.getFloor() );
			}
			return floor;
		}
		
		public Long getLeaveBuildingId() { 
			return _leaveBuildingId;
		}

		public int getLeaveFloorId() {
			return _leaveFloorId;
		}
		
		public Long getRoomId() {
			return _roomId;
		}
		
		public int getRouteKind() { 
			return _kind;
		}
		
		public List<Router.Point> getRoutePoints() {
			return _points;
		}
		
		public int getTurnDirection() {
			return _turn;
		}
		
		public int getType() {
			return _type;
		}
		
		public double getWeight() {
			return _weight;
		}

		public void setEnterBuildingId( Long id ) { 
			_enterBuildingId = id;
		}
		
		public void setEnterFloorId( int floorId ) {
			_enterFloorId = floorId;
		}
		
		public void setEnterHallId( Long id ) {
			// Hall ids share the building fields, so hall and building setters overwrite each
			// other.
			setEnterBuildingId(id);
		}
		
		public void setLeaveBuildingId( Long id ) { 
			_leaveBuildingId = id;
		}
		
		public void setLeaveFloorId( int floorId ) { 
			_leaveFloorId = floorId;
		}
		
		public void setLeaveHallId( Long id ) {	
			setLeaveBuildingId(id);
		}
		
		public void setRoomId( Long id ) {
			_roomId = id;
		}
		
		public void setRouteKind( int kind ) {
			_kind = kind;
		}
		
		public void setStandId( Long id ) {
			// A stand id is stored as the room id.
			setRoomId(id);
		}
		
		public void setTurnDirection( int turn ) {
			_turn = turn;
		}
		
		public void setType( int type ) {
			_type = type;
		}
		
		public void setWeight( double weight ) {
			_weight = weight;
		}
		
		@Override
		public String toString() {
			// Building and floor pairs are printed enter first, then leave.
			return "{ Type: " + _type + "; Weight: " + _weight + "; Room:" + _roomId + "; Building:" + _enterBuildingId + "," + _leaveBuildingId + "; Floor:" + _enterFloorId + "," + _leaveFloorId + "}";
		}
		
		public int			_type;
		public int			_kind;
		
		public double		_weight;
		public int			_leaveFloorId;
		public int			_enterFloorId;
		public int			_turn;
		
		public Long 		_roomId;
		public Long 		_leaveBuildingId;
		public Long 		_enterBuildingId;
		
		public ArrayList<Router.Point> _points;
	};
	
	public void addPart(RoutePart part) { 
		_parts.add( part );
	}
	
	public ArrayList<RoutePart> getParts() {
		return _parts;
	}
	
	/**
	 * getParts() hands out this list itself.
	 */
	public ArrayList<RoutePart> _parts = new ArrayList<Route.RoutePart>();

}
