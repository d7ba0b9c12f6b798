package reminders.exception

/**
 * Any exception caused during reminder processing
 *
 * @param message Reason
 * */
open class ReminderException(
        override val message: String? = null,
        override val cause: Throwable? = null) : RuntimeException()
