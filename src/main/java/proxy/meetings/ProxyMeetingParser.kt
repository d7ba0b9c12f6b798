/*
 * Turns a meetings response held in a JSONObject into a list of Meeting objects. parseObject reads
 * the text with a shared Gson into ProxyMeetingsResponse. It returns an empty list when the
 * response carries an error code. Otherwise it copies each meeting's fields and calls the open
 * hooks buildDescription and addDataExtensions, so subclasses can reshape the output. Labels and
 * the status mapping come from the ProxyConfig given at construction.
 */
package proxy.meetings

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.callbacks.JsonParser
import com.selbero.azimov.content.Meeting
import com.selbero.azimov.util.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

open class ProxyMeetingParser(val mConfig: ProxyConfig = ProxyConfig()) : JsonParser {

    companion object {
        /**
         * Created on the first parse and then shared by every instance, subclasses included.
         */
        private val lazyGson = lazy { Gson() }
    }

    override fun parseArray(array: JSONArray?): List<Meeting>? {
        return null
    }

    override fun parseObject(jsonObject: JSONObject?): List<Meeting>? {
        val meetings: MutableList<Meeting> = ArrayList()

        // A null jsonObject becomes the text "null", which Gson reads as no response, so the
        // result is an empty list.
        val stringToParse = jsonObject.toString()

        // Only JsonParseException is caught: malformed text is logged and also ends in an empty
        // list, while other exceptions reach the caller.
        val meetingResponse: ProxyMeetingsResponse? = try {
            lazyGson.value.fromJson(stringToParse, ProxyMeetingsResponse::class.java)
        } catch (e: JsonParseException) {
            Log.d("ProxyMeetingParser", "parseObject: $e")
            null
        }

        //Checking for errors returned by the server
        if (meetingResponse?.errorCode != null) {
            Log.d(
                "ProxyMeetingParser",
                "parseObject: Error returned from server. Error code: ${meetingResponse.errorCode}  Message: ${meetingResponse.errorMessage}"
            )
            // A server error gives the same empty list as a response with no meetings.
            return meetings
        }

        meetingResponse?.let { parsedResponse ->
            parsedResponse.data?.meetings?.let { parsedMeetings ->
                for (parsedMeeting in parsedMeetings) {
                    val id = parsedMeeting.id

                    val meeting = Meeting(id)
                    meeting.name = parsedMeeting.name
                    meeting.start = DateUtils.parse(parsedMeeting.startTime)
                    meeting.end = DateUtils.parse(parsedMeeting.endTime)
                    meeting.topRightImage = parsedMeeting.image
                    meeting.location = parsedMeeting.venue.name
                    meeting.description = buildDescription(parsedMeeting)
                    addDataExtensions(meeting, parsedMeeting)

                    meetings.add(meeting)
                }
            }
        }

        return meetings
    }

    /**
     * Override this method if you want to modify the way the description is formatted.
     */
    @Suppress("MemberVisibilityCanPrivate")
    protected open fun buildDescription(meeting: ProxyMeetingsResponse.Data.Meeting): String {
        // A null or blank description starts an empty builder; otherwise the text is followed by
        // two line breaks. For example, description "Team sync" with status "CONFIRMED" mapped
        // under key "confirmed" to "Confirmed", and status label "Status:", gives "Team
        // sync\n\nStatus:\nConfirmed".
        val descriptionBuilder = if (meeting.description.isNullOrBlank()) {
            StringBuilder()
        } else {
            StringBuilder(meeting.description)
        }

        if (descriptionBuilder.isNotEmpty()) {
            descriptionBuilder.appendLine()
            descriptionBuilder.appendLine()
        }

        //Meeting status
        val statusMapping = mConfig.statusMapping
        // The status is looked up lowercased (US locale), falling back to the raw status when
        // unmapped; a meeting without a status shows none.
        val status = if (statusMapping != null && meeting.status != null) {
            statusMapping.optString(
                meeting.status!!.lowercase(Locale.US),
                meeting.status
            )
        } else {
            ""
        }

        if (status.isNotBlank()) {
            descriptionBuilder.append(mConfig.statusLabel)
            descriptionBuilder.appendLine()
            descriptionBuilder.append(status)
        }

        //Location
        meeting.location?.let { location ->
            descriptionBuilder.appendLine()
            // The location block always opens with two line breaks, even when no description or
            // status precedes it. Floor follows after ", " and building after " - " only when they
            // are non-blank, so room "4.12", floor "4", building "North" gives "4.12, 4 - North".
            descriptionBuilder.appendLine()
            descriptionBuilder.append(mConfig.locationLabel)
            descriptionBuilder.appendLine()
            descriptionBuilder.append(location.room)
            if (!location.floor.isNullOrBlank()) {
                descriptionBuilder.append(", ")
                descriptionBuilder.append(location.floor)
            }
            if (!location.building.isNullOrBlank()) {
                descriptionBuilder.append(" - ")
                descriptionBuilder.append(location.building)
            }
        }

        //Rooms
        meeting.locations?.let { theRooms ->
            if (theRooms.isNotEmpty()) {
                descriptionBuilder.appendLine()
                descriptionBuilder.appendLine()
                descriptionBuilder.append(mConfig.roomsLabel)
                descriptionBuilder.appendLine()
                theRooms.forEachIndexed { roomIndex, room ->
                    descriptionBuilder.append(room.room)
                    if (!room.floor.isNullOrBlank()) {
                        descriptionBuilder.append(", ")
                        descriptionBuilder.append(room.floor)
                    }
                    if (!room.building.isNullOrBlank()) {
                        descriptionBuilder.append(" - ")
                        descriptionBuilder.append(room.building)
                    }
                    // Line breaks go only between rooms, so rooms "A" and "B" give "A\nB" with no
                    // trailing break.
                    if (roomIndex < theRooms.size - 1) {
                        descriptionBuilder.appendLine()
                    }
                }
            }
        }
        return descriptionBuilder.toString()
    }

    protected open fun addDataExtensions(meeting: Meeting, parsedMeeting: ProxyMeetingsResponse.Data.Meeting) {
        // A missing extensions list adds nothing; otherwise each entry is passed to putExtra with
        // its name, title, value, icon and color, in list order.
        parsedMeeting.extensions?.let { theExtensions ->
            //Any additional data as Data extensions
            theExtensions.forEach { data ->
                meeting.putExtra(data.name, data.title, data.value, data.icon, data.color)
            }
        }
    }
}
