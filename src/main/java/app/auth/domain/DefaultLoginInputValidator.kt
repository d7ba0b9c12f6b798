/*
 * Checks login inputs synchronously and wraps each verdict in a one-item Observable. Invalid
 * verdicts carry a message from LoginSemantics.
 */
package app.auth.domain

import app.auth.result.InputValidationResult
import app.login.config.LoginSemantics
import io.reactivex.Observable

class DefaultLoginInputValidator : LoginInputValidator {

  override fun validateUsername(username: String): Observable<InputValidationResult> {
    return Observable.just(
        when {
          // Blank covers both empty and whitespace-only input, so "  " is rejected as empty.
          username.isBlank() -> InputValidationResult.Invalid(LoginSemantics.getEmptyUsernameMessage())
          else -> InputValidationResult.Valid
        }
    )
  }

  override fun validateEmail(email: String): Observable<InputValidationResult> {
    return Observable.just(
        when {
          email.isBlank() -> InputValidationResult.Invalid(LoginSemantics.getEmptyEmailMessage())
          // Only the presence of an @ is checked, so "a@" passes while "ab" gets the invalid-email
          // message.
          !email.contains("@") -> InputValidationResult.Invalid(LoginSemantics.getInvalidEmailMessage())
          else -> InputValidationResult.Valid
        }
    )
  }

  override fun validatePassword(password: String): Observable<InputValidationResult> {
    return Observable.just(
        when {
          password.isBlank() -> InputValidationResult.Invalid(LoginSemantics.getEmptyPasswordMessage())
          else -> InputValidationResult.Valid
        }
    )
  }
}
