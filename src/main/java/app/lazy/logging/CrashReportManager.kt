/*
 * Combines attribute reporting and uncaught-exception handling with reporter registration.
 */
package app.lazy.logging

interface CrashReportManager : CrashReporter, Thread.UncaughtExceptionHandler {
    fun register(crashReporter: CrashReporter)
}
