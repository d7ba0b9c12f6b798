/*
 * Requests a magic-link login email for an event and address, optionally with a recaptcha token,
 * and folds every outcome into a SendEmailResult, so callers get a result instead of an error.
 */
package app.auth.data.remote

import app.api.MagicLinkApi
import app.auth.model.SendEmailResult
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Requests passwordless login emails through the magic link api.
 */
class EBPasswordlessLoginService(
    okHttpClient: OkHttpClient,
    baseUrl: String
) : PasswordlessLoginService {

  /**
   * Built once per service, with Gson for bodies and RxJava 2 adapters so the API returns Singles.
   */
  private val magicLinkApi = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()
      .create(MagicLinkApi::class.java)

  /**
   * Any 2xx is a success; 429 means the request was throttled and needs a recaptcha token; other
   * answers and network errors are plain failures.
   */
  override fun sendLoginEmail(eventCode: String, email: String, token: String?): Single<SendEmailResult> {
    // A null token goes out as an empty string. A non-2xx answer arrives as a response, not an
    // error, so 429 is seen in map: 429 gives success false and requestThrottled true, while 200
    // gives success true and requestThrottled false.
    return magicLinkApi.requestMagicLink(EBSendLoginEmailRequest(eventCode, email), token.orEmpty())
        .map { response ->
          SendEmailResult(
              success = response.isSuccessful,
              requestThrottled = response.code() == HTTP_TOO_MANY_REQUESTS
          )
        }
        .onErrorReturnItem(SendEmailResult(success = false))
  }

  private companion object {
    const val HTTP_TOO_MANY_REQUESTS = 429
  }
}
