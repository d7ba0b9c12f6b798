/*
 * Converts ProxyRegistrationResponse to and from a JSON object with the keys msg, error_code and
 * data. Each value is handled by an adapter taken from the Moshi instance at construction. Reading
 * matches names against a prebuilt options list and collects the values in locals. The response is
 * built only after the object closes, so key order in the input does not matter. Writing emits the
 * keys in one fixed order.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyRegistrationResponseJsonAdapter(moshi: Moshi): JsonAdapter<ProxyRegistrationResponse>() {

    /**
     * selectName returns 0, 1 or 2 for msg, error_code and data, and the when branches in fromJson
     * rely on that order, so reordering these names means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_code", "data")

    /**
     * Used for msg, which must be non-null: a JSON null read through it is rejected at once in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * Boxed Int type, so an absent or null error_code can stay null instead of taking a primitive
     * default.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "errorCode")

    private val nullableProxyRegistrationAdapter: JsonAdapter<ProxyRegistration?> =
        moshi.adapter(ProxyRegistration::class.java, emptySet(), "data")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ProxyRegistrationResponse").append(')')
    }

    /**
     * Throws instead of writing a JSON null, so callers that may pass null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ProxyRegistrationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value_.errorCode)
        writer.name("data")
        nullableProxyRegistrationAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * Unknown keys are skipped with their values, and a repeated key overwrites the earlier value,
     * so the last one wins. An explicit null msg fails while reading, but a missing msg fails only
     * after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): ProxyRegistrationResponse {
        var msg: String? = null
        var errorCode: Int? = null
        var data: ProxyRegistration? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader) ?: throw Util
                .unexpectedNull("msg", "msg", reader)

                1 -> errorCode = nullableIntAdapter.fromJson(reader)
                2 -> data = nullableProxyRegistrationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // errorCode and data remain null when their keys are absent or hold null.
        return ProxyRegistrationResponse(
            msg = msg ?: throw Util.missingProperty("msg", "msg", reader)
            ,
            errorCode = errorCode,
            data = data
        )
    }
}
