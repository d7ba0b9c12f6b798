package com.pritelor.proxy.registration.response

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One registration the proxy holds for the attendee, with its status and when it was set.
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistration(
    @Json(name = "object_id") @SerializedName("object_id")
    val objectId: String,
    val status: String,
    val type: String,
    val timestamp: String,
    val subtype: String?
)
