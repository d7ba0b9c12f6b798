/*
 * Gson writes the JSON keys from the SerializedName values, so renaming a property leaves the wire
 * format unchanged. A default Gson omits null ids and token.
 */
package app.proxy.registration.request

import com.google.gson.annotations.SerializedName

/**
 * The body of a registration request to the proxy, as Gson writes it: the attendee's SSO id and
 * token and the session (its original serial, type and subtype).
 */
class RegistrationRequest(
    @SerializedName("sso_id") val ssoId: String?,
    @SerializedName("sso_token") val ssoToken: String?,
    @SerializedName("data") val data: EventInfo
) {

    class EventInfo(
        @SerializedName("object_id") val objectId: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("subtype") val subtype: String?
    )
}
