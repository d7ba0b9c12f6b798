/*
 * Equality and hash use registration, message and cause, read through the open properties, so
 * values set in subclasses count. The type check accepts any RegistrationException, so different
 * subclasses holding equal values compare equal.
 */
package registration.model

open class RegistrationException(
    open val registration: Registration? = null,
    override val message:String? = null,
    override val cause: Throwable? = null
) : RuntimeException() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationException) return false

        if (if (registration != null) registration != other.registration else other.registration != null)
            return false
        if (if (message != null) message != other.message else other.message != null) return false
        return if (cause != null) cause == other.cause else other.cause == null
    }

    override fun hashCode(): Int {
        // Mixes the same three fields with factor 31, so equal exceptions hash equally.
        var result = if (registration != null) registration.hashCode() else 0
        result = 31 * result + if (message != null) message.hashCode() else 0
        result = 31 * result + if (cause != null) cause.hashCode() else 0
        return result
    }
}
