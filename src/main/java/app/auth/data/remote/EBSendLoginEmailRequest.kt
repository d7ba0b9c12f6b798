package app.auth.data.remote

import com.google.gson.annotations.SerializedName

/**
 * JSON payload for sending a passwordless login email
 */
data class EBSendLoginEmailRequest(
    @SerializedName("event_code") val event: String,
    @SerializedName("email") val email: String
)
