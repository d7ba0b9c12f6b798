/*
 * Hides the remote registration backend behind suspend calls, so callers must run them inside a
 * coroutine. set takes one registration and returns a Registration in reply.
 */
package registration.model

/**
 * Where registrations live remotely: reads the attendee's registrations and sets one. What the
 * service can do ([Capability]) tells callers how to treat its answers.
 */
interface RegistrationService {

    enum class Capability {
        /** Only active registrations come back; a missing one is not registered. */
        ActiveOnly,
        /** Reading or setting needs a logged-in attendee. */
        Authenticated,
        /** Sessions can be wait listed. */
        WaitListing
    }

    /**
     * Each capability is either present or absent; an empty set claims none of them.
     */
    val capabilities: Set<Capability>

    suspend fun get(): List<Registration>

    suspend fun set(registration: Registration): Registration
}
