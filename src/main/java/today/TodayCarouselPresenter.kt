package today

import app.core.ComponentInitializer
import app.core.ext.getScreenComponent
import app.info.ProductBase
import app.resources2.ScheduleViewsProvider
import com.pritelor.library.feature.today.view.TodayCarouselViewHolder
import com.pritelor.library.feature.today.view.TodayEmptyViewHolder

/**
 * Registers the Today view holder factories with the schedule views
 */
class TodayCarouselPresenter(
    private val product: ProductBase
) : ComponentInitializer<TodayComponent>() {
    /**
     * Each call registers both factories again on the shared session item view registry.
     */
    override fun initialize(component: TodayComponent) {
        val viewRegistry =
            product.getScreenComponent(ScheduleViewsProvider::class.java).sessionItemView
        // The empty-state factory is registered before the carousel factory, so it takes its place
        // in the registry first.
        viewRegistry.apply {
            register(TodayEmptyViewHolder.Factory())
            register(TodayCarouselViewHolder.Factory())
        }
    }
}
