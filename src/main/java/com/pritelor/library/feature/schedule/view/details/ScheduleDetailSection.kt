/*
 * Shows one schedule session as a details section: a row with its time, a status area and a row of
 * actions. initView inflates and wires the views, then calls onStart itself. onStart turns the
 * section's item into an Event and passes it to loadSession. loadSession transforms the event into
 * a session and shows its time at once. It then runs the session through the actions use case and
 * binds every matching result through bindSession. The lateinit views must exist before any load,
 * which is why onStart checks that actionViewRow is initialized.
 */
package com.pritelor.library.feature.schedule.view.details

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import app.actions.ActionComponent
import actions.usecase.ActionsUseCase
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import com.pritelor.library.feature.schedule.R
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import app.schedule.data.model.Session
import schedule.api.model.ScheduleItemWithLabel
import com.pritelor.library.feature.schedule.time.fromEpochMillis
import app.schedule.domain.ScheduleSessionTransformer
import app.schedule.model.DefaultScheduleSessionItem
import com.pritelor.library.feature.schedule.view.binding.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.Event
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import io.reactivex.Observable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * It is also a LifeCycleObserver, so onStart can come from the lifecycle as well as from initView,
 * and each call that passes its checks launches a new load.
 */
open class ScheduleDetailSection(
        sectionInfo: Cursor,
        view: DetailsView,
        dataObject: DataObject,
        protected val actionComponent: ActionComponent,
        protected val scheduleAppComponent: ScheduleAppComponent,
        protected val scheduleScreenComponent: ScheduleViewsProvider
) : DetailsSectionImpl(sectionInfo, view, dataObject), LifeCycleObserver {

    /**
     * Built when the section is constructed, using the supertype's context, the system default
     * zone and a clock that reads Instant.now() on each use.
     */
    protected val dateFormatter: ScheduleDateFormatter =
            ScheduleDateFormatter(context, ZoneId.systemDefault()) { Instant.now() }

    /**
     * Lazy, so the component is asked for the use case only when it is first needed.
     */
    protected val actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>
            by lazy { scheduleAppComponent.actionsUseCase }

    protected val takeOverHandler: ActionInvocationProcessor
            by lazy {
                // The activity is passed as a lambda, so the processor reads the section's current
                // activity whenever it needs one rather than a value fixed here.
                ActionInvocationProcessor(
                        actionComponent,
                        actionsUseCase,
                        { activity }
                )
            }

    /**
     * These four are assigned only in initView, so calling setTime or bindSession earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var time: TextView

    protected lateinit var actionViewRow: ActionViewRow

    protected lateinit var actionDivider: View

    protected lateinit var sessionStatusViewBinding: SessionStatusViewBinding

    protected fun setTime(item: DefaultScheduleSessionItem) {
        // The result is destructured into the visible text and the matching accessibility
        // description.
        val (timeValue, timeDescription) = dateFormatter.formatSessionTime(
                item.timeStart,
                item.timeStop,
                false
        )
        time.text = timeValue
        time.contentDescription = timeDescription
    }

    /**
     * Both supertypes have an onDestroy; the section's own (ending its loader) is the one that runs.
     */
    override fun onDestroy() {
        super<DetailsSectionImpl>.onDestroy()
    }

    override fun hasHeader(): Boolean = false

    override fun initView(parent: ViewGroup): View {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(
                        R.layout.schedule_v2_session_row,
                        parent, false
                )

        view.elevation = 0f

        time = view.findViewById(R.id.tv_session_time)
        actionViewRow = view.findViewById(R.id.avr_action_container)
        actionDivider = view.findViewById(R.id.divider_action_container)
        actionViewRow.recycler = ActionViewRecycler(actionComponent.registry)

        // A bound method reference evaluates its receiver now, so this line creates
        // takeOverHandler, and through it actionsUseCase, during initView.
        actionViewRow.actionOnClick = takeOverHandler::invokeAction

        val config = scheduleAppComponent.actionLayoutProvider.actionLayoutConfig

        val layout = PrimaryActionLayoutManager(
                config.primaryActions,
                config.secondaryActions
        )

        // Hide the action row and its divider while there are no actions to show
        layout.onIsEmptyChanged = { isEmpty ->
            if (isEmpty) {
                actionViewRow.visibility = View.GONE
                // INVISIBLE keeps the divider's space in the layout, while GONE removes the action
                // row entirely.
                actionDivider.visibility = View.INVISIBLE
            } else {
                actionViewRow.visibility = View.VISIBLE
                actionDivider.visibility = View.VISIBLE
            }
        }
        actionViewRow.layoutManager = layout

        sessionStatusViewBinding = SessionStatusViewBinding()
        // Bound before onStart runs below, because bindSession writes the extra data through this
        // binding.
        sessionStatusViewBinding.bindView(view)

        // the details host starts the section before the details pager makes its view: it starts now
        onStart()
        return view
    }

    /**
     * The id becomes a string, and both ends of the time range go through the same epoch-millis
     * conversion; the stop time is read through timeStop().time.
     */
    protected fun Event.toSession() = Session(
            id.toString(),
            name(),
            timeStart.fromEpochMillis(),
            timeStop().time.fromEpochMillis()
    )

    override fun onStart() {
        val item = this.item

        // Only load once the view has been created (the details hold a session as its DateBadge)
        if (item is DateBadge &&
                this::actionViewRow.isInitialized) {
            // An item that is already an Event is used as is; any other DateBadge is wrapped in a
            // new Event built from its serial.
            loadSession(item as? Event ?: Event(item.serial))
        }
    }

    protected fun loadSession(
            event: Event
    ) {

        // Without an activity there is no lifecycle scope, so the load is skipped without an
        // error.
        val activity = activity ?: return

        // The coroutine is tied to the activity's lifecycle scope, so collection is cancelled when
        // that lifecycle is destroyed.
        activity.lifecycle.coroutineScope.launch {

            // A fresh transformer is made on each load, so a timezone change in the config applies
            // to the next load.
            val transformer = ScheduleSessionTransformer().apply {
                setTimeZoneId(scheduleAppComponent.scheduleConfig.getTimezone())
            }
            val session = transformer.transform(event.toSession(), emptyList())
            // Captured once so the filter below compares every later emission with this id.
            val sessionId = session.id
            // the time shows at once, not only once the session's actions are in
            (session as? DefaultScheduleSessionItem)?.let { setTime(it) }

            // defer builds the one-element session list only when the actions use case
            // subscribes, not when loadSession runs.
            val sessions = Observable
                    .defer { Observable.just(listOf<ScheduleItemWithLabel>(session)) }

            // Only emissions whose id equals the transformed event's id are bound; cast throws if
            // a matching item is not a DefaultScheduleSessionItem.
            sessions.compose(actionsUseCase)
                    .flatMapIterable { it }
                    .filter { it.id == sessionId }
                    .cast(DefaultScheduleSessionItem::class.java)
                    .asFlow()
                    .collect { bindSession(it) }
        }
    }

    protected fun bindSession(
            s: DefaultScheduleSessionItem
    ) {
        // Each emission that matches rewrites the time, the status data and the action list, so
        // the latest result replaces the one bound before it.
        setTime(s)
        sessionStatusViewBinding.bindExtraData(s.extraData)
        actionViewRow.setActions(s.getActions())
    }

    companion object
}
