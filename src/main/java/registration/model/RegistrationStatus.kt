package registration.model

/**
 * Order is not relied on by the mapper; it matches statuses by name, so reordering is harmless
 * there.
 */
enum class RegistrationStatus {
    /**
     * The session is not registered
     */
    NotRegistered,
    /**
     * The session is registered
     */
    Registered,
    /**
     * The session is waitlisted and has a free slot available
     */
    WaitListAvailable,
    /**
     * The session is waitlisted, but has no slot available
     */
    WaitListed,
    /**
     * Registration is mandatory
     */
    Mandatory,
    /**
     * Registration isn't available
     */
    CannotRegister
}
