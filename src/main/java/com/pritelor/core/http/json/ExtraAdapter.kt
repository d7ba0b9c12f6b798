/*
 * Reads a ClusterEvent.Extra from JSON by walking the Moshi reader recursively. fromJson calls
 * readObject, and readObject and readArray send every value through readValue, which builds an
 * org.json tree. The tree is kept as a serialized string, and its url and api_token members are
 * pulled out as nullable strings.
 */
package com.pritelor.core.http.json

import com.pritelor.multievent.data.ClusterEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.selbero.azimov.util.Logger

import com.squareup.moshi.JsonDataException

import org.json.JSONArray
import org.json.JSONObject

class ExtraAdapter : JsonAdapter<ClusterEvent.Extra>() {

    private fun readArray(reader: JsonReader): JSONArray {
        val array = JSONArray()

        reader.beginArray()
        // Array elements are read with readValue, like object members, so nesting is turned into
        // org.json objects as well.
        while (reader.peek() !== JsonReader.Token.END_ARRAY) {
            array.put(readValue(reader))
        }
        reader.endArray()

        return array
    }

    private fun readObject(reader: JsonReader): JSONObject {
        val jsonObject = JSONObject()

        reader.beginObject()
        while (reader.peek() !== JsonReader.Token.END_OBJECT) {
            // The member name is read before its value so the reader sits on the value. A repeated
            // name overwrites the earlier entry.
            jsonObject.put(reader.nextName(), readValue(reader))
        }
        reader.endObject()

        return jsonObject
    }

    private fun readValue(reader: JsonReader): Any? {
        val token = reader.peek()
        return when (token) {
            JsonReader.Token.BEGIN_ARRAY -> readArray(reader)
            JsonReader.Token.BEGIN_OBJECT -> readObject(reader)
            JsonReader.Token.STRING -> reader.nextString()
            JsonReader.Token.NUMBER -> readNumber(reader)
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            JsonReader.Token.NULL -> reader.nextNull<Any>()
            else -> throw JsonDataException("Unexpected token: $token")
        }
    }

    // Tries the narrower number types first, then falls back to the wider ones
    private fun readNumber(reader: JsonReader): Number = try {
        // For example, 42 returns an Int, 3000000000 fails nextInt and returns a Long, and 1.5
        // fails both and returns a Double.
        reader.nextInt()
    } catch (e: Throwable) {
        try {
            reader.nextLong()
        } catch (e: Throwable) {
            reader.nextDouble()
        }
    }

    @FromJson
    override fun fromJson(reader: JsonReader): ClusterEvent.Extra? = if (reader.peek() == JsonReader.Token.NULL) {
        reader.nextNull<ClusterEvent.Extra>()
    } else {
        val jsonObject = readObject(reader)
        val json = jsonObject.toString().takeIf { it.isNotEmpty() }
        if (json == null) {
            Logger.e("DefaultEventApi", "The Extra JSON blob was either not set or parsed properly!")
        }

        ClusterEvent.Extra(json, jsonObject.optionalString("url"), jsonObject.optionalString("api_token"))
    }

    private fun JSONObject?.optionalString(key: String): String? {
        return this?.let {
            // For a missing key, optString returns the text of JSONObject.NULL, which is then
            // turned into null. A stored string equal to that text also comes back as null.
            val string = it.optString(key, JSONObject.NULL.toString())
            if (JSONObject.NULL.toString() == string) null else string
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ClusterEvent.Extra?) {}

}
