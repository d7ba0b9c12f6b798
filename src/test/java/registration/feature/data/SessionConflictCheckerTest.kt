/*
 * Checks SessionConflictChecker on sessions keyed by id. A registration for session 1 conflicts
 * when another session's time range overlaps session 1's. Ranges that only share an end point
 * pass. A map without the registered session raises nothing.
 */
package registration.feature.data

import app.info.ObjectIdentifier
import app.info.ObjectType
import app.registration.session.Session
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import registration.model.Registration
import registration.model.RegistrationConflictException

class SessionConflictCheckerTest {

    private fun at(hour: Int) = ZonedDateTime.of(2026, 5, 4, hour, 0, 0, 0, ZoneOffset.UTC)
    private val checker = SessionConflictChecker()
    private val registration = Registration(ObjectIdentifier(ObjectType("session"), "1"))

    @Test
    fun sessionsThatOnlyTouchDoNotConflict() {
        // Workshop ends at 10 exactly as Lunch starts, so the shared boundary is not counted as an
        // overlap.
        checker.checkConflict(registration, mapOf(
            "1" to Session("1", "Workshop", at(9), at(10)),
            "2" to Session("2", "Lunch", at(10), at(11))
        ))
        // Session 1 is absent from this map, so even Lunch spanning 9 to 11 gives no conflict.
        checker.checkConflict(registration, mapOf("2" to Session("2", "Lunch", at(9), at(11))))
    }

    @Test(expected = RegistrationConflictException::class)
    fun overlappingSessionConflicts() {
        // Workshop from 9 to 11 and Keynote from 10 to 12 share the hour from 10 to 11, which
        // makes checkConflict throw.
        checker.checkConflict(registration, mapOf(
            "1" to Session("1", "Workshop", at(9), at(11)),
            "2" to Session("2", "Keynote", at(10), at(12))
        ))
    }
}
