/*
 * Converts between JSON and ClusterGuide with Moshi, reading an object whose featured, events and
 * meta keys are all required. fromJson matches each name against the options table, decodes both
 * lists with one shared ClusterEvent list adapter and meta with a generic map adapter, and skips
 * unknown keys. A key holding null throws at once; a key that never appears throws after
 * endObject.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClusterGuideJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClusterGuide>() {
    /**
     * Index order here must match the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("featured", "events", "meta")

    private val listOfClusterEventAdapter: JsonAdapter<List<ClusterEvent>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ClusterEvent::class.java),
            emptySet(), "featured")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "meta")

    override fun toString(): String = "GeneratedJsonAdapter(ClusterGuide)"

    override fun fromJson(reader: JsonReader): ClusterGuide {
        var featured: List<ClusterEvent>? = null
        var events: List<ClusterEvent>? = null
        var meta: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> featured = listOfClusterEventAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("featured", "featured", reader)

                1 -> events = listOfClusterEventAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("events", "events", reader)

                2 -> meta = mapOfStringAnyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("meta", "meta", reader)

                -1 -> {
                    // selectName returns -1 for an unmatched name without consuming it, so the
                    // name and then its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClusterGuide(
            featured = featured ?:
                    throw Util.missingProperty("featured", "featured", reader),
            events = events ?:
                    throw Util.missingProperty("events", "events", reader),
            meta = meta ?:
                    throw Util.missingProperty("meta", "meta", reader)
        )
    }

    /**
     * Writes the keys in the fixed order featured, events, meta; a null value throws unless the
     * adapter is wrapped in nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ClusterGuide?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("featured")
        listOfClusterEventAdapter.toJson(writer, value.featured)
        writer.name("events")
        listOfClusterEventAdapter.toJson(writer, value.events)
        writer.name("meta")
        mapOfStringAnyAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
