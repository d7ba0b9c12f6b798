package com.pritelor.proxy.registration.response

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The proxy's answer to a registration request: the registration as it now stands, or an error
 * code.
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationResponse(
    val msg: String,
    @Json(name = "error_code") @SerializedName("error_code")
    val errorCode: Int?,
    val data: ProxyRegistration?
)
