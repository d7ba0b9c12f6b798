/*
 * Extension functions on MapView that convert between the app's navigation models and the map SDK.
 * Feature serials become locations with a level, navigation models become drawn routes, and lists
 * of router points become a camera move that frames them. Levels and altitudes are linked through
 * mapLevelHeight: altitude is level times mapLevelHeight, and level is z divided by it. hideLogos
 * hides image children and the legal-info text child.
 */
package app.lanbemex

import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prisaza.dm.android.mapsdk.HDMVec3
import com.prisaza.dm.android.mapsdk.MapView
import com.prisaza.dm.android.routing.MapRouteInfo
import com.prisaza.dm.android.routing.Router
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationViewModel
import kotlin.math.roundToInt

/**
 * Returns null when the locator gives feature id 0 for the serial. The level is z divided by
 * mapLevelHeight, truncated by toInt. For example, z 7.5 with a height of 3 gives 2.5, which is
 * reported as level 2.
 */
fun MapView.getNavigationLocationViewModelForOriginalSerial(
    floorSerial: String?,
    originalSerial: String
): NavigationLocationViewModel? {
    val featureId = locator.getFeatureIdByOriginalSerial(originalSerial)
    if (featureId == 0L) {
        return null
    }
    val feature = locator.getFeatureById(featureId)
    val center = feature.center
    val location = Location("")

    location.longitude = center.longitude
    location.latitude = center.latitude

    val level = center.z / mapLevelHeight
    return NavigationLocationViewModel(
        location,
        level.toInt(),
        floorSerial
    )
}

/**
 * Returns null without drawing if either endpoint, or its location or level, is null. Levels
 * become altitudes by multiplying by mapLevelHeight, so level 2 with a height of 3 gives z 6.0.
 * The route is drawn with tracking mode none, and its route info is returned.
 */
fun MapView.drawRouteWithNavigationViewModel(navigationViewModel: NavigationViewModel): MapRouteInfo? {
    val fromLocation = navigationViewModel.from?.location ?: return null
    val fromLevel = navigationViewModel.from?.level ?: return null
    val toLocation = navigationViewModel.to?.location ?: return null
    val toLevel = navigationViewModel.to?.level ?: return null
    val feature = CalculateRouteBetweenPoints(
        HDMVec3(fromLocation.longitude, fromLocation.latitude, (fromLevel * mapLevelHeight).toDouble()),
        HDMVec3(toLocation.longitude, toLocation.latitude, (toLevel * mapLevelHeight).toDouble())
    )
    navigateWithPath(feature, MapView.HDMUserTrackingMode.HDMUserTrackingModeNone)
    return feature.mapRouteInfo
}

/**
 * Averages x, y and floor over all points, projects that centre, and moves the camera there at a
 * distance of the points' radius times padding. It then sets the rounded average floor; for
 * example, floors 1 and 2 average to 1.5, which rounds to 2. Returns the resulting level.
 */
fun MapView.moveToLocationWithPoints(
    points: List<Router.Point>,
    padding: Double
): Int {
    // With an empty list nothing moves, and the current level is returned unchanged.
    if (points.isEmpty()) return level
    stopAllCameraAnimations()
    var titleLatitude = 0.0
    var titleLongitude = 0.0
    var titleFloor = 0.0
    for (point in points) {
        titleLatitude += point.x
        titleLongitude += point.y
        titleFloor += point.floor
    }
    titleLongitude /= points.size
    titleLatitude /= points.size
    titleFloor /= points.size
    val distance = getRadiusForPoints(points) * padding
    val projectedPoint =
        projectDisplayToApiCoordinate(HDMVec3(titleLatitude, titleLongitude, titleFloor))
    val z = projectedPoint.z * mapLevelHeight
    moveToPosition(
        projectedPoint.longitude,
        projectedPoint.latitude,
        z,
        distance,
        true
    )
    setLevelIfDifferent(titleFloor.roundToInt())
    return level
}

/**
 * Assigns the level only when it differs from the current one.
 */
fun MapView.setLevelIfDifferent(level: Int) {
    if (this.level != level) this.level = level
}

/**
 * Projects each point, tracks the minimum and maximum of projected x and y, and returns the
 * distance in metres between the two corner locations. The x values are stored as longitude and
 * the y values as latitude.
 */
fun MapView.getRadiusForPoints(points: List<Router.Point>): Float {
    var maxLatitude: Double = -Double.MAX_VALUE
    var minLatitude: Double = Double.MAX_VALUE
    var maxLongitude: Double = -Double.MAX_VALUE
    var minLongitude: Double = Double.MAX_VALUE
    for (point in points.map {
        projectDisplayToApiCoordinate(
            HDMVec3(it.x, it.y, it.floor.toDouble())
        )
    }) {
        if (maxLatitude < point.x) {
            maxLatitude = point.x
        }
        if (minLatitude > point.x) {
            minLatitude = point.x
        }
        if (maxLongitude < point.y) {
            maxLongitude = point.y
        }
        if (minLongitude > point.y) {
            minLongitude = point.y
        }
    }
    val ll: Location = Location("").apply {
        longitude = maxLatitude
        latitude = maxLongitude
    }
    val ur: Location = Location("").apply {
        longitude = minLatitude
        latitude = minLongitude
    }

    return ll.distanceTo(ur)
}

/**
 * Hides every ImageView child, and any TextView whose text equals the hdm_osm_legal_info string.
 * All other children keep their visibility.
 */
fun MapView.hideLogos() {
    for (index in 0..childCount) {
        val childView = getChildAt(index)
        if (childView is ImageView) {
            childView.visibility = View.GONE
        } else if (childView is TextView) {
            if (childView.text == context.getString(R.string.hdm_osm_legal_info)) {
                childView.visibility = View.GONE
            }
        }
    }
}
