package app.filters.range

import org.threeten.bp.ZonedDateTime

/**
 * Represents a range of date-times with a minimum, maximum, and a default date-time.
 *
 * This interface is used to define a range object that specifies valid date-times.
 *
 * @property min The minimum allowable date-time.
 * @property max The maximum allowable date-time.
 * @property default The default date-time value in the range.
 */
interface DateRange : Range {
    /**
     * The minimum date
     */
    val min: ZonedDateTime

    /**
     * The maximum date
     */
    val max: ZonedDateTime

    /**
     * The default date
     */
    val default: ZonedDateTime
}
