/*
 * Fans each analytics call out to every registered service in the order they were added. The list
 * is copy-on-write, so adding or removing a service during a call is allowed; a running loop sees
 * the list as it was when it began. A service that throws stops the loop for that call.
 */
package app.analytics2.data

import analytics.AnalyticsComponent
import analytics2.AnalyticsEvent
import analytics2.AnalyticsGroup
import analytics2.AnalyticsService
import analytics2.Screen
import app.user.User
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each analytics call to every registered [AnalyticsService]. A service added while the
 * user's opt-in ([analytics2.AnalyticsConfig.isEnabled]) is on is enabled at once.
 */
class AnalyticsManager(private val component: AnalyticsComponent) {

    private val services = CopyOnWriteArrayList<AnalyticsService>()

    fun addService(service: AnalyticsService) {
        // addIfAbsent prevents duplicates; the opt-in is checked only for a new service, so adding
        // one twice does not enable it again.
        if (services.addIfAbsent(service) && component.config.isEnabled) {
            service.enable()
        }
    }

    fun removeService(service: AnalyticsService) {
        // Only a service that was registered gets disabled.
        if (services.remove(service)) {
            service.disable()
        }
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    fun getServices(): List<AnalyticsService> = services.toList()

    /**
     * enable and disable switch only the services; the stored opt-in is left as it is.
     */
    fun enable() = services.forEach { it.enable() }

    fun disable() = services.forEach { it.disable() }

    fun reset() = services.forEach { it.reset() }

    /**
     * identify requires a user, while trackUserTraits passes a null through.
     */
    fun identify(user: User) = services.forEach { it.identify(user) }

    /** A null user clears the user's traits. */
    fun trackUserTraits(user: User?) = services.forEach { it.identify(user) }

    fun alias(user: User) = services.forEach { it.alias(user) }

    fun trackGroup(group: AnalyticsGroup) = services.forEach { it.group(group) }

    fun trackEvent(event: AnalyticsEvent) = services.forEach { it.track(event) }

    fun trackScreen(screen: Screen) = services.forEach { it.screen(screen) }
}
