/*
 * Describes how a login ended: success with the person and stored account, retry after a page
 * failure, user cancellation, or error with an optional message and cause.
 */
package com.pritelor.integration.linkedin.login

import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.pritelor.integration.linkedin.data.entities.Person

sealed class LoginResult {
    data class Success(val person: Person, val account: LinkedInAccount) : LoginResult()
    object Retry : LoginResult()
    object Cancelled : LoginResult()
    data class Error(val message: String? = null, val reason: Throwable? = null) : LoginResult()
}
