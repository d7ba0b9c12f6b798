/*
 * Holds one personal time entry; every field is mutable and nullable.
 */
package i.f.s.personal.time

import java.util.Date

data class PersonalTimeDTO(
        var id: String?,
        var name: String?,
        var description: String?,
        var location: String?,
        var startTime: Date?,
        var endTime: Date?
)
