/*
 * Reads and writes ProxyRegistrationRequest.Data as a JSON object with keys object_id, type and
 * subtype. object_id is required and non-null, while type and subtype may be null or absent.
 * Unknown keys are skipped.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unchecked_cast", "nothing_to_inline")
class ProxyRegistrationRequest_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyRegistrationRequest.Data>() {
  /**
   * The indices follow this order (0 object_id, 1 type, 2 subtype) and must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_id", "type", "subtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectId")

  /**
   * A single nullable adapter serves both type and subtype.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun toString(): String = "GeneratedJsonAdapter(ProxyRegistrationRequest.Data)"

  /**
   * All three keys are written in a fixed order, and the two optional fields go through the
   * nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value: ProxyRegistrationRequest.Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_id")
    stringAdapter.toJson(writer, value.objectId)

    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)

    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value.subtype)

    writer.endObject()
  }

  /**
   * An explicit null for object_id throws at once, while a missing object_id throws after the
   * object closes; a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ProxyRegistrationRequest.Data {
    var objectId: String? = null
    var type: String? = null
    var subtype: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId",
              "object_id", reader)
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          subtype = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key's whole value is skipped, so extra fields do not break reading.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object_id check happens after endObject, so a missing key is reported against the end of
    // the object.
    return ProxyRegistrationRequest.Data(
        objectId = objectId ?: throw Util.missingProperty("objectId", "object_id", reader),
        type = type,
        subtype = subtype
    )
  }
}
