package today

import android.content.Context
import app.core.ext.getScreenComponent
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.info.ProductBase
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import app.schedule.today.CurrentTimeFlow
import app.schedule.today.TodayCarouselSessionsUseCase
import app.schedule.today.TodayCarouselUseCase
import app.schedule.today.TodaySessionListUseCase
import app.schedule.today.TodayStrings
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.today.view.TodayCardMapper
import com.pritelor.library.feature.today.view.TodayEmptyViewHolder
import com.pritelor.library.feature.today.view.TodayFragment
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * The Today screen ("/today"), built on the schedule's data: the schedule app component is looked
 * up from the product on first use, and one clock drives both the carousel and the list.
 */
open class TodayAppComponent(
    protected val context: Context,
    protected val product: ProductBase
) : TodayComponent {

    protected open val scheduleAppComponent: ScheduleAppComponent by lazy {
        product.getModule(ScheduleAppComponent::class.java)
    }

    protected open val currentTimeFlow: CurrentTimeFlow by lazy { CurrentTimeFlow() }

    override val strings: TodayStrings by lazy { TodayStrings() }

    override val carouselUseCase: TodayCarouselUseCase by lazy {
        TodayCarouselUseCase(
            strings,
            scheduleAppComponent.temporalItemSource,
            TodayCarouselSessionsUseCase(
                scheduleAppComponent.scheduleProvider,
                scheduleAppComponent.scheduleItemTransformer,
                scheduleAppComponent.actionFilters,
                currentTimeFlow
            )
        )
    }

    override val sessionListUseCase: TodaySessionListUseCase by lazy {
        TodaySessionListUseCase(
            strings,
            scheduleAppComponent.temporalItemSource,
            scheduleAppComponent.scheduleProvider,
            scheduleAppComponent.scheduleItemTransformer,
            scheduleAppComponent.actionFilters,
            currentTimeFlow
        )
    }

    /**
     * The schedule's transformer, so items registered there map the same way here.
     */
    override val viewModelTransformer: ScheduleViewModelTransformer by lazy {
        product.getScreenComponent(ScheduleViewsProvider::class.java).scheduleView.apply {
            registerItemTransformer(TodayEmptyViewHolder.Transformer())
        }
    }

    override val cardMapper: TodayCardMapper by lazy {
        TodayCardMapper(ScheduleDateFormatter(context, ZoneId.systemDefault()) { Instant.now() })
    }

    override fun init() {
    }

    override fun getFragment(): TodayFragment = TodayFragment()

    override fun getPath(): String = "/today"

    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH
}
