package app.auth.result

/**
 * Sealed class representing the possible outcome types for a validation function.
 */
sealed class InputValidationResult {
    /**
     * Validation result object indicating that the relevant changes to the attempted action were valid.
     */
    object Valid : InputValidationResult()

    /**
     * Validation result indicating that the relevant changes to the attempted action were invalid.
     * @property validationMessage message describing why the change is invalid
     */
    data class Invalid(val validationMessage: String) : InputValidationResult()
}
