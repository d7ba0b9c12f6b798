/*
 * Extends the meeting parser so that one parse returns server meetings together with personal
 * times from the PersonalTimeModule. getMeetings wraps the Gson parse in an Observable that emits
 * one Meeting per server entry, and getPersonalTimes maps each PersonalTimeDTO through toMeeting.
 * parseObject merges both streams and blocks until they finish. Unlike the base class, a server
 * error or any stream failure makes parseObject return null instead of a list.
 */
package proxy.personaltimes

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import app.info.ProductBase
import com.app.proxy.config.ProxyConfig
import proxy.meetings.ProxyMeetingParser
import proxy.meetings.ProxyMeetingsResponse
import i.f.s.personal.PersonalTimeModule
import i.f.s.personal.time.PersonalTimeDTO
import com.selbero.azimov.content.Meeting
import com.selbero.azimov.util.DateUtils
import io.reactivex.Observable
import org.json.JSONObject
import java.util.Locale

open class ProxyPersonalTimesParser(config: ProxyConfig = ProxyConfig()) : ProxyMeetingParser(config) {

    private val tag = ProxyPersonalTimesParser::class.java.simpleName

    /**
     * Looked up once per parser instance, when it is constructed, through the ProductBase
     * singleton.
     */
    private val personalTimesComponent =
        ProductBase.getInstance().getModule(PersonalTimeModule::class.java)

    private fun getPersonalTimes(): Observable<Meeting> {
        // Each personal time becomes one Meeting; errors from the time source reach the merged
        // stream unchanged.
        return personalTimesComponent.getTimeSource().fetchPersonalTimes().map {
            toMeeting(it)
        }
    }

    protected open fun getMeetings(jsonObject: JSONObject?): Observable<Meeting> {
        // The parse runs on the subscribing thread each time the Observable is subscribed, with a
        // new Gson per run.
        return Observable.create<Meeting> { emitter ->

            val stringToParse = jsonObject.toString()

            // Malformed text is logged and treated as no response, so the stream completes without
            // items instead of failing.
            val meetingResponse: ProxyMeetingsResponse? = try {
                Gson().fromJson(stringToParse, ProxyMeetingsResponse::class.java)
            } catch (e: JsonParseException) {
                Log.d(tag, "parseObject: $e")
                null
            }

            //Checking for errors returned by the server
            if (meetingResponse?.errorCode != null) {
                // A server error ends the stream with onError and emits no meetings; parseObject
                // catches it and returns null.
                emitter.onError(Exception("parseObject: Error returned from server. Error code: ${meetingResponse.errorCode} Message: ${meetingResponse.errorMessage}"))
                return@create
            }

            meetingResponse?.let { parsedResponse ->
                parsedResponse.data?.meetings?.let { parsedMeetings ->
                    for (parsedMeeting in parsedMeetings) {
                        val id = parsedMeeting.id

                        // Fields are copied as in the base parser. The description is built inline
                        // rather than through buildDescription, though, so an override of that
                        // hook does not affect these meetings, and no data extensions are
                        // attached.
                        val meeting = Meeting(id)
                        meeting.name = parsedMeeting.name
                        meeting.start = DateUtils.parse(parsedMeeting.startTime)
                        meeting.end = DateUtils.parse(parsedMeeting.endTime)
                        meeting.topRightImage = parsedMeeting.image
                        meeting.location = parsedMeeting.venue.name

                        //Description

                        val descriptionBuilder = if (parsedMeeting.description.isNullOrBlank()) {
                            StringBuilder()
                        } else {
                            StringBuilder(parsedMeeting.description)
                        }

                        if (descriptionBuilder.isNotEmpty()) {
                            descriptionBuilder.appendLine()
                            descriptionBuilder.appendLine()
                        }

                        //Meeting status
                        val statusMapping = mConfig.statusMapping
                        val status = if (statusMapping != null && parsedMeeting.status != null) {
                            // Here the status key is lowercased with the device's default locale,
                            // so mapping keys are matched under that locale's case rules.
                            statusMapping.optString(
                                parsedMeeting.status!!.lowercase(Locale.getDefault()),
                                parsedMeeting.status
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
                        parsedMeeting.location?.let { location ->
                            descriptionBuilder.appendLine()
                            descriptionBuilder.appendLine()
                            // Same layout as the base description: room "4.12", floor "4",
                            // building "North" gives "4.12, 4 - North" under the location label.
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
                        parsedMeeting.locations?.let { theRooms ->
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
                                    // Line breaks separate rooms only, so the room list ends
                                    // without one.
                                    if (roomIndex < theRooms.size - 1) {
                                        descriptionBuilder.appendLine()
                                    }
                                }
                            }
                        }

                        meeting.description = descriptionBuilder.toString()

                        emitter.onNext(meeting)
                    }
                }
            }
            // Also reached when the response was unreadable or held no meetings, so an empty
            // stream is a normal outcome.
            emitter.onComplete()
        }
    }

    override fun parseObject(jsonObject: JSONObject?): List<Meeting>? {
        val meetings = getMeetings(jsonObject)
        val personalTimes = getPersonalTimes()
        return try {
            // merge subscribes to both streams, toList gathers every item, and blockingGet holds
            // the calling thread until both complete. An error from either stream is caught below
            // and turns the whole result into null, dropping any meetings already gathered.
            Observable.merge(meetings, personalTimes).toList().blockingGet()
        } catch (e: Throwable) {
            Log.d(tag, e.toString())
            null
        }
    }

    protected open fun toMeeting(personalTime: PersonalTimeDTO): Meeting {
        val meeting = Meeting(personalTime.id)

        meeting.name = personalTime.name
        // Start and end are copied as they are, with no DateUtils parsing as server meetings get.
        meeting.start = personalTime.startTime
        meeting.end = personalTime.endTime
        meeting.location = personalTime.location
        // Marks the entry so personal times can be told apart from server meetings in the merged
        // list.
        meeting.addExtra("meeting_type", "personal_time")

        //Description
        val description = personalTime.description
        // Same opening as the server description: "Dentist" becomes "Dentist\n\n", and a null or
        // blank description gives an empty string.
        val descriptionBuilder = if (description.isNullOrBlank()) {
            StringBuilder()
        } else {
            StringBuilder(description)
        }

        if (descriptionBuilder.isNotEmpty()) {
            descriptionBuilder.appendLine()
            descriptionBuilder.appendLine()
        }

        meeting.description = descriptionBuilder.toString()

        return meeting
    }
}
