package app.auth.result

/**
 * Potential results of requesting a passwordless one time code.
 */
sealed class PasswordlessLoginRequestResult {
    /**
     * Indicates the request succeeded.
     */
    object Success : PasswordlessLoginRequestResult()

    /**
     * Indicates the request failed.
     */
    object Failure : PasswordlessLoginRequestResult()

    /**
     * Indicates the request was challenged by recaptcha and requires handling.
     */
    object RecaptchaChallenged : PasswordlessLoginRequestResult()
}
