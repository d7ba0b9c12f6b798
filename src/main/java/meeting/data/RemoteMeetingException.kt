/*
 * Meeting error whose optional message and cause override those of Throwable.
 */
package meeting.data

data class RemoteMeetingException(
    override val message: String? = null,
    override val cause: Throwable? = null
) : MeetingException()
