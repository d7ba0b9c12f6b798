/*
 * Converts a ProxyRegistrationGetResponse to and from a JSON object with the keys msg, error_code
 * and data. Each value goes through an adapter taken from the Moshi instance, so the nested data
 * object is handled by whatever adapter Moshi supplies for Data. When reading, msg must be present
 * and not null, while error_code and data may be null or absent.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationGetResponse>() {
  /**
   * selectName returns the position of a key in this list (0 msg, 1 error_code, 2 data) and -1 for
   * any other key, so the branches in fromJson must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "errorCode")

  private val nullableDataAdapter: JsonAdapter<ProxyRegistrationGetResponse.Data?> =
      moshi.adapter(ProxyRegistrationGetResponse.Data::class.java, emptySet(), "data")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationGetResponse").append(')')
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationGetResponse?) {
    // A null response is rejected here; callers that need to write null must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)

    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)

    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)

    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse {
    var msg: String? = null
    var errorCode: Int? = null
    var data: ProxyRegistrationGetResponse.Data? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "msg": null fails at once, which is a different error from a missing msg
        // key; if a key appears twice, the later value overwrites the earlier one.
        0 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg",
            reader)
        1 -> errorCode = nullableIntAdapter.fromJson(reader)
        2 -> data = nullableDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing check runs only after the whole object is read, so {"error_code":3} fails here
    // with missingProperty.
    return ProxyRegistrationGetResponse(
        msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
        errorCode = errorCode,
        data = data
    )
  }
}
