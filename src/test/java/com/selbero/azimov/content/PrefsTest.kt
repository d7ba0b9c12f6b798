/*
 * Checks the preference stores. Prefs.getInstance() stays bound to the event selected when it was
 * opened, until Prefs.reset(). forEvent and forUser open a given event's or user's store.
 * AppPreferences is a separate store from the user one.
 */
package com.selbero.azimov.content

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    @Test
    fun eventPrefsFollowTheSelectedEventOnceReset() {
        // The reset makes the next getInstance() bind to the event selected below.
        Prefs.reset()
        PrefsGlobal.getInstance().putString("currentDbName", "conf24")
        assertEquals("conf24", EventContext.getCurrentEventId())
        Prefs.getInstance().putString("last_tab", "agenda")

        PrefsGlobal.getInstance().putString("currentDbName", "expo25")
        // Until reset the instance stays on the event it was opened for.
        assertEquals("agenda", Prefs.getInstance().getString("last_tab", null))
        Prefs.reset()
        // After the reset the instance belongs to "expo25", which has no "last_tab".
        assertFalse(Prefs.getInstance().contains("last_tab"))
        // The value written for "conf24" is still in that event's own store.
        assertEquals("agenda", Prefs.forEvent(RuntimeEnvironment.getApplication(), "conf24").getString("last_tab", null))

        // Without a selection the app's own event code counts.
        PrefsGlobal.getInstance().remove("currentDbName")
        assertEquals(RuntimeEnvironment.getApplication().getString(com.selbero.azimov.R.string.event_code),
            EventContext.getCurrentEventId())
    }

    @Test
    fun doublesComeBackExactlyAndAppPreferencesAreSeparate() {
        val prefs = Prefs.forUser(RuntimeEnvironment.getApplication(), "u1")
        prefs.putDouble("lat", 48.8566140)
        // A delta of 0.0 asks for the exact double back.
        assertEquals(48.8566140, prefs.getDouble("lat", 0.0), 0.0)
        // A key never written gives the default.
        assertEquals(-1.0, prefs.getDouble("lon", -1.0), 0.0)

        AppPreferences.getInstance().putBoolean("tos", true)
        // getPrefs() is read with the indexing operator, taking a key and a default.
        assertTrue(AppPreferences.getPrefs()["tos", false])
        // The user store does not see the flag written to the app preferences.
        assertFalse(prefs.getBoolean("tos", false))
    }
}
