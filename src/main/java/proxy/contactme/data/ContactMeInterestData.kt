/*
 * Holds the free-text reason of a contact-me request, sent by Gson under the key "message".
 */
package proxy.contactme.data

import com.google.gson.annotations.SerializedName

data class ContactMeInterestData(
  @SerializedName("message")
  val contactMeReason: String?,
) {
  override fun toString(): String =
    "ContactMeInterestData(contactMeReason=$contactMeReason)"
}
