/*
 * Opens a link either inside the app or in another app. The link goes to the router component, and
 * the routing callback uses the route's data to choose between in-app navigation and an
 * ACTION_VIEW intent.
 */
package app.schedule.sponsorship

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.ext.ProductComponents
import app.core.model.Product
import app.router.RouterComponent
import router.data.RoutingState
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator
import java.lang.ref.WeakReference

object LinkUtil {

    fun launchLink(link: String, activity: Activity) {

        val component = ProductComponents.getAppComponent(
            Product.getInstance(), RouterComponent::class
        )

        // The router component routes links itself.
        val router: RouterComponent? = component

        // The activity is passed as a WeakReference under "currentActivity". If no router
        // component is returned, the link is not handled at all.
        router?.route(link, mapOf("currentActivity" to WeakReference(activity))) { route ->

            val foreignScheme = route.data["appCode"]
            val foreignValue = route.data["eventCode"]

            // In-app navigation needs a finished route that either names no app and event, or
            // names this app's URL scheme and the current event. A route with this scheme but
            // another eventCode, or one that has not finished, matches neither branch and is
            // dropped.
            if (route.state == RoutingState.Finished && ((foreignScheme == null && foreignValue == null) || (foreignScheme == Nav.getUrlScheme() && foreignValue == route.data["currentEvent"]))) {
                Navigator.navigate(Nav(Uri.parse(route.data["rawPath"].toString())))
            } else if (foreignScheme != Nav.getUrlScheme()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                // The intent is started only when some activity resolves it; otherwise the link is
                // ignored.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                }
            }
        }
    }
}
