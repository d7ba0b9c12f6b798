/*
 * Groups four login domain services behind one interface. No property's name matches the type it
 * returns, so pick each by its type.
 */
package app.auth.component

import app.auth.domain.AuthConfigUseCase
import app.auth.domain.LoginInputValidator
import app.auth.domain.LoginUseCase
import app.auth.domain.PasswordlessLoginUseCase

/** Component providing the login domain services */
    interface AttendeeComponent {
    val sessionService: LoginInputValidator
    val attendeeService: AuthConfigUseCase
    val dataService: PasswordlessLoginUseCase
    val eventService: LoginUseCase
    }
