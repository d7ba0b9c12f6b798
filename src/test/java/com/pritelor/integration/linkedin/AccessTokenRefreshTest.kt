/*
 * Checks AccessTokenAuthenticator for LinkedIn calls. On a 401 it refreshes the stored account's
 * token through an OAuth20Service and retries the request with the new bearer token. It signs out
 * by clearing the account when the refresh fails or when the request has already been rejected
 * several times. RefreshingService scripts the refresh answers and records the refresh tokens it
 * receives. StoredAccount is an in-memory AccountManager, and rejected builds 401 responses
 * chained through priorResponse.
 */
package com.pritelor.integration.linkedin

import com.github.scribejava.apis.LinkedInApi20
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessTokenErrorResponse
import com.github.scribejava.core.oauth.OAuth20Service
import com.github.scribejava.core.oauth2.OAuth2Error
import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.pritelor.integration.linkedin.data.http.AccessTokenAuthenticator
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AccessTokenRefreshTest {

  /** Answers a refresh with the next of the given tokens, or rejects it when there is none. */
  private class RefreshingService(vararg tokens: OAuth2AccessToken) : OAuth20Service(
      LinkedInApi20.instance(), "key", "secret", null, null, "code", null, null, null, null
  ) {
    /**
     * Used front to back, one token per refresh; once the list is empty, a refresh throws an
     * invalid-grant error.
     */
    private val tokens = tokens.toMutableList()
    val refreshed = mutableListOf<String>()

    override fun refreshAccessToken(refreshToken: String): OAuth2AccessToken {
      refreshed += refreshToken
      return tokens.removeFirstOrNull()
          ?: throw OAuth2AccessTokenErrorResponse(OAuth2Error.INVALID_GRANT, "expired", null, "{}")
    }
  }

  private class StoredAccount(override var account: LinkedInAccount?) : AccountManager

  private val request = Request.Builder().url("https://api.linkedin.test/v2/me").header("Authorization", "Bearer old").build()

  private fun rejected(prior: Response? = null) = Response.Builder()
      .request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized")
      .priorResponse(prior).build()

  /**
   * The refresh token refresh-1 is the one the authenticator must send; the access token old is
   * what the refresh replaces.
   */
  private val signedIn = LinkedInAccount("abc", "old", "refresh-1", 0L)

  @Test
  fun rejectedRequestIsRetriedWithTheRefreshedToken() {
    val service = RefreshingService(OAuth2AccessToken("new", "bearer", 3600, "refresh-2", null, null))
    val accounts = StoredAccount(signedIn)

    // The lambda fixes the current time at 1000, so the new expiry can be predicted.
    val retry = AccessTokenAuthenticator(service, accounts) { 1_000L }.authenticate(null, rejected())

    assertEquals("Bearer new", retry!!.header("Authorization"))
    assertEquals(listOf("refresh-1"), service.refreshed)
    // The expiry is the current time plus the token's 3600 seconds in milliseconds: 1000 + 3600 *
    // 1000 = 3601000.
    assertEquals(LinkedInAccount("abc", "new", "refresh-2", 1_000L + 3_600_000L), accounts.account)
  }

  @Test
  fun failedRefreshOrRepeatedRejectionSignsOut() {
    val failing = StoredAccount(signedIn)
    assertNull(AccessTokenAuthenticator(RefreshingService(), failing).authenticate(null, rejected()))
    assertNull(failing.account)

    val service = RefreshingService(OAuth2AccessToken("new"))
    val looping = StoredAccount(signedIn)
    // A 401 whose chain holds three earlier 401s, making this the fourth rejection of the same
    // request.
    val fourth = rejected(rejected(rejected(rejected())))
    assertNull(AccessTokenAuthenticator(service, looping).authenticate(null, fourth))
    assertNull(looping.account)
    // No refresh was attempted: the authenticator gives up on the repeated rejection before asking
    // the service.
    assertEquals(emptyList<String>(), service.refreshed)
  }
}
