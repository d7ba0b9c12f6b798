/*
 * Moshi adapter for TodayImageResponse, a JSON object with a string msg and a nested data object.
 * Reading collects both fields, then builds the response. Both fields are required: an explicit
 * null throws unexpectedNull and a missing key throws missingProperty. The nested object is read
 * and written by whatever adapter Moshi supplies for TodayImageResponse.Data. Unknown keys are
 * skipped.
 */
package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TodayImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TodayImageResponse>() {
    override fun toString(): String {
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("TodayImageResponse").append(')')
        return sb.toString()
    }

    /**
     * Index 0 is msg and index 1 is data, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "msg")

    /**
     * Resolved once when this adapter is built and reused for every nested data object.
     */
    private val dataAdapter: JsonAdapter<TodayImageResponse.Data> =
            moshi.adapter<TodayImageResponse.Data>(TodayImageResponse.Data::class.java, emptySet(),
            "data")

    override fun fromJson(reader: JsonReader): TodayImageResponse {
        var msg: String? = null
        var data: TodayImageResponse.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("msg", "msg", reader)
                // A JSON null for data is rejected here even if the nested adapter would return
                // null.
                1 -> data = dataAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("data", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after the whole object is read, so errors report the
        // reader's position at the object's end.
        return TodayImageResponse(
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
                data = data ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TodayImageResponse?) {
        // Writing refuses null, so callers must wrap with nullSafe() for nullable values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
