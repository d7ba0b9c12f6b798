/*
 * Declares an app component that exposes a schedule item filter for sponsorships.
 */
package sponsorship

import app.core.AppComponent
import schedule.api.ScheduleItemFilter

interface SponsorshipAppComponent : AppComponent {

    val scheduleItemFilter: ScheduleItemFilter

}
