/*
 * Implements the three track overloads: screen params go to DefaultEventTrackUseCase, and both
 * track event types become an AnalyticsEvent sent through the component's sender.
 */
package app.analytics2.domain

import analytics.AnalyticsComponent
import analytics2.AnalyticsEvent
import app.analytics.usecase.DefaultEventTrackUseCase
import app.analytics.usecase.ScreenParams

/**
 * Tracks every kind of event; the anonymized copy is sent while analytics runs anonymized.
 */
class DefaultAnalyticsTrackUseCase(private val analyticsComponent: AnalyticsComponent) : AnalyticsTrackUseCase {

    private val eventTrackUseCase = DefaultEventTrackUseCase(analyticsComponent)

    override fun <T : ScreenParams> track(event: T, anonymize: (T) -> T) =
        eventTrackUseCase.track(event, anonymize)

    override fun <T : TrackEvent> track(event: T, anonymize: (T) -> T) {
        // The anonymous switch is read on each call; when it is on, the caller's anonymize picks
        // what is sent, and its default keeps the event unchanged.
        val sent = if (analyticsComponent.config.isAnonymous) anonymize(event) else event
        analyticsComponent.sender.trackEvent(AnalyticsEvent(sent.key, sent.properties))
    }

    override fun <T : com.pritelor.analytics2.domain.TrackEvent> track(event: T, anonymize: (T) -> T) {
        val sent = if (analyticsComponent.config.isAnonymous) anonymize(event) else event
        // This event type names itself by name rather than key.
        analyticsComponent.sender.trackEvent(AnalyticsEvent(sent.name, sent.properties))
    }
}
