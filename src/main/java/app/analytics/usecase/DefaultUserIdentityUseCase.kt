/*
 * Passes the user to the sender's identify call, and skips it entirely while config marks
 * analytics as anonymous.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import app.user.User

class DefaultUserIdentityUseCase(private val analyticsComponent: AnalyticsComponent) : UserIdentityUseCase {

    override fun identifyUser(user: User) {
        with(analyticsComponent.config) {
            if (!isAnonymous) {
                analyticsComponent.sender.identify(user)
            }
        }
    }
}
