package com.selbero.azimov.game

import android.os.Looper
import com.selbero.azimov.content.DatabaseManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Launcher

/**
 * The leaderboard screen shows the game that the app loaded from stubs/backend (game.json).
 */
@RunWith(RobolectricTestRunner::class)
class GameLeaderboardRouteTest {

    @After
    fun forgetTheEventDatabase() {
        DatabaseManager.deleteDatabasesDirectory(RuntimeEnvironment.getApplication())
        DatabaseManager.resetDatabaseHandle()
    }

    @Test
    fun leaderboardRouteListsThePlayersOfTheLoadedGame() {
        Launcher.withBackend {
            Analytics.getInstance().refresh()
            val end = System.currentTimeMillis() + 10_000
            while (Analytics.getInstance().leaderboard.isEmpty()) {
                check(System.currentTimeMillis() < end) { "the game did not load" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val text = Launcher.screenText(Launcher.launch("/leaderboard"))
            assertTrue(text.toString(), text.containsAll(listOf("Ada Moreno", "Ken Ito")))
        }
    }
}
