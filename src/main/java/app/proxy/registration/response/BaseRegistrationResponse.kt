package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Base registration response.
 */
open class BaseRegistrationResponse(

        /** The unique request ID. */
        @SerializedName("request_id") val requestId: String,

        /** Any general message if needed. */
        @SerializedName("msg") val msg: String,

        /** The error code, 0 being success. */
        @SerializedName("error_code") val errorCode: Int = 0,

        @SerializedName("data") val data: ProxyRegistration?
)
