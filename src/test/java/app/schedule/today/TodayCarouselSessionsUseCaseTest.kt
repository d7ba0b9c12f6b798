/*
 * Checks which sessions the today carousel treats as live. The use case gets a fixed schedule from
 * a stub provider and passes it through an identity transformer. It keeps only items whose
 * Favorite action the supplied filter accepts, then compares their times with the instant given by
 * CurrentTimeFlow. Both the clock and the action filter are injected, so the outcome depends only
 * on the four sessions built here and on the chosen "now".
 */
package app.schedule.today

import actions.api.ActionFilter
import actions.api.ActionModel
import actions.api.ActionProviderRegistry
import actions.api.ActionType
import actions.usecase.ActionDefaultUseCase
import actions.usecase.ActionLoadUseCase
import actions.usecase.ActionReactiveUseCase
import actions.usecase.ActionsUseCase
import app.info.ObjectIdentifier
import app.schedule.domain.ScheduleKeys
import app.schedule.model.DefaultScheduleSessionItem
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel

class TodayCarouselSessionsUseCaseTest {

    private object Favorite : ActionType {
        override val name = "favorite"
    }

    /**
     * Action model whose on flag marks a session as on the agenda; the filter handed to the use
     * case reads only this flag.
     */
    private data class Model(override val payload: ObjectIdentifier, val on: Boolean) : ActionModel {
        override val type: ActionType = Favorite
    }

    private fun utc(hour: Int, minute: Int = 0) = ZonedDateTime.of(2026, 3, 2, hour, minute, 0, 0, ZoneOffset.UTC)

    /**
     * Builds a session whose id also serves as its title, carrying one Favorite action so the
     * filter can accept or reject it.
     */
    private fun session(id: String, from: ZonedDateTime, to: ZonedDateTime, onAgenda: Boolean): ScheduleItemWithLabel {
        val oid = ObjectIdentifier(ScheduleKeys.sessionKey, id)
        return DefaultScheduleSessionItem(oid, id, utc(0), from, to, null, emptyList(),
            actions = mapOf<ActionType, ActionModel>(Favorite to Model(oid, onAgenda)))
    }

    @Test
    fun carouselShowsAgendaSessionsRunningNowByWallClock() {
        val running = session("running", utc(9), utc(10), onAgenda = true)
        // Of these four only running may survive: notMine fails the filter, endsNow ends exactly
        // at 09:30 so an end equal to now is not live, and later has not started yet.
        val items = listOf(
            running,
            session("notMine", utc(9), utc(10), onAgenda = false),
            session("endsNow", utc(8, 30), utc(9, 30), onAgenda = true),
            session("later", utc(11), utc(12), onAgenda = true)
        )
        val provider = object : ScheduleProvider {
            override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> = Observable.just(items)
        }
        val noExtraData = object : ScheduleItemTransformer,
            ObservableTransformer<List<ScheduleItemWithLabel>, List<ScheduleItemWithLabel>> by ObservableTransformer({ it }) {}
        val registry = ActionProviderRegistry()
        // An actions use case over an empty set of action types and a fresh registry; the test
        // relies only on the Favorite models set on each item.
        val noActionTypes = ActionsUseCase<ScheduleItemWithLabel>(emptySet(), ActionDefaultUseCase(registry),
            ActionLoadUseCase(registry), ActionReactiveUseCase(registry))
        // 09:30 on the wall clock of the device, whatever the zone of the data
        val now = ZonedDateTime.of(2026, 3, 2, 9, 30, 0, 0, ZoneId.of("America/New_York"))
        // As an instant this now is 14:30 UTC, after every session has ended, so the expected
        // result holds only if clock readings are compared rather than instants.
        val useCase = TodayCarouselSessionsUseCase(provider, noExtraData,
            { setOf(ActionFilter(Favorite) { (it as Model).on }) }, CurrentTimeFlow({ now }))

        // first() takes the first emitted list and stops collecting, so runBlocking returns.
        val live = runBlocking { useCase.getAllItems(noActionTypes).first() }

        assertEquals(listOf(running), live)
    }
}
