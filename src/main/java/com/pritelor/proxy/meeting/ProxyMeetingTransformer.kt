/*
 * Converts one proxy meeting response into a Meeting, or into null when either time string cannot
 * be parsed. Both times are parsed into UTC ZonedDateTime values. A plain-text description is
 * assembled from the meeting's description, its mapped status, the organizer and the participants,
 * using section titles from proxyConfig. Data extensions are copied over and tagged with the
 * meeting id. Every helper is protected and open, so a subclass can change one step without
 * touching transformMeeting.
 */
package com.pritelor.proxy.meeting

import meeting.data.Meeting
import meeting.data.MeetingDataExtension
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import org.threeten.bp.DateTimeException
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Locale

/**
 * A class to transform received [ProxyMeetingResponse.Data.Meeting]
 * objects into [Meeting] objects.
 */
open class ProxyMeetingTransformer constructor(
    protected open val proxyConfig: ProxyConfig
) {

    companion object {
        private const val TAG = "ProxyMeetingTransformer"
    }

    /**
     * Start is parsed before end, and either failure drops the whole meeting; nothing checks that
     * the end comes after the start.
     */
    open fun transformMeeting(proxyMeeting: ProxyMeetingResponse.Data.Meeting) : Meeting? {
        val startDate = toZonedDateTime(proxyMeeting.startTime) ?: return null
        val endDate = toZonedDateTime(proxyMeeting.endTime) ?: return null
        return Meeting(
            name = proxyMeeting.name,
            timeStart = startDate,
            timeStop = endDate,
            id = proxyMeeting.id,
            location = proxyMeeting.location?.name,
            description = formatDescription(proxyMeeting),
            dataExtensions = toMeetingDataExtensions(proxyMeeting)
        )
    }

    /**
     * Yields null, not an empty list, when the response carries no extensions; otherwise each
     * entry becomes one extension whose meetingId is the parent meeting's id.
     */
    protected open fun toMeetingDataExtensions(meeting: ProxyMeetingResponse.Data.Meeting) =
        meeting.dataExtensions?.map { extension ->
            // Build the meeting data extension
            MeetingDataExtension(
                    // Map proxy meeting data to extension
                    meetingId = meeting.id,
                    key = extension.key,
                    value = extension.value,
                    title = extension.title,
                    subtitle = extension.subtitle,
                    pictureUrl = extension.pictureUrl
            )
        }

    /**
     * There are two failure paths, and both return null: DateUtils giving no date is logged as an
     * error, and a DateTimeException from the conversion is logged at debug level. The instant is
     * kept, but the zone is always set to UTC.
     */
    protected open fun toZonedDateTime(timeString: String): ZonedDateTime? {
        val date = DateUtils.toDate(timeString)?.time
        if (date == null) {
            Logger.e(TAG, "Could not parse meeting date of $timeString")
            return null
        }

        return try {
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.of("UTC"))
        } catch (e: DateTimeException) {
            Logger.d(TAG, "Error when parsing meeting date of $timeString ", e)
            null
        }
    }

    protected open fun formatDescription(proxyMeeting: ProxyMeetingResponse.Data.Meeting) : String {
        // A null or blank description starts the builder empty, so no leading blank line is
        // written.
        val stringBuilder = StringBuilder(proxyMeeting.description.takeUnless { it.isNullOrBlank() } ?: "")
        // Two line breaks put a blank line between the description and whatever section follows.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.appendLine()
            stringBuilder.appendLine()
        }
        // The lowercased status is the lookup key, and the raw status is passed as the fallback;
        // for example, "Accepted" is looked up as "accepted". A null status or a null
        // statusMapping gives "".
        val status = proxyMeeting.status?.let {
            proxyConfig.statusMapping?.optString(
                it.lowercase(Locale.getDefault()), proxyMeeting.status
            )
        } ?: ""

        // The status section has no leading line breaks of its own, because it relies on the ones
        // added after the description.
        if (status.isNotBlank()) {
            stringBuilder.append(proxyConfig.statusTitle)
            stringBuilder.appendLine()
            stringBuilder.append(status)
        }

        // The organizer section always starts with a blank line, even when nothing has been
        // written before it.
        proxyMeeting.organizer?.let { organizer ->
            stringBuilder.appendLine()
            stringBuilder.appendLine()
            stringBuilder.append(proxyConfig.organizerTitle)
            stringBuilder.appendLine()
            formatPerson(stringBuilder, organizer)
        }

        // Both a null list and an empty list skip the participants section, including its title.
        proxyMeeting.participants?.let { members ->
            if (members.isNotEmpty()) {
                stringBuilder.appendLine()
                stringBuilder.appendLine()
                stringBuilder.append(proxyConfig.participantsTitle)
                stringBuilder.appendLine()
                // With three members, a line break follows the first and the second member only,
                // so the text never ends with a newline.
                for ((index, member) in members.withIndex()) {
                    formatPerson(stringBuilder, member)
                    // Should not be added after the final member.
                    if (index < members.size - 1) {
                        stringBuilder.appendLine()
                    }
                }
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Writes "name, title - company", leaving out the title or the company when it is null or
     * blank. For example, name "A", blank title and company "C" give "A - C".
     */
    protected open fun formatPerson(stringBuilder: StringBuilder, person: ProxyMeetingResponse.Data.Meeting.Person) {
        stringBuilder.append(person.name)
        if (person.title.isNullOrBlank().not()) {
            stringBuilder.append(", ").append(person.title)
        }
        if (person.company.isNullOrBlank().not()) {
            stringBuilder.append(" - ").append(person.company)
        }
    }
}
