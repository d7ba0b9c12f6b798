/*
 * Adapts a named page of keyed schedule entries to ScheduleDetails by exposing the private
 * constructor values through the interface's properties.
 */
package app.schedule.model

import schedule.api.model.AuthenticationState
import schedule.api.model.PageType
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

data class PageModel(
    private val name: String,
    private val items: Map<ScheduleKey, List<ScheduleEntry>>,
    override val pageType: PageType,
    private val filterId: String? = null,
    private val authState: AuthenticationState? = null
) : ScheduleDetails {

    override val title
        get() = name

    /**
     * The description is the filter id, so it is null when no filter was given.
     */
    override val description
        get() = filterId

    override val details
        get() = items

    override val state: AuthenticationState?
        get() = authState
}
