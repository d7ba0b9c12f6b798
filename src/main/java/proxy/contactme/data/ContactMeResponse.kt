package proxy.contactme.data

import com.google.gson.annotations.SerializedName

/**
 * The proxy's answer to a contact request; status is "Success" when the request was taken.
 */
data class ContactMeResponse(
  @SerializedName("status")
  val status: String?,
  @SerializedName("msg")
  val msg: String? = null,
)
