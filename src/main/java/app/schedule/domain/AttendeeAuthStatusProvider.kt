package app.schedule.domain

import schedule.api.model.AuthenticationState
import com.selbero.azimov.services.AttendeeManager

/**
 * Default component for determining the authentication state of the current attendee
 */
open class AttendeeAuthStatusProvider : TemporalItemSource
{
    override fun getItem(): AuthenticationState
    {
            val attendee = AttendeeManager.getInstance()

            // Whether the attendee has downloaded is the only test; every other attendee is
            // reported as not authenticated.
            if (attendee.hasDownloaded()) {
                return AuthenticationState.AUTHENTICATED
            }

            return AuthenticationState.NOT_AUTHENTICATED
        }
}
