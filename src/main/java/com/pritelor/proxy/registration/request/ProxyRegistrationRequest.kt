/*
 * Body of a registration call to the proxy: the attendee's sso id and token and the object
 * concerned. Property names map to the proxy's snake_case keys for both Moshi and Gson.
 */
package com.pritelor.proxy.registration.request

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A registration the attendee asks the proxy for, or withdraws: the object and its type.
 * [ProxyRegistrationRequestJsonAdapter] reads and writes it with Moshi, the proxy's Retrofit with
 * Gson.
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationRequest(
    @Json(name = "sso_id") @SerializedName("sso_id")
    val ssoId: String,
    @Json(name = "sso_token") @SerializedName("sso_token")
    val ssoToken: String?,
    val data: Data
) {

    /**
     * By default neither Moshi nor Gson writes null properties, so an unset type or subtype is
     * left out of the body.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "object_id") @SerializedName("object_id")
        val objectId: String,
        val type: String?,
        val subtype: String?
    )
}
