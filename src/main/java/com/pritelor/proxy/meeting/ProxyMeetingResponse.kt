/*
 * Model of the proxy's meetings answer, read by both Moshi and Gson. It holds an optional message,
 * error code and data; data lists meetings, each with a location, an organizer, participants and
 * extra key entries. With Moshi's generated adapters, a non-null property without a default is
 * required. So a missing meeting id, name, start_time or end_time, or a missing meetings list,
 * fails the whole read.
 */
package com.pritelor.proxy.meeting

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The proxy's answer to a meetings request: a message and error code, and on success the
 * attendee's meetings. [ProxyMeetingResponseJsonAdapter] and the adapters of the nested classes
 * read and write it with Moshi; the proxy's Retrofit reads it with Gson, hence both names.
 */
@JsonClass(generateAdapter = true)
data class ProxyMeetingResponse(
    val msg: String?,
    val data: Data?,
    @Json(name = "error_code") @SerializedName("error_code")
    val errorCode: Int?
) {

    /**
     * Holds the meetings; an empty list reads as no meetings.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val meetings: List<Meeting>
    ) {

        /**
         * Start and end times are the proxy's date strings; name and both times are required.
         */
        @JsonClass(generateAdapter = true)
        data class Meeting(
            val id: String,
            val name: String,
            @Json(name = "start_time") @SerializedName("start_time")
            val startTime: String,
            @Json(name = "end_time") @SerializedName("end_time")
            val endTime: String,
            val status: String?,
            val location: Location?,
            val type: String?,
            val description: String?,
            val picture: String?,
            val organizer: Person?,
            val participants: List<Person>?,
            @Json(name = "data_extensions") @SerializedName("data_extensions")
            val dataExtensions: List<DataExtension>? = null
        ) {

            /**
             * Only the name is required, so a location without an id is accepted.
             */
            @JsonClass(generateAdapter = true)
            data class Location(
                val id: String?,
                val name: String
            )

            /**
             * Used for the organizer and for every participant; only the name is required.
             */
            @JsonClass(generateAdapter = true)
            data class Person(
                val id: String?,
                val name: String,
                val title: String?,
                val company: String?,
                val description: String?,
                val email: String?,
                val website: String?,
                val picture: String?
            )

            /**
             * An extra entry named by key. The other fields default to null when absent, and
             * pictureUrl is read from picture_url.
             */
            @JsonClass(generateAdapter = true)
            data class DataExtension(
                val key: String,
                val value: String? = null,
                val title: String? = null,
                val subtitle: String? = null,
                @Json(name = "picture_url") @SerializedName("picture_url")
                val pictureUrl: String? = null
            )
        }
    }
}
