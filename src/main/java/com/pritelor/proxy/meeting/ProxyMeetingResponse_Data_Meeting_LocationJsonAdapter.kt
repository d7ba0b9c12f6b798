/*
 * Converts a meeting Location between a JSON object and the Location type through Moshi, handling
 * only the "id" and "name" keys. The options table turns each key into an index for fromJson, and
 * two string adapters taken from the Moshi instance read and write the values. "id" may be null or
 * absent, but "name" must be present and non-null.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProxyMeetingResponse_Data_Meeting_LocationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location>() {
    /**
     * Key order sets the indexes selectName returns: 0 for "id" and 1 for "name". These match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    public override fun toString(): String = buildString(64) {
            append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Location").append(')') }

    public override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.Location?):
            Unit {
        // A null Location is rejected rather than written as JSON null, so callers that need null
        // output wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader):
            ProxyMeetingResponse.Data.Meeting.Location {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for "name" fails here at once. A missing "name" key is
                // caught later, when the object is built.
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "name" never appeared, it is still null and missingProperty throws. For example,
        // {"id":"7"} fails, while {"name":"Hall A"} yields a Location whose id is null.
        return ProxyMeetingResponse.Data.Meeting.Location(
                id = id,
                name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }
}
