/*
 * Contract for setting and clearing keyed attribute values on a reporter.
 */
package app.lazy.logging

interface CrashReporter {
    fun setAttribute(key: String, value: Any)
    fun clearAttribute(key: String)
}
