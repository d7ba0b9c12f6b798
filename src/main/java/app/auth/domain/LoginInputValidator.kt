package app.auth.domain

import app.auth.result.InputValidationResult
import io.reactivex.Observable

/**
 * Provides [Observable]s emitting validation results for the login inputs
 */
interface LoginInputValidator {

  /**
   * [Observable] which emits an [InputValidationResult] for the given username
   */
  fun validateUsername(username: String): Observable<InputValidationResult>

  /**
   * [Observable] which emits an [InputValidationResult] for the given email
   */
  fun validateEmail(email: String): Observable<InputValidationResult>

  /**
   * [Observable] which emits an [InputValidationResult] for the given password
   */
  fun validatePassword(password: String): Observable<InputValidationResult>
}
