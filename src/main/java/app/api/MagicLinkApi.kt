/*
 * Declares one Retrofit call that posts a login-email request with a captcha token header and gets
 * a response without a body.
 */
package app.api

import app.auth.data.remote.EBSendLoginEmailRequest

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Magic Link api.
 */
internal interface MagicLinkApi {

  /**
   * Callers can read only the status and headers, since the body type is Void.
   */
  @Headers("Content-Type: application/json; charset=utf-8")
  @POST("v4/public/attendees/magic-link")
  fun requestMagicLink(
    @Body magicLinkRequest: EBSendLoginEmailRequest,
    @Header(value = "g-recaptcha-response") captchaToken: String
  ): Single<Response<Void>>
}
