/*
 * Builds the analytics screen-view record for a recommendations screen from the parameters of a
 * Nav. The path and title come straight from the Nav. The event name is recomputed from the Nav on
 * every read of name.
 */
package com.pritelor.library.feature.recommendations.screen.view.analytics

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

class MatchesFragmentScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {
    override val name: String
        get() {
            return getEventName()
        }

    // "et_" sub types name the entity type after the first underscore; otherwise the object type is spelled out
    private fun getEventName(): String {
        val eventNameBuilder = StringBuilder()
        val subType = nav.getParam("sub_type")
        if (subType.isNotEmpty() && subType.startsWith("et_")) {
            // Everything after the first underscore is kept, with underscores turned into spaces,
            // so a sub_type of "et_x_y" yields "x y recommendations".
            eventNameBuilder.append(subType.substring(subType.indexOf("_") + 1).replace("_", " "))
        } else {
            val objectType = when (nav.getParam("obj_types")) {
                "a" -> "attendee "
                "e" -> "session "
                "et" -> "entity "
                else -> nav.getParam("obj_types")
            }
            eventNameBuilder.append(objectType)
        }
        eventNameBuilder.append(" recommendations")
        return eventNameBuilder.toString()
    }

    /**
     * A new empty map is returned on each read, so this screen view sends no traits.
     */
    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)

    override val title: String?
        get() = nav.title

    companion object
}
