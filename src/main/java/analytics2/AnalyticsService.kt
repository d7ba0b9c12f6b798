/*
 * Backend contract; the manager calls each method on every registered service in turn.
 */
package analytics2

import app.user.User

/**
 * One analytics backend (Segment, Firebase, ...) that the analytics manager hands every call to.
 * Calls made while the service is not enabled are dropped by the service.
 */
interface AnalyticsService {

    /** Starts sending; a service sends nothing before it is enabled. */
    fun enable()

    /** Stops sending until enabled again. */
    fun disable()

    /** Forgets the current user, so later calls go out without the previous user's id. */
    fun reset()

    /** Names the current user (null for none) with the user's traits. */
    fun identify(user: User?)

    /** Joins the previous anonymous id to the user. */
    fun alias(user: User)

    /** Puts the user into a group; a null group changes nothing. */
    fun group(group: AnalyticsGroup?)

    /**
     * Sends one event under its name with its properties.
     */
    fun track(event: AnalyticsEvent)

    /**
     * Sends one screen view; the screen holds its activity only weakly.
     */
    fun screen(screen: Screen)
}
