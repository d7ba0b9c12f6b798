/*
 * Converts ClusterEvent objects to and from JSON objects with Moshi, mapping each snake_case key
 * to one constructor property. Writing emits all 23 keys in a fixed order through per-type
 * delegate adapters that are built once, when the adapter is created. Reading accepts keys in any
 * order, keeps each value in a local, and records in a bit mask which optional keys appeared. It
 * then builds the object reflectively through a cached constructor that also receives that mask.
 * The keys id, start_date_tz, end_date_tz and tz must be present and non-null, or reading throws.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * The Moshi instance is used only by the field initializers below to look up delegates and is not
 * kept afterwards.
 */
@Suppress("unused")
class ClusterEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClusterEvent>() {
    /**
     * Position in this list is the index that selectName returns and that the when branches in
     * fromJson match on. It also matches the constructor parameter position and the mask bit, so
     * reordering or inserting a name means updating all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "start_date_tz", "end_date_tz", "tz", "city", "country", "gps_lat", "gps_lng",
        "image_url", "thumb_image", "background_image_url", "description", "website", "venue",
        "active", "original_id", "original_code", "registration_url",
        "password_reset_page_url", "login_required", "magic_link_enabled", "extra")

    /**
     * The trailing name argument is only the property name Moshi reports in errors; this delegate
     * backs every non-null String, and fromJson enforces non-null with an elvis check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "start_date_tz")

    private val zoneIdAdapter: JsonAdapter<ZoneId> = moshi.adapter(ZoneId::class.java, emptySet(),
        "tz")

    /**
     * javaObjectType requests the boxed Double, so a missing or null coordinate can stay null
     * instead of being forced into a primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "gps_lat")

    /**
     * Shared by active, login_required and magic_link_enabled, which all map to primitive Int
     * constructor slots.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "active")

    private val nullableExtraAdapter: JsonAdapter<ClusterEvent.Extra?> =
        moshi.adapter(ClusterEvent.Extra::class.java, emptySet(), "extra")

    @Volatile
    private var constructorRef: Constructor<ClusterEvent>? = null

    /**
     * The capacity 34 is the exact length of the fixed label, so the builder never resizes.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClusterEvent").append(')')
    }

    override fun toJson(writer: JsonWriter, value: ClusterEvent?) {
        // Null is rejected rather than written as JSON null; callers who need null support wrap
        // the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written on each call, optional ones through the nullable delegates, in
        // the same order as the options list.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("start_date_tz")
        zonedDateTimeAdapter.toJson(writer, value.startDateTz)
        writer.name("end_date_tz")
        zonedDateTimeAdapter.toJson(writer, value.endDateTz)
        writer.name("tz")
        zoneIdAdapter.toJson(writer, value.tz)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("gps_lat")
        nullableDoubleAdapter.toJson(writer, value.gpsLat)
        writer.name("gps_lng")
        nullableDoubleAdapter.toJson(writer, value.gpsLng)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("thumb_image")
        nullableStringAdapter.toJson(writer, value.thumbImage)
        writer.name("background_image_url")
        nullableStringAdapter.toJson(writer, value.backgroundImageUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value.website)
        writer.name("venue")
        nullableStringAdapter.toJson(writer, value.venue)
        writer.name("active")
        intAdapter.toJson(writer, value.active)
        writer.name("original_id")
        nullableStringAdapter.toJson(writer, value.originalId)
        writer.name("original_code")
        nullableStringAdapter.toJson(writer, value.originalCode)
        writer.name("registration_url")
        nullableStringAdapter.toJson(writer, value.registrationUrl)
        writer.name("password_reset_page_url")
        nullableStringAdapter.toJson(writer, value.passwordResetPageUrl)
        writer.name("login_required")
        intAdapter.toJson(writer, value.loginRequired)
        writer.name("magic_link_enabled")
        intAdapter.toJson(writer, value.magicLinkEnabled)
        writer.name("extra")
        nullableExtraAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * Reads one JSON object. Duplicate keys overwrite earlier values, and their mask bit stays
     * cleared. Required keys are checked only after the whole object is consumed, so a missing id
     * is reported after endObject.
     */
    override fun fromJson(reader: JsonReader): ClusterEvent {
        var id: String? = null
        var title: String? = null
        var startDateTz: ZonedDateTime? = null
        var endDateTz: ZonedDateTime? = null
        var tz: ZoneId? = null
        var city: String? = null
        var country: String? = null
        var gpsLat: Double? = null
        var gpsLng: Double? = null
        var imageUrl: String? = null
        var thumbImage: String? = null
        var backgroundImageUrl: String? = null
        var description: String? = null
        var website: String? = null
        var venue: String? = null
        // These zeros only fill the primitive slots. If the key never appears, its mask bit stays
        // set and the constructor's own default applies instead of this 0.
        var active: Int = 0
        var originalId: String? = null
        var originalCode: String? = null
        var registrationUrl: String? = null
        var passwordResetPageUrl: String? = null
        var loginRequired: Int = 0
        var magicLinkEnabled: Int = 0
        var extra: ClusterEvent.Extra? = null
        // A cleared bit marks a parameter read from JSON; set bits fall back to the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails immediately. No mask bit is cleared for id,
                // start_date_tz, end_date_tz or tz, because they are checked for presence at
                // construction time instead.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // 0xFFFFFFFD is all ones except bit 1, which is title's position. Case k
                    // clears bit k in the same way.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> startDateTz = zonedDateTimeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("start_date_tz", "start_date_tz", reader)
                3 -> endDateTz = zonedDateTimeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("end_date_tz", "end_date_tz", reader)
                4 -> tz = zoneIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tz", "tz", reader)
                5 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    // Worked example: input {"id":"a","city":"x","active":1} clears bit 5 (0x20)
                    // and bit 15 (0x8000), so mask0 becomes 0xFFFF7FDF. Every other optional
                    // property keeps its default.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    gpsLat = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    gpsLng = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    thumbImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    backgroundImageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    website = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    venue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }

                15 -> {
                    // A present but null active throws rather than defaulting. Only a missing key
                    // leaves bit 15 set.
                    active = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("active", "active", reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }

                16 -> {
                    originalId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }

                17 -> {
                    originalCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }

                18 -> {
                    registrationUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }

                19 -> {
                    passwordResetPageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }

                20 -> {
                    loginRequired = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("login_required", "login_required", reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }

                21 -> {
                    magicLinkEnabled = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("magic_link_enabled", "magic_link_enabled",
                            reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }

                22 -> {
                    // extra is delegated to the adapter Moshi supplies for ClusterEvent.Extra, so
                    // nested object rules live there.
                    extra = nullableExtraAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }

                -1 -> {
                    // selectName returns -1 for a key not in options. Both the name and its whole
                    // value, including any nested object or array, are skipped, so unknown keys
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Fails if the reader is not positioned at the end of the object begun above.
        reader.endObject()
        // Looks up the constructor that takes the 23 properties plus an Int mask and a marker
        // argument. The parameter types must match ClusterEvent's declared order exactly, or the
        // lookup throws NoSuchMethodException at the first read.
        val localConstructor: Constructor<ClusterEvent> = this.constructorRef ?:
                ClusterEvent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, ZonedDateTime::class.java,
                    ZonedDateTime::class.java, ZoneId::class.java,
                    String::class.java, String::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    ClusterEvent.Extra::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required values are null-checked here, so a missing id, start_date_tz, end_date_tz or tz
        // throws with the reader's path. The trailing mask0 tells the constructor which optional
        // arguments to replace with defaults, and the final null fills the marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            startDateTz ?: throw Util.missingProperty("start_date_tz", "start_date_tz", reader),
            endDateTz ?: throw Util.missingProperty("end_date_tz", "end_date_tz", reader),
            tz ?: throw Util.missingProperty("tz", "tz", reader),
            city,
            country,
            gpsLat,
            gpsLng,
            imageUrl,
            thumbImage,
            backgroundImageUrl,
            description,
            website,
            venue,
            active,
            originalId,
            originalCode,
            registrationUrl,
            passwordResetPageUrl,
            loginRequired,
            magicLinkEnabled,
            extra,
            mask0,
            null
        )
    }
}
