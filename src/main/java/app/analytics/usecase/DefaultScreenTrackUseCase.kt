/*
 * Sends PageContext screen views to the analytics sender, anonymized first when config is
 * anonymous, and tags each with screenCategory, which stays null unless a subclass such as
 * DetailsScreenTrackUseCase passes one.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.Screen

open class DefaultScreenTrackUseCase(private val analyticsComponent: AnalyticsComponent, private val screenCategory: String? = null) : ScreenTrackUseCase {

    override fun <T : PageContext> trackScreen(screenView: T, anonymize: (T) -> T) =
            with(analyticsComponent.config) {
                sendScreen(if (isAnonymous) anonymize(screenView) else screenView)
            }

    fun sendScreen(screen: PageContext?) {
        screen?.run {
            analyticsComponent.sender.trackScreen(Screen(key, title, path, extras, screenCategory, activity))
        }
    }
}
