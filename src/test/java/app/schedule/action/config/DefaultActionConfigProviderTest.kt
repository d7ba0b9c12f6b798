/*
 * Checks how DefaultActionConfigProvider turns the action bar layout JSON from ScheduleConfig into
 * an ActionLayoutConfig. It filters each entry against a fixed set of known LinkActionType names
 * and falls back when the input cannot be read.
 */
package app.schedule.action.config

import app.schedule.action.LinkActionType
import app.schedule.settings.ScheduleConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultActionConfigProviderTest {

    private class Config(private val layout: String) : ScheduleConfig {
        override fun getTimezone() = "UTC"
        override fun getActionBarLayout() = layout
        override fun isAgendaGapsVisible() = false
        override fun isAgendaForceLogin() = false
        override fun isHideFilters() = false
        override fun getSessionStatus() = ""
    }

    private val types = listOf("favorite", "reminder", "interests", "link", "survey").map { LinkActionType(it) }.toSet()

    /**
     * Builds a provider whose only varying input is the layout string; the lambda always reports
     * all five types as known.
     */
    private fun layout(json: String) = DefaultActionConfigProvider(Config(json)) { types }.actionLayoutConfig

    @Test
    fun knownTypesAreKeptUpToOnePrimaryAndThreeSecondary() {
        // Trace for primary: the unknown nope is dropped, favorite is kept, and the list stops at
        // one. Trace for secondary: the number 1 is skipped and link, survey and interests are
        // kept, so the fourth string, reminder, is cut.
        val config = layout("""{"primary":["nope","favorite","reminder"],"secondary":["link",1,"survey","interests","reminder"]}""")
        assertEquals(setOf(LinkActionType("favorite")), config.primaryActions)
        assertEquals(listOf("link", "survey", "interests"), config.secondaryActions.map { it.name })
    }

    @Test
    fun unreadableLayoutGivesInterestsAsOnlySecondary() {
        assertEquals(ActionLayoutConfig(emptySet(), setOf(LinkActionType("interests"))), layout("not json"))
        // Valid JSON that gives primary as a string instead of an array yields the no-argument
        // ActionLayoutConfig.
        assertEquals(ActionLayoutConfig(), layout("""{"primary":"favorite"}"""))
    }
}
