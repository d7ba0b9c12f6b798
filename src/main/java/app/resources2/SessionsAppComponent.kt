package app.resources2

/**
 * The schedule's app component under the name its module bundle and other modules look it up by.
 */
typealias SessionsAppComponent = ScheduleAppComponent
