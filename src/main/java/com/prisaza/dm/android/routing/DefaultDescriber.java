/*
 * Turns one Route.RoutePart into a short instruction sentence. describe() may start with a turn
 * phrase. It then adds one of three things: a floor-change phrase chosen by direction and edge
 * type, an arrival phrase, or a walk distance. Each phrase is wrapped in the part format and
 * appended. Every text goes through Localization with a built-in English fallback.
 */
package com.prisaza.dm.android.routing;

public class DefaultDescriber implements Describer {

	/**
	 * Factor from edge weight to meters in the walk phrase; 1.0 treats weights as meters.
	 */
	static public final double kMetersPerWeight = 1.0;

	static public final String kQueueName = "hdm::routing::DefaultDescriber";

	/**
	 * Keys passed to Localization together with the matching default text below.
	 */
	static public final String kKeyPartFormat 		= "hdm.routing.describer.PartFormat";
	static public final String kKeyTurnLeft 		= "hdm.routing.describer.TurnLeft";
	static public final String kKeyTurnRight 		= "hdm.routing.describer.TurnRight";
	static public final String kKeyGoUp 			= "hdm.routing.describer.GoUp";
	static public final String kKeyGoUpLift 		= "hdm.routing.describer.GoUp.Lift";
	static public final String kKeyGoUpStair 		= "hdm.routing.describer.GoUp.Stair";
	static public final String kKeyGoDown 			= "hdm.routing.describer.GoDown";
	static public final String kKeyGoDownLift 		= "hdm.routing.describer.GoDown.Lift";
	static public final String kKeyGoDownStair 		= "hdm.routing.describer.GoDown.Stair";
	static public final String kKeyWalkToStand 		= "hdm.routing.describer.WalkToStand";
	static public final String kKeyWalk 			= "hdm.routing.describer.Walk";
	static public final String kKeyArrivied 		= "hdm.routing.describer.Arrived";
	static public final String kKeyLeavingHall 		= "hdm.routing.describer.LeavingHall";
	static public final String kKeyEnteringHall 	= "hdm.routing.describer.EnteringHall";
	
	/**
	 * Placeholders: %d takes the entered floor id, %.0f takes the distance rounded to whole
	 * meters, and the part format wraps each finished phrase.
	 */
	static public final String kPartFormat 			= "%s. ";
	static public final String kTurnLeft 			= "Turn left";
	static public final String kTurnRight 			= "Turn right";
	static public final String kGoUp 				= "Go up to the floor %d";
	static public final String kGoUpLift 			= "Go up the lift to the floor %d";
	static public final String kGoUpStair 			= "Go up the stair to the floor %d";
	static public final String kGoDown 				= "Go down to the floor %d";
	static public final String kGoDownLift 			= "Go down the lift to the floor %d";
	static public final String kGoDownStair 		= "Go down the stair to the floor %d";
	static public final String kWalkToStand 		= "Walk %.0f meters to Stand %s";
	static public final String kWalk 				= "Walk %.0f meters";
	static public final String kArrived 			= "You are arriving";
	static public final String kLeavingHall 		= "Leaving %s";
	static public final String kEnteringHall 		= "Entering %s";

	public	Localization _localization;
	/**
	 * Multiplies RoutePart weight when the walk distance is formatted.
	 */
	public	double		 _metersPerWeight = kMetersPerWeight;
	
	public DefaultDescriber() {
		this(kMetersPerWeight);
	}
	
	public DefaultDescriber(	double metersPerWeight ) {
		_localization = new Localization();
		_metersPerWeight = metersPerWeight;
	}
	
	// Implementation of Describer
	@Override
	public String describe( Route.RoutePart part ) {
		// Example: a TURN_LEFT part on one floor with weight 12.4 and a factor of 1.0 gives "Turn
		// left. " followed by "Walk 12 meters. ". A part with TURN_NONE gets no turn phrase.
		StringBuilder builder = new StringBuilder();
		
		String 		format = _localization.get( kKeyPartFormat, kPartFormat );
		String 		words;
		
		if ( part.getTurnDirection() == Route.RoutePart.TURN_LEFT ) {
			words = _localization.get( kKeyTurnLeft, kTurnLeft );
			words = String.format( format, words );
			builder.append( words );
		} else if ( part.getTurnDirection() == Route.RoutePart.TURN_RIGHT ) {
			words = _localization.get( kKeyTurnRight, kTurnRight );
			words = String.format( format, words );
			builder.append( words );
		}
		
		// A floor change is detected by unequal leave and enter floor ids. The arrival and walk
		// phrases are only used when the part stays on one floor.
		if ( part.IsChangingFloor() ) {
			if ( part.IsGoingUp() ) {
				int enterFloorId 	= part.getEnterFloorId();
				String key = kKeyGoUp;
				String dft = kGoUp;
				// Stair and lift edges get their own wording; any other edge type falls back to
				// the generic "Go up" phrase.
				if ( part.getType() == Router.Edge.EDGE_STAIR ) {
					key = kKeyGoUpStair;
					dft = kGoUpStair;
				} else if ( part.getType() == Router.Edge.EDGE_LIFT ){
					key = kKeyGoUpLift;
					dft = kGoUpLift;
				} 
				String wordsFormat = _localization.get( key, dft );
				// The floor shown is the enter floor id. A lift part entering floor 3 yields "Go
				// up the lift to the floor 3. ".
				words = String.format( wordsFormat, enterFloorId );
				words = String.format( format, words );
				builder.append( words );
			} else {
				int enterFloorId = part.getEnterFloorId();
				String key = kKeyGoDown;
				String dft = kGoDown;
				if ( part.getType() == Router.Edge.EDGE_STAIR ) {
					key = kKeyGoDownStair;
					dft = kGoDownStair;
				} else if ( part.getType() == Router.Edge.EDGE_LIFT) {
					key = kKeyGoDownLift;
					dft = kGoDownLift;
				} 
				String wordsFormat = _localization.get( key, dft );
				words = String.format( wordsFormat, enterFloorId );
				words = String.format( format, words );
				builder.append( words );
			}
		} else {
			// Only ARRIVED parts get the arrival phrase. Every other kind, including DEPARTURE and
			// ARRIVAL, gets a walk distance.
			if ( part.getRouteKind() == Route.RoutePart.ROUTE_KIND_ARRIVED ) {
				words = _localization.get( kKeyArrivied, kArrived );
				words = String.format( format, words );
				builder.append( words );
			}
			else {
				words = _localization.get( kKeyWalk, kWalk );
				// With weight 7.6 and a factor of 1.0, the phrase reads "Walk 8 meters".
				double distance = part.getWeight() * _metersPerWeight;
				words = String.format( words, distance );
				words = String.format( format, words );
				builder.append( words );
			}
		}
		return builder.toString();
	}

}
