/*
 * Wires a ReminderRepository over LocalDataReminderSource, a recording AlarmScheduler and an
 * unconfined coroutine scope. It exposes that repository as the reminder action through an
 * ActionRegistry whose provider offers only an executor and a filter. ActionsUseCase, composed
 * onto a delayed list of session items, attaches each item's reminder action. It keeps emitting as
 * the repository's reminder changes. The alarms list records each schedule and cancel call in
 * order, so the test also checks which alarm calls a set and a cleared reminder cause.
 */
package reminders.data.local

import actions.api.ActionExecutor
import actions.api.ActionFilter
import actions.api.ActionProcessor
import actions.api.ActionProvider
import actions.api.ActionRegistry
import actions.api.ActionTakeOverRender
import actions.api.ActionType
import actions.api.ActionViewProvider
import actions.api.registry.ActionMapRegistry
import actions.api.ActionModel
import actions.usecase.ActionDefaultUseCase
import actions.usecase.ActionLoadUseCase
import actions.usecase.ActionReactiveUseCase
import actions.usecase.ActionsUseCase
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.reminder.ui.ReminderActionConfig
import app.reminders.data.ReminderRepository
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.sqlcipher.database.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import reminders.action.ReminderType
import reminders.action.model.ReminderActionModel
import reminders.action.model.ReminderActionViewAdapter
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.feature.data.model.Session
import reminders.notification.AlarmScheduler

/**
 * Session items of a list get their reminder actions from the reminders database, and follow a
 * reminder that is set afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderActionsOnSessionsTest {

    /**
     * setActions returns a copy, so each emission from the use case is a new item whose reminders
     * map holds the attached actions.
     */
    private data class SessionItem(override val id: ObjectIdentifier, val reminders: Map<ActionType, ActionModel> = emptyMap()) : ActionMapRegistry {
        override fun setActions(actionMap: Map<ActionType, ActionModel>) = copy(reminders = actionMap)
        override fun getActions() = reminders
    }

    private val userDatabase = SQLiteDatabase.create(null, "").apply { execSQL(RemindersTable.createStatement()) }
    private val scheduleDatabase = SQLiteDatabase.create(null, "").apply {
        execSQL("CREATE TABLE event (serial TEXT, name TEXT, time_start TEXT)")
        execSQL("INSERT INTO event VALUES ('42', 'Keynote', '2026-05-04 09:00:00')")
    }
    private val config = object : ReminderActionConfig {
        override val defaultTimeframe: Long = 5
    }
    private val alarms = mutableListOf<String>()
    /**
     * The clock is fixed at 08:00 UTC, before the 08:55 reminder time of the 09:00 keynote with
     * its five-minute timeframe, so the keynote's reminder is not disabled.
     */
    private val repository = ReminderRepository(
        LocalDataReminderSource(Observable.just(userDatabase), Observable.just(scheduleDatabase), config,
            { ZonedDateTime.of(2026, 5, 4, 8, 0, 0, 0, ZoneOffset.UTC).toInstant() }),
        object : AlarmScheduler {
            // Each call's session ids are recorded as text, so the order of scheduling and
            // cancelling can be compared as one list.
            override fun scheduleAlarms(sessions: List<Session>) { alarms.add("on ${sessions.map { it.id }}") }
            override fun cancelAlarms(sessions: List<Session>) { alarms.add("off ${sessions.map { it.id }}") }
        },
        CoroutineScope(Dispatchers.Unconfined)
    )
    private val provider = object : ActionProvider<ReminderActionModel> {
        override val type: ActionType = ReminderType
        override fun getExecutor(): ActionExecutor<ReminderActionModel> = ReminderActionViewAdapter(repository)
        // Only the executor and filter are used here; the other parts throw if anything asks for
        // them.
        override fun getViewProvider(): ActionViewProvider<ReminderActionModel> = throw UnsupportedOperationException()
        override fun getRenderer(): ActionTakeOverRender<ReminderActionModel> = throw UnsupportedOperationException()
        override fun getProcessor(): ActionProcessor<ReminderActionModel> = throw UnsupportedOperationException()
        // The filter accepts every item, so the keynote item always receives the reminder action.
        override fun getFilter() = ActionFilter(ReminderType) { true }
    }
    private val registry = ActionRegistry().apply { register(provider) }
    private val keynote = ObjectIdentifier(ObjectType("session"), "42")

    /**
     * Polls every 10 ms for up to 10 s, because emissions arrive on other threads after the delay.
     * Only the latest emission is checked, and it must hold exactly one item.
     */
    private fun TestObserver<List<SessionItem>>.awaitStatus(status: ReminderStatus) {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            // as? yields null for a missing or differently typed action, so the loop keeps waiting
            // instead of failing.
            val action = values().lastOrNull()?.single()?.reminders?.get(ReminderType) as? ReminderActionModel
            if (action?.reminder?.status == status) return
            Thread.sleep(10)
        }
        throw AssertionError("no session with reminder $status in ${values()}")
    }

    @Test
    fun sessionItemsShowTheirReminderAndFollowANewOne() {
        // The reminder is set before the use case exists, so the first status seen must come from
        // reading the database, not from a change.
        runBlocking { repository.setReminder(Reminder(keynote, ReminderStatus.ReminderOn)) }
        val useCase = ActionsUseCase<SessionItem>(
            setOf(ReminderType), ActionDefaultUseCase(registry), ActionLoadUseCase(registry), ActionReactiveUseCase(registry)
        )
        // The list arrives after the use case has subscribed, as one read from the database does.
        val items = Observable.just(listOf(SessionItem(keynote))).delay(1, TimeUnit.SECONDS).concatWith(Observable.never())

        // never() after the list keeps the stream from completing, so later reminder changes can
        // still be emitted to the observer.
        val observer = items.compose(useCase).test()
        observer.awaitStatus(ReminderStatus.ReminderOn)

        // Clearing the reminder must reach the observer through the repository's updates alone,
        // since no new list is emitted.
        runBlocking { repository.setReminder(Reminder(keynote, ReminderStatus.ReminderOff)) }
        observer.awaitStatus(ReminderStatus.ReminderOff)
        observer.dispose()
        // Setting On scheduled an alarm for 42, and setting Off cancelled it, each once and in
        // that order.
        assertEquals(listOf("on [42]", "off [42]"), alarms)
    }
}
