package app.proxy.registration.response

import com.google.gson.annotations.SerializedName

/**
 * Defines a single registration entry.
 */
class ProxyRegistration(

        /** The object id. */
        @SerializedName("object_id") val objectId: String,

        /** This is case sensitive. */
        @SerializedName("status") val status: String,

        /** The type. */
        @SerializedName("type") val type: String? = null,

        /** the Subtype. */
        @SerializedName("subtype") val subtype: String? = null,

        /** When the action was performed. */
        @SerializedName("timestamp") val timestamp: String? = null
)
