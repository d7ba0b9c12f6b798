/*
 * Converts a ProxyRegistration to and from a JSON object with the keys object_id, status, type,
 * timestamp and subtype. The first four are required strings and are read through one shared
 * String adapter. The subtype uses a nullable adapter and may be null or absent. The timestamp is
 * carried as plain text, and this adapter does no date parsing.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistration>() {
  /**
   * The indices 0 to 4 in fromJson follow this key order, so reordering the list means renumbering
   * the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "status", "type",
      "timestamp", "subtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  /**
   * The same String type is requested as for stringAdapter, but it is typed nullable so that a
   * JSON null subtype is kept rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtype")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProxyRegistration").append(')')
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistration?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value_.objectId)

    writer.name("status")
    stringAdapter.toJson(writer, value_.status)

    writer.name("type")
    stringAdapter.toJson(writer, value_.type)

    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)

    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value_.subtype)

    writer.endObject()
  }

  /**
   * For example, {"object_id":"a","status":"s","type":"t","timestamp":"x"} yields a registration
   * with a null subtype, and any extra keys are skipped.
   */
  override fun fromJson(reader: JsonReader): ProxyRegistration {
    var objectId: String? = null
    var status: String? = null
    var type: String? = null
    var timestamp: String? = null
    var subtype: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors name both the property (objectId) and its JSON key (object_id), so a null value
        // can be traced back to the payload.
        0 -> objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId",
            "object_id", reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        4 -> subtype = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked in the order objectId, status, type, timestamp, so only the
    // first missing one is reported.
    return ProxyRegistration(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        subtype = subtype
    )
  }
}
