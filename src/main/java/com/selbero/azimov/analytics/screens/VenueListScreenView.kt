package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the venue list under the fixed name "venue list", with title and path read from the Nav.
 */
class VenueListScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() = "venue list"

    override val title: String?
        get() = nav.title

    /**
     * A fresh empty map per read, so nothing added by a caller survives.
     */
    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)

}
