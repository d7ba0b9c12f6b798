package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Reports the user profile screen under the fixed key "user profile"; title and path are taken
 * from the Nav.
 */
class UserProfileScreenView(
    private val nav: Nav,
    private val weakActivity: WeakReference<Activity>
) : ScreenView {

    override val activity: WeakReference<Activity>?
        get() = weakActivity

    override val key: String?
        get() = "user profile"

    override val title: String?
        get() = nav.title

    /**
     * A fresh empty map per read: this screen sends no extra fields and caller edits do not
     * persist.
     */
    override val extras: Map<String, Any>
        get() = mutableMapOf()

    override fun getPath(): String {
        return nav.urlString(false)
    }

}
