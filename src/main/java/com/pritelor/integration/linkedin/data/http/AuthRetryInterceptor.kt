package com.pritelor.integration.linkedin.data.http

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.LoginManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Retries a request that was rejected with a 403 once, after logging in again.
 * No retry is made when the stored access token is missing or is the configured one.
 */
internal class AuthRetryInterceptor(
  private val config: LinkedInConfig,
  private val accountManager: AccountManager,
  private val loginManager: LoginManager
) : Interceptor {

  /**
   * The first response is returned unchanged unless it is a 403 and a retry after login succeeds.
   */
  override fun intercept(chain: Interceptor.Chain): Response? {
    val request = chain.request()
    val response = chain.proceed(request)

    if (response.code() == 403) {
      val body = response.peekBody(Long.MAX_VALUE)
      response.close()
      return forceLoginAndRetry(chain, request) ?: response.newBuilder().body(body).build()
    }

    return response
  }

  /**
   * We login again and then try again; returns null when no retry was made or it failed
   */
  private fun forceLoginAndRetry(chain: Interceptor.Chain, request: Request): Response? {
    val accessToken = accountManager.accessToken
    // A missing token, or one equal to the configured token, means there is no user session to
    // renew, so no login is attempted.
    if (accessToken == null || accessToken == config.accessToken) return null

    return try {
      // This blocks the OkHttp thread until login completes.
      val loggedIn = loginManager.login().blockingGet()
      if (loggedIn) {
        // The retried request carries the token from the account saved by login; an empty token is
        // sent as "Bearer " if no account exists.
        chain.proceed(request.addAuthorization(accountManager.account?.accessToken ?: ""))
      } else {
        null
      }
    } catch (e: Exception) {
      null
    }
  }
}
