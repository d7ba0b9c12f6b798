/*
 * Adds the same game code twice against a backend started just for this test. The first add must
 * bring the score to 50. The second must leave the score at 50 and show the server's "Already
 * used" message as a toast.
 */
package com.selbero.azimov.game

import android.os.Looper
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Entering a game code, against stubs/backend (the app's api_base_url).
 */
@RunWith(RobolectricTestRunner::class)
class GameCodeTest {

    /**
     * Polls a condition while idling the main looper, so posted callbacks run. It fails with a
     * message naming what it waited for after 10 seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aCodeEarnsItsPointsOnceAndARepeatShowsTheServersMessage() {
        val backend = BackendServer.startDefault()
        try {
            val game = Analytics.getInstance()
            GameCodeHelper().addCode("booth-42")
            waitFor("the points") { game.gameStats.score == 50 }

            GameCodeHelper().addCode("booth-42")
            waitFor("the message") { ShadowToast.getTextOfLatestToast() == "Already used" }
            assertEquals(50, game.gameStats.score)
        } finally {
            // The server is stopped in finally, so a failed wait does not leave it running for
            // later tests.
            backend.stop()
        }
    }
}
