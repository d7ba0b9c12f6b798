package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the user profile screen under the fixed name "user profile"; title and path are taken
 * from the Nav.
 */
class UserProfileScreenView(
    private val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val name: String
        get() = "user profile"

    override val title: String?
        get() = nav.title

    /**
     * A fresh empty map per read: this screen sends no extra fields and caller edits do not
     * persist.
     */
    override val traits: Map<String, Any?>
        get() = mutableMapOf()

    override val path: String
        get() = nav.toUrlString(false)

}
