/*
 * Moshi adapter for TodayImageResponse.Data, whose four ImageAsset lists (morning, afternoon,
 * evening, all) may each be null. While reading, a bit mask records which keys appeared. The
 * object is then built through a reflected constructor that takes the four lists, the mask and a
 * marker, so properties absent from the JSON get their Kotlin defaults. A key given as explicit
 * null stays null, which differs from an absent key. toJson writes all four lists in a fixed
 * order.
 */
package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TodayImageResponse_DataJsonAdapter(moshi: Moshi) :
        JsonAdapter<TodayImageResponse.Data>() {
    /**
     * The constructor is looked up lazily on first read and cached. Volatile makes one thread's
     * lookup visible to others; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TodayImageResponse.Data>? = null

    override fun toString(): String {
        val sb = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("TodayImageResponse.Data").append(')')
        return sb.toString()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("morning", "afternoon",
            "evening", "all")

    /**
     * Nullable list adapter shared by all four properties, so JSON null yields null instead of
     * throwing.
     */
    private val nullableListOfImageAssetAdapter: JsonAdapter<List<ImageAsset>?> =
            moshi.adapter<List<ImageAsset>?>(Types.newParameterizedType(List::class.java,
            ImageAsset::class.java), emptySet(), "morning")

    override fun fromJson(reader: JsonReader): TodayImageResponse.Data {
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        var morning: List<ImageAsset>? = null
        var afternoon: List<ImageAsset>? = null
        var evening: List<ImageAsset>? = null
        var all: List<ImageAsset>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    morning = nullableListOfImageAssetAdapter.fromJson(reader)
                    // Bit 0 belongs to morning, and bits 1, 2 and 3 to afternoon, evening and all.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    afternoon = nullableListOfImageAssetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    evening = nullableListOfImageAssetAdapter.fromJson(reader)
                    // For example, JSON holding only "evening" leaves mask0 at -1 and 0xfffffffb =
                    // -5, so bits 0, 1 and 3 remain set and morning, afternoon and all fall back
                    // to defaults.
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    all = nullableListOfImageAssetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic defaults constructor fills in every property whose bit is still set.
        val localConstructor: Constructor<TodayImageResponse.Data> = this.constructorRef
                ?: TodayImageResponse.Data::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, List::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // Arguments must match the getDeclaredConstructor parameter order: four lists, then the
        // mask, then null for the marker parameter.
        return localConstructor.newInstance(
                morning,
                afternoon,
                evening,
                all,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: TodayImageResponse.Data?) {
        // Null input is rejected; use nullSafe() to handle nullable values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each list, null or not, goes through the shared nullable adapter in the same order every
        // time.
        writer.name("morning")
        nullableListOfImageAssetAdapter.toJson(writer, value.morning)
        writer.name("afternoon")
        nullableListOfImageAssetAdapter.toJson(writer, value.afternoon)
        writer.name("evening")
        nullableListOfImageAssetAdapter.toJson(writer, value.evening)
        writer.name("all")
        nullableListOfImageAssetAdapter.toJson(writer, value.all)
        writer.endObject()
    }
}
