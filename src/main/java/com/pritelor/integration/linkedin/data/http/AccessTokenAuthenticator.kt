package com.pritelor.integration.linkedin.data.http

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.github.scribejava.core.model.OAuth2AccessTokenErrorResponse
import com.github.scribejava.core.oauth.OAuth20Service
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Refreshes the access token of the stored account when a request is rejected
 * and retries the request with the new token.
 * The account is cleared when the token cannot be refreshed.
 */
class AccessTokenAuthenticator(
  private val oAuth20Service: OAuth20Service,
  private val accountManager: AccountManager,
  private val timeNow: () -> Long = System::currentTimeMillis
) : Authenticator {

  override fun authenticate(route: Route?, response: Response): Request? {
    // Stops after more than three responses in the chain so a token that keeps being rejected
    // cannot loop forever.
    if (countResponses(response) > 3) {
      clearAccount()
      return null
    }

    val account = accountManager.account

    // Every early exit clears the account, so later requests go out without a usable session.
    if (account == null) {
      clearAccount()
      return null
    }

    if (account.accessToken.isNullOrEmpty()) {
      clearAccount()
      return null
    }

    val refreshToken = account.refreshToken

    if (refreshToken.isNullOrEmpty()) {
      clearAccount()
      return null
    }

    // Only this refresh error type is caught; any other exception propagates to the caller.
    val token = try {
      oAuth20Service.refreshAccessToken(refreshToken)
    } catch (err: OAuth2AccessTokenErrorResponse) {
      // Any refresh token issue just clears the account
      null
    }

    if (token == null) {
      clearAccount()
      return null
    }

    // re-save the account
    accountManager.account = LinkedInAccount(
        userId = account.userId,
        accessToken = token.accessToken,
        refreshToken = token.refreshToken,
        expiryTime = timeNow() + TimeUnit.SECONDS.toMillis(token.expiresIn.toLong())
    )

    // Returning a request makes OkHttp retry it, and this method runs again if it is rejected.
    return response.request().addAuthorization(token.accessToken)
  }

  /**
   * Returns number of responses in the chain
   */
  private fun countResponses(response: Response): Int {
    // Counts the current response, so a first rejection gives 1.
    var count = 1
    var priorResponse = response.priorResponse()

    while (priorResponse != null) {
      priorResponse = priorResponse.priorResponse()
      count += 1
    }

    return count
  }

  private fun clearAccount() {
    accountManager.account = null
  }
}
