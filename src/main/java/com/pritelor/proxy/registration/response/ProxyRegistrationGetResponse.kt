/*
 * Answer to a registrations read. msg is required, so a reply without it fails Moshi's read.
 */
package com.pritelor.proxy.registration.response

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The proxy's answer to a registrations read: every registration of the attendee, or an error
 * code.
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationGetResponse(
    val msg: String,
    @Json(name = "error_code") @SerializedName("error_code")
    val errorCode: Int?,
    val data: Data?
) {

    /**
     * Every ProxyRegistration in the list needs object_id, status, type and timestamp.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val registrations: List<ProxyRegistration>
    )
}
