package today

import app.core.ComponentInitializer
import app.core.ext.getScreenComponent
import app.info.ProductBase
import app.resources2.ScheduleViewsProvider
import com.pritelor.library.feature.today.view.TodayEmptyViewHolder

/**
 * Registers the Today view holder factories with the schedule views
 */
class TodayCarouselPresenter(
    private val product: ProductBase
) : ComponentInitializer<TodayComponent>() {
    /**
     * Each call registers the factory again on the shared session item view registry.
     */
    override fun initialize(component: TodayComponent) {
        val viewRegistry =
            product.getScreenComponent(ScheduleViewsProvider::class.java).sessionItemView
        // The carousel is the Today header's (TodayHeaderVH), not a row of the list.
        viewRegistry.apply {
            register(TodayEmptyViewHolder.Factory())
        }
    }
}
