package app.schedule.domain

import com.selbero.azimov.util.Logger
import org.threeten.bp.DateTimeException
import org.threeten.bp.ZoneId

/**
 * Time zone based transformer
 */
abstract class TemporalItemTransformer {

    /**
     * The time zone in use, UTC by default
     */
    protected open var zoneId: ZoneId = ZoneId.of("UTC")

    /**
     * Set the time zone id, falling back to UTC when it is invalid
     */
    open fun setTimeZoneId(value: String) {
        // Only DateTimeException is caught; anything else thrown while parsing propagates to the
        // caller.
        zoneId = try {
            ZoneId.of(value)
        } catch (e: DateTimeException) {
            Logger.log(
                "ScheduleSessionTransformer",
                "Invalid timezone ID of $value passed into timeZoneId property. Using default of UTC"
            )
            // The fallback matches the default, so an invalid id always leaves the zone at UTC,
            // not at the previous value.
            ZoneId.of("UTC")
        }
    }

    companion object

}
