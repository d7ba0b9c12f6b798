/*
 * The stages share their state through context.data. The second stage sets the selected flag, and
 * the third and fifth stages check it to skip work; the third stage puts the event for the fourth.
 * The fifth stage switches the app's event, and the sixth waits for that switch, so their order
 * matters. Later stages cast the code to String, a type the first stage checks for.
 */
package app.router

import app.database.DatabaseComponent
import app.info.AppInfoProvider
import app.info.FeatureFlags
import app.info.ProductBase
import app.routing.errors.RouteMatchNotFoundException
import com.pritelor.multievent.data.EventDTO
import io.reactivex.Observable
import router.data.PipelineStage
import router.data.RoutingContext
import router.data.cancelled
import router.data.failed

/**
 * The stages of the event deeplink pipeline, in order: they make the event named by the link
 * ("eventCode", put in by the event URL matcher) the app's current event, the way picking it in
 * the multi-event list does, then put the event's first screen in the context for the route action.
 * A link to the event already selected skips the lookup and the switch.
 */
object EventSelectionStages {

    /**
     * EVENT_CODE comes from the URL matcher, EVENT from the third stage, and EVENT_SELECTED from
     * the second or sixth stage.
     */
    private const val EVENT_CODE = "eventCode"
    private const val EVENT = "event"
    private const val EVENT_SELECTED = "eventSelected"
    /** The code of the app's current event once the link's event is selected, as link openers read it. */
    private const val CURRENT_EVENT = "currentEvent"

    /**
     * Fails when the link names no event.
     */
    fun firstStage(): PipelineStage = PipelineStage("Read the event code") { context ->
        val eventCode = context.data[EVENT_CODE] as? String
        // A null, empty or blank code fails the route, and so does a non-String value, because the
        // as? cast gives null.
        Observable.just(
            if (eventCode.isNullOrBlank()) {
                context.failed(RouteMatchNotFoundException("No event code in the deeplink."))
            } else {
                context
            }
        )
    }

    /**
     * Marks the context when the linked event is the one already selected.
     */
    fun secondStage(): PipelineStage = PipelineStage("Check the selected event") { context ->
        val current = appInfoProvider().getAppInfo().eventCode
        // current is null before any event is chosen; then the link always goes through the lookup
        // and the switch.
        Observable.just(
            if (current != null && current == context.data[EVENT_CODE]) {
                context.update(mapOf(EVENT_SELECTED to true))
            } else {
                context
            }
        )
    }

    /**
     * Looks the event up among the stored events, as the app info does when an event is selected;
     * an event the app does not know fails the route.
     */
    fun thirdStage(): PipelineStage = PipelineStage("Find the event") { context ->
        if (isSelected(context)) {
            // Already selected: the database is not read, so EVENT stays unset and the fourth
            // stage lets the context through.
            return@PipelineStage Observable.just(context)
        }
        // Stored events are found by the app code and the event code together.
        val appCode = appInfoProvider().getAppInfo().appCode
        // The lookup runs synchronously while the stage builds its result, before the Observable
        // is created.
        val event = ProductBase.getInstance().getModule(DatabaseComponent::class.java)
            .getDatabase()
            .getEvent(appCode, context.data[EVENT_CODE] as String)
        Observable.just(
            if (event == null) {
                context.failed(RouteMatchNotFoundException("Unknown event in the deeplink."))
            } else {
                context.update(mapOf(EVENT to event))
            }
        )
    }

    /**
     * An inactive event is opened only while inactive events are allowed.
     */
    fun fourthStage(): PipelineStage = PipelineStage("Check the event is open") { context ->
        val event = context.data[EVENT] as? EventDTO
        // Passes when no event was looked up, when the event is active, or when the flag allows
        // inactive events. Otherwise the route is cancelled, not failed.
        Observable.just(
            if (event == null || event.isActive || FeatureFlags.getInstance().allowsInactiveEvents()) {
                context
            } else {
                context.cancelled("The event is not open")
            }
        )
    }

    /**
     * Makes the linked event the current one.
     */
    fun fifthStage(): PipelineStage = PipelineStage("Select the event") { context ->
        if (!isSelected(context)) {
            // The switch is made when the stage runs, not when its Observable is subscribed.
            appInfoProvider().setEventCode(context.data[EVENT_CODE] as String)
        }
        Observable.just(context)
    }

    /**
     * Waits until the app info carries the selected event, so the screens opened next read it, and
     * puts its code in the context as the current event.
     */
    fun sixthStage(): PipelineStage = PipelineStage("Wait for the event") { context ->
        if (isSelected(context)) {
            // No switch was made, so the current code is read at once instead of waited for.
            Observable.just(context.update(mapOf(CURRENT_EVENT to appInfoProvider().getAppInfo().eventCode)))
        } else {
            val eventCode = context.data[EVENT_CODE] as String
            // take(1) completes on the first app info whose event id equals the link's code, so
            // the stream ends as soon as the switch lands. Setting EVENT_SELECTED there marks the
            // event as selected for later stages.
            appInfoProvider().getAppInfoObservable()
                .filter { it.event?.id == eventCode }
                .take(1)
                .map { context.update(mapOf(EVENT_SELECTED to true, CURRENT_EVENT to it.event?.id)) }
        }
    }

    /**
     * Puts the event's first screen in the context, used when the link's own path opens nothing.
     */
    fun seventhStage(): PipelineStage = RoutingDefaults.firstScreenStage()

    /**
     * Only a Boolean true counts; a missing key or any other value reads as not selected.
     */
    private fun isSelected(context: RoutingContext): Boolean = context.data[EVENT_SELECTED] == true

    private fun appInfoProvider(): AppInfoProvider =
        ProductBase.getInstance().getModule(AppInfoProvider::class.java)
}
