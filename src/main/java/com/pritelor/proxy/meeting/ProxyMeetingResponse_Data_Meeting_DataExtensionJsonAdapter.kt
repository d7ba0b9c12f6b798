/*
 * Converts between a JSON object and ProxyMeetingResponse.Data.Meeting.DataExtension. It follows
 * the same read, mask, then construct path as the meeting adapter and uses one shared string
 * adapter for each type of nullability. Only key is required. Each of the four optional fields
 * clears its own mask bit when present, so absent fields fall back to the class's defaults.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_Meeting_DataExtensionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyMeetingResponse.Data.Meeting.DataExtension>() {
    /**
     * Indexes 0 to 4 from selectName must match the when branches in fromJson, so keep the two in
     * the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value", "title", "subtitle",
        "picture_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null

    override fun toString(): String {
        return buildString(69) {
            append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.DataExtension").append(')') }
    }

    /**
     * Reads the fields into locals, checks the required key, then calls the cached defaults
     * constructor with the built mask.
     */
    override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.DataExtension {
        reader.beginObject()
        var mask: Int = -1
        var key: String? = null
        var value: String? = null
        var title: String? = null
        var subtitle: String? = null
        var pictureUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null key throws unexpectedNull. A key that never appears is reported by
                    // missingProperty when the object is built.
                    key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1. Worked example: input with only key, value and title gives
                    // mask = -1 & 0xfffffffd & 0xfffffffb = 0xfffffff9. Bits 3 and 4 stay set, so
                    // subtitle and pictureUrl take their defaults. Bit 0 is never cleared because
                    // key has no default path here.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    pictureUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Skips both the unknown name and its value, including nested objects, so
                    // reading continues at the next field.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<ProxyMeetingResponse.Data.Meeting.DataExtension>? =
                this.constructorRef
        if (localConstructor == null) {
            // Five String parameters, then the Int mask and a DefaultConstructorMarker. These must
            // match the class's constructor parameters in number and order.
            localConstructor =
                    ProxyMeetingResponse.Data.Meeting.DataExtension::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The marker argument is passed as null, and mask decides which of value, title, subtitle
        // and pictureUrl take their defaults.
        return localConstructor!!.newInstance(key ?: throw Util.missingProperty("key", "key", reader), value,
                title, subtitle, pictureUrl, mask, /*DefaultConstructorMarker*/null)
    }

    /**
     * Writes the five fields in options order, using the same JSON names that fromJson accepts, so
     * the output can be read back in.
     */
    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.DataExtension?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("picture_url")
        nullableStringAdapter.toJson(writer, value.pictureUrl)
        writer.endObject()
    }
}
