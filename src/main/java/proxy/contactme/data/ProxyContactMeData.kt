/*
 * Describes what a contact-me request is about. The object id, subtype and interest block are
 * serialized as object_id, subtype and interest inside the request's data field.
 */
package proxy.contactme.data

import com.google.gson.annotations.SerializedName

data class ProxyContactMeData(
  @SerializedName("object_id")
  val objectId: String?,
  @SerializedName("subtype")
  val subtype: String?,
  @SerializedName("interest")
  val interestdata: ContactMeInterestData,
) {
  override
  fun toString(): String = "ProxyContactMeData(" +
    "objectId=$objectId, " +
    "subtype=$subtype, " +
    "interestdata=$interestdata" +
    ")"
}
