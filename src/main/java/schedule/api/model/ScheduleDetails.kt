package schedule.api.model

/**
 * Details about Schedule Items divided by group keys.
 */
interface ScheduleDetails {

    val pageType: PageType
    val title: String
    val description: String?
    val state: AuthenticationState?
    /**
     * Entries grouped under their key; one key may hold many entries.
     */
    val details: Map<ScheduleKey, List<ScheduleEntry>>

}
