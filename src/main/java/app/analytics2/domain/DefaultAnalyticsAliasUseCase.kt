/*
 * Sends an alias through the component's sender.
 */
package app.analytics2.domain

import analytics.AnalyticsComponent
import app.user.User

/**
 * Joins the anonymous id that analytics used so far to the user who signed in; nothing is sent
 * while analytics runs anonymized.
 */
class DefaultAnalyticsAliasUseCase(private val analyticsComponent: AnalyticsComponent) {

    fun alias(user: User) {
        // The anonymous switch is read per call, so turning it off lets the next sign-in be
        // aliased.
        if (!analyticsComponent.config.isAnonymous) {
            analyticsComponent.sender.alias(user)
        }
    }
}
