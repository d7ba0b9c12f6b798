package today

import app.schedule.today.TodayCarouselUseCase
import app.schedule.today.TodaySessionListUseCase
import app.schedule.today.TodayStrings
import app.ticket.BarcodeContract
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.today.view.TodayCardMapper

/**
 * Screen component of the Today screen: the carousel cards, the day's session list and how both
 * become list items.
 */
interface TodayComponent : BarcodeContract {

    val strings: TodayStrings

    val carouselUseCase: TodayCarouselUseCase

    val sessionListUseCase: TodaySessionListUseCase

    /**
     * Turns the session list into list items, the Today list's empty entries included.
     */
    val viewModelTransformer: ScheduleViewModelTransformer

    val cardMapper: TodayCardMapper
}
