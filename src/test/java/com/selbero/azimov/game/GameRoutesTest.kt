/*
 * Runs the game routes against the local backend after loadTheGame has filled the Analytics
 * leaderboard. Each test opens a route through Launcher and checks the fragment or text shown. One
 * test detaches and reattaches the leaderboard fragment, then posts a LeaderboardUpdatedEvent on
 * the event bus. It expects the rebuilt view's adapter to hold the posted list.
 */
package com.selbero.azimov.game

import android.os.Looper
import org.junit.Assert.assertEquals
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

    /**
     * Starts a refresh and then polls until the leaderboard is non-empty, idling the main looper
     * every 20 ms so that posted results are delivered. The check fails the test once 10 seconds
     * have passed.
     */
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

    /** The leaderboard's view made again (its fragment kept) still takes the game's updates. */
    @Test
    fun leaderboardTakesUpdatesAfterItsViewIsMadeAgain() {
        Launcher.withBackend {
            loadTheGame()
            val activity = Launcher.launchShowing("/leaderboard", GameLeaderboardFragment::class.java)
            val manager = activity.supportFragmentManager
            val board = manager.fragments.first { it is GameLeaderboardFragment }
            // Detaching and then attaching with commitNow destroys and recreates the fragment's
            // view while keeping the same fragment instance.
            manager.beginTransaction().detach(board).commitNow()
            manager.beginTransaction().attach(board).commitNow()
            // The event carries only the first player. An adapter count of 1 therefore shows that
            // the rebuilt view took the posted list.
            com.selbero.azimov.content.EventBus.post(LeaderboardUpdatedEvent(arrayListOf(Analytics.getInstance().leaderboard.first())))
            assertEquals(1, (board as androidx.fragment.app.ListFragment).listAdapter!!.count)
        }
    }

    @Test
    fun actionRouteShowsTheActionOfItsKey() {
        Launcher.withBackend {
            loadTheGame()
            // The serial query parameter picks the action whose key is about_rate.
            val text = Launcher.screenText(Launcher.launch("/game_action?serial=about_rate"))
            assertTrue(text.toString(), text.containsAll(listOf("Rate the app", "Rate the app from the About screen.")))
        }
    }

    /** Before login the game asks the attendee to log in. */
    @Test
    fun gameRouteAsksToLogInFirst() {
        Launcher.withBackend {
            loadTheGame()
            val activity = Launcher.launch("/game") as androidx.fragment.app.FragmentActivity
            assertTrue(activity.supportFragmentManager.fragments.any { it is GameFragment })
            // The attendee is not signed in here, so the game screen offers "Log in".
            assertTrue(Launcher.screenText(activity).contains("Log in"))
        }
    }

    @Test
    fun rulesRouteShowsTheGameRules() {
        Launcher.withBackend {
            loadTheGame()
            val activity = Launcher.launch("/game_rules") as androidx.fragment.app.FragmentActivity
            assertTrue(activity.supportFragmentManager.fragments.any { it is GameRulesFragment })
            val rules = activity.findViewById<android.webkit.WebView>(com.selbero.azimov.ResourceIds.game_rules)
            // Only the loaded file's name is checked, not the full address.
            assertTrue(shadowOf(rules).lastLoadedUrl.endsWith("game_rules.html"))
        }
    }
}
