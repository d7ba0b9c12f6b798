/*
 * Each call builds prefs for the event current at that moment, so later calls follow an event
 * switch; getSync delegates to the overridable getSyncPrefs.
 */
package app.info

import com.selbero.azimov.Controller
import com.selbero.azimov.content.EventContext
import com.selbero.azimov.content.Prefs

/**
 * Gives the preferences that synced data keeps its versions and copies in: those of the event
 * the app shows now.
 */
open class PreferenceHelper {

    open fun getSyncPrefs(): Prefs =
        Prefs.forEvent(Controller.getAppContext(), EventContext.getCurrentEventId())

    fun getSync(): Prefs = getSyncPrefs()
}
