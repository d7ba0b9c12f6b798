/*
 * Sealed, unchecked base, so a `when` over known meeting errors can be exhaustive.
 */
package meeting.data

sealed class MeetingException: RuntimeException()
