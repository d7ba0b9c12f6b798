/*
 * Retrofit interface for the contact-me endpoint. It POSTs the request as a JSON body to
 * v1/contact_me/{event_code}, filling in the event code, and emits the parsed response.
 */
package proxy.contactme

import io.reactivex.Observable
import proxy.contactme.data.ContactMeResponse
import proxy.contactme.data.ProxySubmitContactMeRequest
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ProxyContactMeApi {
  @Headers("Content-Type: application/json; charset=utf-8")
  @POST("v1/contact_me/{event_code}")
  fun contactMe(
    @Body request: ProxySubmitContactMeRequest,
    @Path("event_code") eventCode: String,
  ): Observable<ContactMeResponse>
}
