/*
 * Sends a tab-visit analytics event whenever the schedule ViewPager selects a page. setPages
 * builds one event per page, keyed by its zero-based position. onPageSelected stores the position
 * and sends that page's event. If a selection happens before setPages or after resetEvents, the
 * lookup finds nothing and no event is sent. The stored position survives, though, so
 * trackSelectedPage can send it later.
 */
package app.schedule.analytics

import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsComponent
import app.analytics.usecase.EventTrackUseCase
import app.core.ext.get
import app.core.model.Product
import schedule.api.model.PageType
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel

open class SchedulePageListener(
    private val analyticsTrackUseCase: EventTrackUseCase =
        Product.getInstance()[AnalyticsComponent::class].analyticsTrackUseCase
) : ViewPager.SimpleOnPageChangeListener() {

    private var events = mapOf<Int, ScheduleTabVisitEvent>()
    /**
     * Null until the first selection. The map lookup with null then finds no event.
     */
    private var selectedPage: Int? = null

    open fun resetEvents() {
        events = mapOf()
    }

    open fun setPages(pages: List<SchedulePageViewModel>) {
        events = pages.mapIndexed { index, page ->
            index to ScheduleTabVisitEvent(
                pageName(page.pageType), page.name, index
            )
        }.toMap()
    }

    protected open fun pageName(pageType: PageType): String {
        return when (pageType) {
            PageType.DefaultPageType.SCHEDULE -> "Schedule"
            PageType.DefaultPageType.MY_AGENDA -> "My Agenda"
            else -> "Other"
        }
    }

    open fun trackSelectedPage() {
        val event = events[selectedPage]
        if (event != null) {
            analyticsTrackUseCase.track(event)
        }
    }

    override fun onPageSelected(position: Int) {
        selectedPage = position
        trackSelectedPage()
    }
}
