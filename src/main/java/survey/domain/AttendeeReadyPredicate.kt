/*
 * Passes any value through the filter only while the attendee manager reports hasDownloaded,
 * ignoring the value itself.
 */
package survey.domain

import com.selbero.azimov.services.AttendeeManager
import io.reactivex.functions.Predicate

class AttendeeReadyPredicate(private val attendeeApi:AttendeeManager): Predicate<Boolean>
{
    override fun test(value: Boolean): Boolean = attendeeApi.hasDownloaded()

}
