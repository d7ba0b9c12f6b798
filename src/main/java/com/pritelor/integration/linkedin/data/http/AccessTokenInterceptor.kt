/*
 * Stamps each outgoing request with the provider's current token as a bearer header; a null token
 * becomes empty.
 */
package com.pritelor.integration.linkedin.data.http

import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenInterceptor(private val accessTokenProvider: () -> String?) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    return chain.proceed(chain.request().addAuthorization(accessTokenProvider() ?: ""))
  }

}
