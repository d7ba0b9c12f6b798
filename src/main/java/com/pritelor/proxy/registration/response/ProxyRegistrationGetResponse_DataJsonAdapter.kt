/*
 * Converts ProxyRegistrationGetResponse.Data to and from a JSON object whose only key,
 * registrations, holds an array. The array is read and written by Moshi's adapter for
 * List<ProxyRegistration>, so each element goes through whatever adapter Moshi supplies for
 * ProxyRegistration. The key is required and may not be null.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProxyRegistrationGetResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationGetResponse.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("registrations")

  /**
   * A parameterized List<ProxyRegistration> type is requested so that Moshi knows the element
   * type; plain List::class would give no element type.
   */
  private val listOfProxyRegistrationAdapter:
      JsonAdapter<List<ProxyRegistration>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, ProxyRegistration::class.java), emptySet(), "registrations")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationGetResponse.Data").append(')')
  }

  override fun toJson(writer: JsonWriter,
      value_: ProxyRegistrationGetResponse.Data?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("registrations")
    listOfProxyRegistrationAdapter.toJson(writer, value_.registrations)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse.Data {
    var registrations: List<ProxyRegistration>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // "registrations": null throws unexpectedNull, while an empty array [] is accepted and
        // gives an empty list.
        0 -> registrations = listOfProxyRegistrationAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("registrations", "registrations", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, for example with {}, this throws missingProperty.
    return ProxyRegistrationGetResponse.Data(
        registrations = registrations ?: throw Util.missingProperty("registrations",
            "registrations", reader)
    )
  }
}
