/*
 * Checks two pieces of AppInfo's global state: the listeners told when a database update finishes,
 * and the event key read from the global preferences. The key is cached until reset() reads it
 * again. The teardown removes the stored choice and resets, so no later test starts on an event
 * chosen here.
 */
package com.selbero.azimov.content

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppInfoTest {
    /**
     * Both listeners write into this one list, so the test sees which callbacks ran and in what
     * order.
     */
    private val calls = mutableListOf<String>()
    private val changed = AppInfo.Listener { calls += "changed" }
    private val complete = AppInfo.OnDatabaseUpdateCompleteListener { calls += "complete" }

    @After
    fun tearDown() {
        // The chosen event stays in the global preferences, a singleton that outlives the test: the next starts on the app's own event.
        PrefsGlobal.getInstance().remove("currentDbName")
        AppInfo.reset()
    }

    @Test
    fun onlyANewDatabaseVersionTellsTheChangeListeners() {
        AppInfo.addListener(changed)
        AppInfo.addListener(complete)
        val context = RuntimeEnvironment.getApplication()

        // A finished update without a new version tells only the completion listener.
        AppInfo.finishDatabaseUpdate(context, false)
        assertEquals(listOf("complete"), calls)
        AppInfo.finishDatabaseUpdate(context, true)
        // With a new version the change listener runs first, then the completion listener again.
        // That makes three calls in all.
        assertEquals(listOf("complete", "changed", "complete"), calls)
    }

    @Test
    fun theChosenEventIsReadAgainOnlyAfterAReset() {
        PrefsGlobal.getInstance().putString("currentDbName", "spring")
        AppInfo.reset()
        assertEquals("spring", AppInfo.currentEventKey())

        PrefsGlobal.getInstance().putString("currentDbName", "autumn")
        // The stored key changed, but the cached one stays until reset().
        assertEquals("spring", AppInfo.currentEventKey())
        AppInfo.reset()
        assertEquals("autumn", AppInfo.currentEventKey())
        // The storage path ends in the current event key, under an "events" folder.
        assertTrue(AppInfo.getStoragePath(RuntimeEnvironment.getApplication()).endsWith("events/autumn"))
    }
}
