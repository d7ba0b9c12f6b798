/*
 * Checks the logged-in carousel of the today screen. TodayCarouselUseCase gets its sessions from a
 * TodayCarouselSessionsUseCase whose getAllItems is overridden to emit five fixed sessions. Its
 * card texts come from a TodayStrings stub, and its login state comes from a TemporalItemSource
 * that always reports AUTHENTICATED. The provider and clock given to the sessions use case are not
 * reached, because the overridden method replaces the flow they would feed. The expected cards
 * show sessions ordered latest start first, cut to four, and followed by one schedule card.
 */
package app.schedule.today

import actions.api.ActionProviderRegistry
import actions.usecase.ActionDefaultUseCase
import actions.usecase.ActionLoadUseCase
import actions.usecase.ActionReactiveUseCase
import actions.usecase.ActionsUseCase
import app.info.ObjectIdentifier
import app.schedule.domain.ScheduleKeys
import app.schedule.domain.TemporalItemSource
import app.schedule.model.DefaultScheduleSessionItem
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.AuthenticationState
import schedule.api.model.ScheduleItemWithLabel

class TodayCarouselUseCaseTest {

    /**
     * Session starting on the given hour in UTC and lasting one hour; the start also fills the day
     * argument, and the id doubles as the title read by the assertion.
     */
    private fun session(id: String, hour: Int): ScheduleItemWithLabel {
        val start = ZonedDateTime.of(2026, 3, 2, hour, 0, 0, 0, ZoneOffset.UTC)
        return DefaultScheduleSessionItem(ObjectIdentifier(ScheduleKeys.sessionKey, id), id, start, start, start.plusHours(1), null, emptyList())
    }

    @Test
    fun loggedInCarouselShowsTheFourLatestSessionsThenTheScheduleCard() {
        // Starts are 9, 13, 10, 12 and 11: latest first gives b 13, d 12, e 11, c 10, a 9, and
        // keeping four drops a.
        val sessions = listOf(session("a", 9), session("b", 13), session("c", 10), session("d", 12), session("e", 11))
        val provider = object : ScheduleProvider {
            override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> = Observable.just(emptyList())
        }
        val noExtraData = object : ScheduleItemTransformer,
            ObservableTransformer<List<ScheduleItemWithLabel>, List<ScheduleItemWithLabel>> by ObservableTransformer({ it }) {}
        val today = object : TodayCarouselSessionsUseCase(provider, noExtraData, { emptySet() }, CurrentTimeFlow()) {
            override fun getAllItems(actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>): Flow<List<ScheduleItemWithLabel>> =
                flowOf(sessions)
        }
        val strings = object : TodayStrings() {
            override fun getScheduleCardHeader() = "h"
            override fun getScheduleCardBody() = "b"
            override fun getScheduleCardActionText() = "go"
        }
        val auth = object : TemporalItemSource {
            override fun getItem() = AuthenticationState.AUTHENTICATED
        }
        // Exposes getLoggedIn through a public method so the test can call it directly.
        val useCase = object : TodayCarouselUseCase(strings, auth, today) {
            fun loggedIn(actions: ActionsUseCase<ScheduleItemWithLabel>) = getLoggedIn(actions)
        }
        val registry = ActionProviderRegistry()
        val actions = ActionsUseCase<ScheduleItemWithLabel>(emptySet(), ActionDefaultUseCase(registry),
            ActionLoadUseCase(registry), ActionReactiveUseCase(registry))

        val cards = runBlocking { useCase.loggedIn(actions).first() }

        // Every card but the last must be a session card; the cast fails the test if a schedule
        // card appears among them.
        assertEquals(listOf("b", "d", "e", "c"), cards.dropLast(1).map { (it as SessionCarouselCard).session.title })
        // The schedule card comes last, built from the three stub strings in header, body, action
        // order.
        assertEquals(ScheduleCarouselCard("h", "b", "go"), cards.last())
    }
}
