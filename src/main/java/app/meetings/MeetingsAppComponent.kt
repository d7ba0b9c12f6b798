/*
 * Declares what the meetings feature exposes to other components: an extra-data loader, semantics
 * and the all-meetings use case.
 */
package app.meetings

import app.core.AppComponent
import i.f.o.a.f.semantics.MeetingsSemantics
import schedule.api.ExtraDataLoader
import app.schedule.domain.TemporalItemsUseCase

interface MeetingsAppComponent : AppComponent {
    val meetingExtraDataSource: ExtraDataLoader
    val semantics: MeetingsSemantics
    val allMeetingsUseCase: TemporalItemsUseCase
}
