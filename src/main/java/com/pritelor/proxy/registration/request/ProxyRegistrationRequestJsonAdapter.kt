/*
 * Reads and writes ProxyRegistrationRequest as a JSON object with keys sso_id, sso_token and data.
 * sso_id and data are required and may not be null. sso_token may be null or absent, and unknown
 * keys are skipped. The nested data object is handled by whatever adapter Moshi supplies for the
 * Data class.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unchecked_cast", "nothing_to_inline")
class ProxyRegistrationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyRegistrationRequest>() {
  /**
   * selectName returns each key's position in this list (0 sso_id, 1 sso_token, 2 data), so the
   * order must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sso_id", "sso_token", "data")

  /**
   * Both string adapters come from the same String lookup; non-null is enforced by the throws in
   * fromJson, not by the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ssoId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ssoToken")

  private val dataAdapter: JsonAdapter<ProxyRegistrationRequest.Data> =
      moshi.adapter(ProxyRegistrationRequest.Data::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(ProxyRegistrationRequest)"

  /**
   * A null request is rejected here rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: ProxyRegistrationRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sso_id")
    stringAdapter.toJson(writer, value.ssoId)

    writer.name("sso_token")
    nullableStringAdapter.toJson(writer, value.ssoToken)

    writer.name("data")
    dataAdapter.toJson(writer, value.data)

    writer.endObject()
  }

  /**
   * Keys may come in any order, and a repeated key keeps its last value. An explicit null for
   * sso_id or data fails at once with unexpectedNull, while a missing key fails only after the
   * whole object is read.
   */
  override fun fromJson(reader: JsonReader): ProxyRegistrationRequest {
    var ssoId: String? = null
    var ssoToken: String? = null
    var data: ProxyRegistrationRequest.Data? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoId", "sso_id",
              reader)
        }
        1 -> {
          ssoToken = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key's value is skipped whole, nested objects included, so the loop resumes
          // at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked only after endObject, so a missing key is reported against
    // the end of the object.
    return ProxyRegistrationRequest(
        ssoId = ssoId ?: throw Util.missingProperty("ssoId", "sso_id", reader),
        ssoToken = ssoToken,
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }
}
