/*
 * Reads and writes a meeting JSON object and builds a ProxyMeetingResponse.Data.Meeting from it.
 * The reader matches each field name against a fixed options table, sends the value to the adapter
 * for that field's type, and keeps the results in local variables. It then builds the object
 * through a reflective constructor that is cached in constructorRef. Writing goes the other way
 * and emits all twelve names in a fixed order. Four fields are required and must not be null: id,
 * name, start_time and end_time.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_MeetingJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse.Data.Meeting>() {
    /**
     * The order of these names fixes the index that selectName returns, so the branches in
     * fromJson must stay in the same order. The snake_case JSON names map to camelCase properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "start_time", "end_time", "status",
        "location", "type", "description", "picture", "organizer", "participants", "data_extensions")

    /**
     * Non-null adapter shared by the four required fields (id, name, startTime, endTime).
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by the optional string fields status, type, description and picture.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableLocationAdapter: JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location?> =
            moshi.adapter(ProxyMeetingResponse.Data.Meeting.Location::class.java, emptySet(), "location")

    private val nullablePersonAdapter: JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person?> =
            moshi.adapter(ProxyMeetingResponse.Data.Meeting.Person::class.java, emptySet(), "organizer")

    /**
     * Types.newParameterizedType builds the full List<Person> type, so Moshi can find the element
     * adapter for the list.
     */
    private val nullableListOfPersonAdapter: JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.Person>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProxyMeetingResponse.Data.Meeting.Person::class.java), emptySet(), "participants")

    private val nullableListOfDataExtensionAdapter:
            JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.DataExtension>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProxyMeetingResponse.Data.Meeting.DataExtension::class.java), emptySet(), "dataExtensions")

    @Volatile
    private var constructorRef: Constructor<ProxyMeetingResponse.Data.Meeting>? = null

    override fun toString(): String {
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting").append(')') }
    }

    override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting {
        reader.beginObject()
        // Starts with all bits set. A set bit tells the defaults constructor to use the
        // parameter's default, and a cleared bit means the value read from JSON is used.
        var mask: Int = -1
        var id: String? = null
        var name: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var status: String? = null
        var location: ProxyMeetingResponse.Data.Meeting.Location? = null
        var type: String? = null
        var description: String? = null
        var picture: String? = null
        var organizer: ProxyMeetingResponse.Data.Meeting.Person? = null
        var participants: List<ProxyMeetingResponse.Data.Meeting.Person>? = null
        var dataExtensions: List<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 for any name not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field throws at once and names both the
                    // Kotlin property and the JSON key. A key that is absent is caught later, in
                    // the newInstance call.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "start_time",
                            reader)
                }
                3 -> {
                    endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "end_time",
                            reader)
                }
                4 -> status = nullableStringAdapter.fromJson(reader)
                5 -> location = nullableLocationAdapter.fromJson(reader)
                6 -> type = nullableStringAdapter.fromJson(reader)
                7 -> description = nullableStringAdapter.fromJson(reader)
                8 -> picture = nullableStringAdapter.fromJson(reader)
                9 -> organizer = nullablePersonAdapter.fromJson(reader)
                10 -> participants = nullableListOfPersonAdapter.fromJson(reader)
                11 -> {
                    dataExtensions = nullableListOfDataExtensionAdapter.fromJson(reader)
                    // Only data_extensions clears a bit. 0xfffff7ff clears bit 11, which matches
                    // the twelfth constructor parameter. When the key is absent the bit stays set
                    // and the constructor's default for dataExtensions applies. When the key is
                    // present, even with null, the value read is kept.
                    mask = mask and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown keys are dropped so that extra server fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<ProxyMeetingResponse.Data.Meeting>? = this.constructorRef
        if (localConstructor == null) {
            localConstructor =
                    ProxyMeetingResponse.Data.Meeting::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, ProxyMeetingResponse.Data.Meeting.Location::class.java, String::class.java, String::class.java, String::class.java, ProxyMeetingResponse.Data.Meeting.Person::class.java, List::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Required fields that never appeared throw missingProperty here. Arguments go in
        // constructor order, and mask carries the supplied-or-default bits built above.
        return localConstructor!!.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
            endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
            status,
            location,
            type,
            description,
            picture,
            organizer,
            participants,
            dataExtensions,
            mask,
            /*DefaultConstructorMarker*/null
        )
    }

    /**
     * Writes all twelve names in the same order as options. Whether null optional values show up
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting?) {
        if (value == null) {
            // A null top-level value is rejected, as the message says. Callers who need null
            // support wrap the adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("start_time")
        stringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        stringAdapter.toJson(writer, value.endTime)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("location")
        nullableLocationAdapter.toJson(writer, value.location)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("picture")
        nullableStringAdapter.toJson(writer, value.picture)
        writer.name("organizer")
        nullablePersonAdapter.toJson(writer, value.organizer)
        writer.name("participants")
        nullableListOfPersonAdapter.toJson(writer, value.participants)
        writer.name("data_extensions")
        nullableListOfDataExtensionAdapter.toJson(writer, value.dataExtensions)
        writer.endObject()
    }
}
