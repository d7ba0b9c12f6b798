/*
 * Returns a rebuilt request whose single Authorization header carries the given bearer token.
 */
package com.pritelor.integration.linkedin.data.http

import okhttp3.Request

fun Request.addAuthorization(token: String) : Request {
  return newBuilder().run {
    removeHeader("Authorization")
    header("Authorization", "Bearer $token")
    build()
  }
}
