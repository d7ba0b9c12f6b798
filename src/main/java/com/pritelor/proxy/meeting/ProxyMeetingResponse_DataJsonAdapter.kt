/*
 * Converts ProxyMeetingResponse.Data to and from a JSON object whose one key, "meetings", holds a
 * list of Meeting read and written through a single list adapter. Unlike the enclosing response's
 * fields, meetings is required, and reading fails if it is null or absent.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("meetings")
    /**
     * The parameterized List type keeps the element type, so Moshi uses a Meeting adapter for each
     * element.
     */
    private val listOfMeetingAdapter: JsonAdapter<List<ProxyMeetingResponse.Data.Meeting>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        ProxyMeetingResponse.Data.Meeting::class.java), emptySet(), "meetings")

    /**
     * 47 is the result's length: 21 prefix characters, 25 for the type name, 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data").append(')') }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meetings")
        listOfMeetingAdapter.toJson(writer, value.meetings)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data {
        var meetings: List<ProxyMeetingResponse.Data.Meeting>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meetings = listOfMeetingAdapter.fromJson(reader)
                    // An explicit JSON null fails at once, naming the property, the key and the
                    // reader's path.
                    if (meetings == null) {
                        throw Util.unexpectedNull("meetings", "meetings", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence can only be known once the whole object is read, so the missing-key error comes
        // after endObject.
        if (meetings == null) {
            throw Util.missingProperty("meetings", "meetings", reader)
        }
        return ProxyMeetingResponse.Data(
            meetings = meetings
        )
    }
}
