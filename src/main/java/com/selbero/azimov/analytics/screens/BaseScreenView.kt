/*
 * Base for screen views that read title and path from the Nav on each access and keep a protected,
 * mutable traits map that always starts with the embedded flag, true or false.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

abstract class BaseScreenView(
    private val nav: Nav,
    embedded: Boolean,
    weakActivity: WeakReference<Activity>
) : ScreenView {
    protected val mutableTraits = mutableMapOf<String, Any?>()

    init {
        mutableTraits["embedded"] = embedded
    }

    override val title: String?
        get() = nav.title

    /**
     * Passes false to toUrlString, the same argument every screen view here uses.
     */
    override val path: String
        get() = nav.toUrlString(false)
}
