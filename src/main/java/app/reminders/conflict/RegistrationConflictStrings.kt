package app.reminders.conflict

/**
 * Localized strings for the local registration conflict lock alert.
 */
interface RegistrationConflictStrings {
    /**
     * Title, confirm-button label and message of the alert shown on a local registration conflict.
     */
    fun getAlertTitle(): String

    fun getConfirmButtonText(): String

    fun getAlertMessage(): String
}
