package app.api

import com.pritelor.api.model.ThemeServiceResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Feature api.
 */
internal interface FeatureApi {

  /**
   * Nullable path values are passed to Retrofit unchanged; If-None-Match carries the value given
   * as versionHash, so the server may answer 304 with no body.
   */
  @GET("v1/{cluster}/{appcode}/{event}/{feature}")
  fun fetchFeature(
    @Path("cluster") cluster: String?,
    @Path("appcode") clientCode: String?,
    @Path("event") eventCode: String?,
    @Path("feature") feature: String?,
    @Header("If-None-Match") versionHash: String?
  ): Single<Response<ThemeServiceResponse>>
}
