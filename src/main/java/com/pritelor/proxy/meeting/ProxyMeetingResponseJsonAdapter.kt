/*
 * Converts ProxyMeetingResponse to and from a JSON object with the keys "msg", "data" and
 * "error_code", handing each value to a Moshi adapter obtained once in the constructor. Reading
 * stores each recognized key in a local nullable variable and builds the response only after the
 * object closes, so absent keys stay null.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProxyMeetingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse>() {
    /**
     * The order here fixes the index selectName returns (0 msg, 1 data, 2 error_code), so
     * reordering it means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "data", "error_code")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")
    private val nullableDataAdapter: JsonAdapter<ProxyMeetingResponse.Data?> =
        moshi.adapter(ProxyMeetingResponse.Data::class.java, emptySet(), "data")
    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null reads as null instead of
     * failing as a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "errorCode")

    /**
     * The capacity of 42 equals the result's length: 21 characters of prefix, 20 of the type name
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ProxyMeetingResponse").append(')') }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value.data)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ProxyMeetingResponse {
        var msg: String? = null
        var data: ProxyMeetingResponse.Data? = null
        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = nullableStringAdapter.fromJson(reader)
                1 -> data = nullableDataAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                2 -> errorCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProxyMeetingResponse(
            msg = msg,
            data = data,
            errorCode = errorCode
        )
    }
}
