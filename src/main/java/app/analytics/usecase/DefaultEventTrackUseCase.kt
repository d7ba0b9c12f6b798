/*
 * Sends ScreenParams events to the analytics sender, first passing them through the caller's
 * anonymize function when config marks analytics as anonymous; null extras are sent as an empty
 * map.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.AnalyticsEvent

class DefaultEventTrackUseCase(private val analyticsComponent: AnalyticsComponent) : EventTrackUseCase {

    override fun <T : ScreenParams> track(event: T, anonymize: (T) -> T) =
            with(analyticsComponent.config) {
                sendEvent(if (isAnonymous) anonymize(event) else event)
            }


    private fun sendEvent(event: ScreenParams?) {
        event?.run {
            analyticsComponent.sender.trackEvent(AnalyticsEvent(key, extras ?: emptyMap()))
        }
    }
}
