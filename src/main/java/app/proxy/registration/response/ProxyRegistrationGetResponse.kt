package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Proxy Api Registration response.
 */
class ProxyRegistrationGetResponse (

        /** The unique request ID. */
        @SerializedName("request_id") val requestId: String,

        /** Any general message if needed. */
        @SerializedName("msg") val msg: String,

        /** The error code, 0 being success. */
        @SerializedName("error_code") val errorCode: Int = 0,

        @SerializedName("data") val data: Data?) {

    /**
     * Gson fills this field reflectively; a missing "registrations" key leaves it null, which
     * parseRegistrations treats as an empty list.
     */
    class Data {
        @SerializedName("registrations")
        var registrations: Array<ProxyRegistration>? = null
            /**
             * Private setter keeps the parsed array read-only to callers while still letting Gson
             * assign it.
             */
            private set
    }
}
