package com.prisaza.dm.android.routing

import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultDescriberTest {

    private fun part(turn: Int, leave: Int, enter: Int, type: Int, kind: Int, weight: Double) =
        Route.RoutePart().apply {
            setTurnDirection(turn); setLeaveFloorId(leave); setEnterFloorId(enter)
            setType(type); setRouteKind(kind); setWeight(weight)
        }

    @Test
    fun turnComesBeforeTheWalkAndDistanceIsRounded() {
        val text = DefaultDescriber().describe(part(Route.RoutePart.TURN_LEFT, 0, 0,
            Router.Edge.EDGE_PEDESTRIAN, Route.RoutePart.ROUTE_KIND_ON_WAY, 12.4))

        assertEquals("Turn left. Walk 12 meters. ", text)
    }

    @Test
    fun floorChangeNamesTheLiftAndTheFloorInsteadOfAWalk() {
        val text = DefaultDescriber().describe(part(Route.RoutePart.TURN_NONE, 3, 1,
            Router.Edge.EDGE_LIFT, Route.RoutePart.ROUTE_KIND_ARRIVED, 20.0))

        assertEquals("Go down the lift to the floor 1. ", text)
    }

    @Test
    fun lastPartAnnouncesTheArrival() {
        val text = DefaultDescriber(2.0).describe(part(Route.RoutePart.TURN_RIGHT, 1, 1,
            Router.Edge.EDGE_PEDESTRIAN, Route.RoutePart.ROUTE_KIND_ARRIVED, 5.0))

        assertEquals("Turn right. You are arriving. ", text)
    }
}
