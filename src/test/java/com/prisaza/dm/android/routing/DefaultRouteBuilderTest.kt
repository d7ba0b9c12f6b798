package com.prisaza.dm.android.routing

import com.prisaza.dm.android.routing.Route.RoutePart
import com.prisaza.dm.android.routing.Router.Edge
import com.prisaza.dm.android.routing.Router.Point
import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultRouteBuilderTest {

    private fun parts(points: List<Point>, edges: List<Edge>) = DefaultRouteBuilder().buildRoute(null, points, edges).parts

    @Test
    fun aPathAcrossFloorsGivesTheLiftItsOwnStepBetweenTheWalks() {
        val parts = parts(listOf(Point(0.0, 0.0, 0), Point(10.0, 0.0, 0), Point(10.0, 0.0, 1), Point(10.0, 10.0, 1)),
            listOf(Edge(10.0, Edge.EDGE_PEDESTRIAN), Edge(4.0, Edge.EDGE_LIFT), Edge(10.0, Edge.EDGE_PEDESTRIAN)))

        assertEquals(listOf(RoutePart.ROUTE_KIND_DEPARTURE, RoutePart.ROUTE_KIND_ON_WAY, RoutePart.ROUTE_KIND_ARRIVAL, RoutePart.ROUTE_KIND_ARRIVED), parts.map { it.routeKind })
        val lift = parts[1]
        assertEquals(listOf(Edge.EDGE_LIFT, 0, 1, 4.0), listOf(lift.type, lift.leaveFloorId, lift.enterFloorId, lift.weight))
        assertEquals("Go up the lift to the floor 1. ", DefaultDescriber().describe(lift))
    }

    @Test
    fun aBendOfTheWalkStartsAStepThatTurnsToItsSide() {
        val parts = parts(listOf(Point(0.0, 0.0, 0), Point(10.0, 0.0, 0), Point(10.0, -10.0, 0)),
            listOf(Edge(10.0, Edge.EDGE_PEDESTRIAN), Edge(10.0, Edge.EDGE_PEDESTRIAN)))

        assertEquals(listOf(RoutePart.TURN_NONE, RoutePart.TURN_RIGHT, RoutePart.TURN_NONE), parts.map { it.turnDirection })
        assertEquals("Turn right. Walk 10 meters. ", DefaultDescriber().describe(parts[1]))
    }

    @Test
    fun stairsThenALiftGiveEachItsOwnStepToItsFloor() {
        val parts = parts(listOf(Point(0.0, 0.0, 0), Point(10.0, 0.0, 0), Point(10.0, 0.0, 1), Point(10.0, 0.0, 2), Point(10.0, 10.0, 2)),
            listOf(Edge(10.0, Edge.EDGE_PEDESTRIAN), Edge(4.0, Edge.EDGE_STAIR), Edge(4.0, Edge.EDGE_LIFT), Edge(10.0, Edge.EDGE_PEDESTRIAN)))

        assertEquals(listOf("Go up the stair to the floor 1. ", "Go up the lift to the floor 2. "),
            listOf(DefaultDescriber().describe(parts[1]), DefaultDescriber().describe(parts[2])))
    }
}
