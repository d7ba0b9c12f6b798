/*
 * Always calls trackUserTraits on the sender, but sends null instead of the user while analytics
 * is anonymous.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import app.user.User

class DefaultUserTraitsUseCase(private val analyticsComponent: AnalyticsComponent) : UserTraitsUseCase {
    override fun trackUser(user: User?) {
        with(analyticsComponent) {
            sender.trackUserTraits(if (config.isAnonymous) null else user)
        }
    }
}
