package app.schedule.today

/**
 * Enumeration of possible dayparts used in the Today view Greeting
 */
enum class TimePeriod {
    /**
     * Constants are in daypart order, so ordinal comparison follows the clock.
     */
    Morning,
    Afternoon,
    Evening,
}
