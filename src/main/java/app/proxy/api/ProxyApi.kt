/*
 * Retrofit interface for the proxy's registration and meeting endpoints. Each suspend call returns
 * the raw Retrofit Response, so callers check success themselves and can hand a failed one to
 * ErrorResponseParser. The version and event code fill path segments, and the two GET calls send
 * the SSO id and token as query parameters.
 */
package app.proxy.api

import com.pritelor.proxy.meeting.ProxyMeetingResponse
import com.pritelor.proxy.registration.request.ProxyRegistrationRequest
import com.pritelor.proxy.registration.response.ProxyRegistrationGetResponse
import com.pritelor.proxy.registration.response.ProxyRegistrationResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ProxyApi {
    /**
     * The action is inserted as a raw path segment; no set of allowed values is enforced here.
     */
    @POST("/{version}/registrations/{event_code}/{action}")
    suspend fun submitRegistration(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Path("action") action: String,
        @Body body: ProxyRegistrationRequest,
    ) : retrofit2.Response<ProxyRegistrationResponse>

    @GET("/{version}/registrations/{event_code}")
    suspend fun getRegistration(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String,
    ) : retrofit2.Response<ProxyRegistrationGetResponse>

    @GET("/{version}/meetings/{event_code}")
    suspend fun getMeetings(
        @Path("version") version: String,
        @Path("event_code") eventCode: String,
        @Query("sso_id") ssoId: String,
        @Query("sso_token") ssoToken: String,
    ) : retrofit2.Response<ProxyMeetingResponse>
}
