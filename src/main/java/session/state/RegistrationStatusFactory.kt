package session.state

import android.graphics.drawable.Drawable
import com.selbero.azimov.content.Event
import com.selbero.azimov.services.RegistrationSession
import java.util.Calendar
import java.util.Date

/**
 * Calculates the [RegistrationSession.RegistrationStatus] for an [Event] based on the current state
 * of the session the [Event] is referencing.
 */
open class RegistrationStatusFactory(
        private val theme: SessionStatesTheme,
        private val config: SessionStatesConfig,
        private val calendar: () -> Calendar = { Calendar.getInstance() }
) {

    /**
     * Get the registration status information for the specified event
     *
     * @param event the [Event] to calculate the [RegistrationSession.RegistrationStatus] for
     *
     * @return a [RegistrationSession.RegistrationStatus] describing the status of the event
     */
    open fun getRegistrationStatus(event: Event?): RegistrationSession.RegistrationStatus {
        // Returned as is for a null event or missing dates, so callers always get a non-null
        // status.
        val registrationInfo = RegistrationSession.RegistrationStatus()
        event?.let {
            // A missing start or end date leaves the status with no drawable rather than failing.
            val eventStart = it.getStartDate() ?: return@let
            val eventEnd = it.getEndDate() ?: return@let
            val adjustedSessionStart =
                    calendar().apply {
                        time = eventStart
                        add(Calendar.SECOND, config.getSessionStartOffset())
                    }
            val adjustedSessionEnd =
                    calendar().apply {
                        time = eventEnd
                        add(Calendar.SECOND, config.getSessionEndOffset())
                    }
            val adjustedStartingSoon =
                    calendar().apply {
                        time = eventStart
                        // Negative because starting soon lies before the event start.
                        add(Calendar.SECOND, -config.getStartingSoonSeconds())
                    }
            // Read through the injected calendar so the current time can be fixed for testing.
            val now = Date(calendar().timeInMillis)

            // A drawable is set only while the session has not started: now must be before the
            // starting-soon point, the offset start and the offset end. With the default 900
            // seconds, a session starting at 10:00 shows its badge until 09:45 and none after.
            if (adjustedSessionEnd.time > now &&
                            adjustedSessionStart.time >= now &&
                            adjustedStartingSoon.time > now
            ) {
                registrationInfo.drawable = getStatusDrawable(it.getRegistrationState())
            }
        }
        return registrationInfo
    }

    /**
     * Get the status drawable for a specified [badgeStatus]
     *
     * @param badgeStatus the registration state of the [Event] (1 registered, 2 waitlisted)
     *
     * @return a [Drawable] representing the [badgeStatus], or null if there's no representation for
     * the specified [badgeStatus]
     */
    private fun getStatusDrawable(badgeStatus: Int): Drawable? =
            when (badgeStatus) {
                // Any state other than 1 or 2 yields no drawable.
                1 -> theme.getRegisteredDrawable()
                2 -> theme.getWaitlistedDrawable()
                else -> null
            }

    companion object
}
