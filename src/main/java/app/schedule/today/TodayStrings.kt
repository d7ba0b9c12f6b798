package app.schedule.today

import app.resources2.StringIds
import com.selbero.azimov.Settings

/**
 * Generic set of string configuration fields for the Today View
 */

open class TodayStrings {

    /**
     * Text for the label at the sign-in section header
     *
     * @return text for the label
     */
    open fun getSignInSectionTitle(): String =
        Settings.getString("SEMANTICS_today_list_section_sign_in", StringIds.SEMANTICS_today_list_section_sign_in)

    /**
     * Text for the label at the schedule section on TodayView
     *
     * @return Schedule section header text
     */

    open fun getTodayHeader(): String =
        Settings.getString("SEMANTICS_today_list_section_today_header", StringIds.SEMANTICS_today_list_section_today_header)

    /**
     * Text for the label at the schedule section on TodayView, when there is no schedule for today
     *
     * @return tomorrow titled Schedule section header text
     */

    open fun getTomorrowHeader(): String =
        Settings.getString("SEMANTICS_today_list_section_tomorrow_header", StringIds.SEMANTICS_today_list_section_tomorrow_header)

    /**
     * Text for the label at the future sessions section  on TodayView
     *
     * @return Schedule section header text for future sessions
     */

    open fun getUpcomingSessionsHeader(): String =
        Settings.getString("SEMANTICS_today_list_section_upcoming_sessions", StringIds.SEMANTICS_today_list_section_upcoming_sessions)

    /**
     * @return Greeting In the morning
     */
    open fun getMorningGreeting(): String =
        Settings.getString("SEMANTICS_today_greeting_morning", StringIds.SEMANTICS_today_greeting_morning)

    /**
     * Greeting shown with the user's name in the morning, read from config with a bundled default.
     */
    open fun getMorningGreetingName(): String =
        Settings.getString("SEMANTICS_today_greeting_morning_name", StringIds.SEMANTICS_today_greeting_morning_name)

    /**
     * @return Greeting In the afternoon
     */
    open fun getAfternoonGreeting(): String =
        Settings.getString("SEMANTICS_today_greeting_afternoon", StringIds.SEMANTICS_today_greeting_afternoon)

    /**
     * Greeting shown with the user's name in the afternoon, read from config with a bundled
     * default.
     */
    open fun getAfternoonGreetingName(): String =
        Settings.getString("SEMANTICS_today_greeting_afternoon_name", StringIds.SEMANTICS_today_greeting_afternoon_name)
    /**
     * @return Greeting In the evening
     */

    open fun getEveningGreeting(): String =
        Settings.getString("SEMANTICS_today_greeting_evening", StringIds.SEMANTICS_today_greeting_evening)

    /**
     * Greeting shown with the user's name in the evening, read from config with a bundled default.
     */
    open fun getEveningGreetingName(): String =
        Settings.getString("SEMANTICS_today_greeting_evening_name", StringIds.SEMANTICS_today_greeting_evening_name)

    /**
     * @return [ScheduleCarouselCard] card Header
     */
    open fun getScheduleCardHeader(): String = Settings.getString("SEMANTICS_today_carousel_schedule_card_header", StringIds.SEMANTICS_today_carousel_schedule_card_header)

    /**
     * @return [ScheduleCarouselCard] card display body
     */
    open fun getScheduleCardBody(): String = Settings.getString("SEMANTICS_today_carousel_schedule_card_body", StringIds.SEMANTICS_today_carousel_schedule_card_body)

    /**
     * @return [ScheduleCarouselCard] card action text
     */
    open fun getScheduleCardActionText(): String = Settings.getString("SEMANTICS_today_carousel_schedule_card_action_text", StringIds.SEMANTICS_today_carousel_schedule_card_action_text)

    /**
     *
     * @return [LoginCarouselCard] login card Header
     */
    open fun getLoginCardHeader(): String = Settings.getString("SEMANTICS_today_carousel_login_card_header", StringIds.SEMANTICS_today_carousel_login_card_header)

    /**

     * @return [LoginCarouselCard] login card Body text
     */

    open fun getLoginCardBody(): String = Settings.getString("SEMANTICS_today_carousel_login_card_body", StringIds.SEMANTICS_today_carousel_login_card_body)

    /**
    * @return [LoginCarouselCard] login card action
    */

    open fun getLoginCardActionText(): String = Settings.getString("SEMANTICS_today_carousel_login_card_action_text", StringIds.SEMANTICS_today_carousel_login_card_action_text)
}
