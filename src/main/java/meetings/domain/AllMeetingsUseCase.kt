package meetings.domain

import io.reactivex.Observable
import io.reactivex.rxkotlin.cast
import app.meetings.MeetingsConfig
import com.pritelor.library.feature.meetings.data.MeetingRepository
import schedule.api.model.ScheduleItemWithLabel
import app.schedule.domain.TemporalItemsUseCase

open class AllMeetingsUseCase(
        protected open val repository: MeetingRepository,
        protected open val config: MeetingsConfig,
        protected open val transformer: ScheduleMeetingTransformer
) : TemporalItemsUseCase {

    /**
     * Each emitted meeting list is mapped to schedule items, then the list is cast to the
     * ScheduleItemWithLabel type that the interface expects.
     */
    override fun getTemporalItems(): Observable<List<ScheduleItemWithLabel>> =
            repository.getAllMeetings().map { meetingList ->
                transformer.setTimeZoneId(config.getTimeZoneId())
                meetingList.map { transformer.transform(it) }
            }.cast<List<ScheduleItemWithLabel>>()
}
