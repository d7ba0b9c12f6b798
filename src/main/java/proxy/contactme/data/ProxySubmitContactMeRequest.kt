/*
 * Top-level JSON body of a contact-me POST. It pairs the external user id and token, as sso_id and
 * sso_token, with the request details under data.
 */
package proxy.contactme.data

import com.google.gson.annotations.SerializedName

data class ProxySubmitContactMeRequest(
  @SerializedName("sso_id")
  val ssoId: String,
  @SerializedName("sso_token")
  val ssoToken: String,
  @SerializedName("data")
  val data: ProxyContactMeData,
) {
  override
  fun toString(): String = "ProxySubmitContactMeRequest(" +
    "ssoId=$ssoId, " +
    "ssoToken=$ssoToken, " +
    "data=$data" +
    ")"
}
