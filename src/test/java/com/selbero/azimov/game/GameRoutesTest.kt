package com.selbero.azimov.game

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Launcher

/**
 * The game's screens show the game that the app loaded from stubs/backend (game.json).
 */
@RunWith(RobolectricTestRunner::class)
class GameRoutesTest {

    private fun loadTheGame() {
        Analytics.getInstance().refresh()
        val end = System.currentTimeMillis() + 10_000
        while (Analytics.getInstance().leaderboard.isEmpty()) {
            check(System.currentTimeMillis() < end) { "the game did not load" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun leaderboardRouteListsThePlayersOfTheLoadedGame() {
        Launcher.withBackend {
            loadTheGame()
            val text = Launcher.screenText(Launcher.launch("/leaderboard"))
            assertTrue(text.toString(), text.containsAll(listOf("Ada Moreno", "Ken Ito")))
        }
    }

    @Test
    fun actionRouteShowsTheActionOfItsKey() {
        Launcher.withBackend {
            loadTheGame()
            val text = Launcher.screenText(Launcher.launch("/game_action?serial=about_rate"))
            assertTrue(text.toString(), text.containsAll(listOf("Rate the app", "Rate the app from the About screen.")))
        }
    }
}
