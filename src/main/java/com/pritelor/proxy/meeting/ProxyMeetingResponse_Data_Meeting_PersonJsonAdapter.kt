/*
 * Maps a meeting Person to and from a JSON object with eight string keys, of which only "name" is
 * required and non-null. fromJson walks the object, uses the options table to turn each key into
 * an index, and keeps each value in a local variable. It builds the Person only after the object
 * closes. toJson writes all eight names in a fixed order. Both directions share one nullable and
 * one non-null string adapter, both taken from the Moshi instance.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProxyMeetingResponse_Data_Meeting_PersonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person>() {
    /**
     * Positions in this list are the indexes 0 to 7 that fromJson dispatches on, so reordering the
     * keys means reordering the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "title", "company",
            "description", "email", "website", "picture")

    /**
     * This single nullable adapter instance serves id and all six optional fields, both when
     * reading and when writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    public override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Person").append(')') }

    public override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.Person?): Unit {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("company")
        nullableStringAdapter.toJson(writer, value.company)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value.website)
        writer.name("picture")
        nullableStringAdapter.toJson(writer, value.picture)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.Person {
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var company: String? = null
        var description: String? = null
        var email: String? = null
        var website: String? = null
        var picture: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, each later value overwrites the earlier one, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // A literal null for "name" throws immediately instead of being stored, because
                // the non-null adapter's result is checked here.
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> company = nullableStringAdapter.fromJson(reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> email = nullableStringAdapter.fromJson(reader)
                6 -> website = nullableStringAdapter.fromJson(reader)
                7 -> picture = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their whole value, nested or not, so
                    // extra fields from the server do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only a missing name throws. Every optional field left unseen stays null, so
        // {"name":"Speaker"} produces a Person with name set and the other seven fields null.
        return ProxyMeetingResponse.Data.Meeting.Person(
                id = id,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                title = title,
                company = company,
                description = description,
                email = email,
                website = website,
                picture = picture
        )
    }
}
