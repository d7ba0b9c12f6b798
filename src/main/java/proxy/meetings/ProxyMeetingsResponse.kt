/*
 * Plain Gson targets: fields marked SerializedName read snake_case keys, and the rest read keys of
 * the same name. The error fields and data sit side by side at the top level, all nullable, so any
 * of them may be absent.
 */
package proxy.meetings

import com.google.gson.annotations.SerializedName

/**
 * The proxy's meetings answer as the legacy meetings list reads it with Gson: on an error only
 * error_code and error_message, else the attendee's meetings with their venue, rooms and extensions.
 */
data class ProxyMeetingsResponse(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("error_message")
    val errorMessage: String? = null,
    val data: Data? = null
) {

    data class Data(
        val meetings: List<Meeting>? = null
    ) {

        /**
         * A meeting has both a single location and a list of locations, each optional. Start and
         * end times stay strings here and are not parsed.
         */
        data class Meeting(
            val id: String,
            val name: String? = null,
            @SerializedName("start_time")
            val startTime: String? = null,
            @SerializedName("end_time")
            val endTime: String? = null,
            val image: String? = null,
            val venue: Venue,
            val description: String? = null,
            val status: String? = null,
            val location: Room? = null,
            val locations: List<Room>? = null,
            val extensions: List<Extension>? = null
        )

        data class Venue(
            val id: String? = null,
            val name: String? = null
        )

        data class Room(
            val room: String? = null,
            val floor: String? = null,
            val building: String? = null
        )

        /**
         * An extension is a loose set of optional strings, icon and color included, given no typed
         * meaning here.
         */
        data class Extension(
            val name: String? = null,
            val title: String? = null,
            val value: String? = null,
            val icon: String? = null,
            val color: String? = null
        )
    }
}
