/*
 * Declares what the Today screen reads from its component, besides the barcode contract it
 * inherits: texts, the two use cases, the list and card mappers, the image loader and the header
 * stream. TodayAppComponent builds each property once, on first access.
 */
package today

import app.schedule.today.TodayCarouselUseCase
import app.schedule.today.TodaySessionListUseCase
import app.schedule.today.TodayStrings
import app.ticket.BarcodeContract
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.today.view.CarouselCardVM
import com.pritelor.library.feature.today.view.TodayCardMapper
import com.pritelor.library.feature.today.view.TodayHeaderVM
import coil.ImageLoader
import kotlinx.coroutines.flow.Flow

/**
 * Screen component of the Today screen: the header's greeting and picture, the carousel cards, the
 * day's session list and how they become list items.
 */
interface TodayComponent : BarcodeContract {

    val strings: TodayStrings

    val carouselUseCase: TodayCarouselUseCase

    val sessionListUseCase: TodaySessionListUseCase

    /**
     * Turns the session list into list items, the Today list's empty entries included.
     */
    val viewModelTransformer: ScheduleViewModelTransformer

    /**
     * In TodayAppComponent it formats dates in the zone read when it is first built.
     */
    val cardMapper: TodayCardMapper

    /**
     * Loads the header's picture.
     */
    val imageLoader: ImageLoader

    /**
     * The header: the greeting of the part of the day, its picture and the cards, as the clock
     * and the cards move on.
     */
    fun getHeader(cards: Flow<List<CarouselCardVM>>): Flow<TodayHeaderVM>
}
