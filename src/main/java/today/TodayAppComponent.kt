/*
 * Builds the Today screen's parts lazily from the product's modules. The schedule app component
 * supplies the sources both use cases read. One CurrentTimeFlow and one TodayStrings are shared by
 * the carousel, the session list and the header, so all three see the same ticks and texts. The
 * header combines that clock with the image store's result and the carousel cards, and picks a
 * day-part greeting each time. Protected open members let a subclass swap a source before its
 * first use.
 */
package today

import android.content.Context
import app.core.ext.getScreenComponent
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.info.AppInfoProvider
import app.info.ProductBase
import app.resources2.ScheduleAppComponent
import app.resources2.ScheduleViewsProvider
import app.schedule.today.CurrentTimeFlow
import app.schedule.today.DayPartSwitchMap
import app.schedule.today.TimePeriod
import app.schedule.today.TodayCarouselSessionsUseCase
import app.schedule.today.TodayCarouselUseCase
import app.schedule.today.TodayGreeting
import app.schedule.today.TodaySessionListUseCase
import app.schedule.today.TodayStrings
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.today.data.EventbaseTodayImageStore
import com.pritelor.library.feature.today.data.TodayImageLoaderFactory
import com.pritelor.library.feature.today.data.TodayImageStore
import com.pritelor.library.feature.today.view.CarouselCardVM
import com.pritelor.library.feature.today.view.TodayCardMapper
import com.pritelor.library.feature.today.view.TodayEmptyViewHolder
import com.pritelor.library.feature.today.view.TodayFragment
import com.pritelor.library.feature.today.view.TodayHeaderVM
import com.selbero.azimov.services.AttendeeManager
import coil.ImageLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import schedule.api.model.AuthenticationState

/**
 * The Today screen ("/today"), built on the schedule's data: the schedule app component is looked
 * up from the product on first use, and one clock drives the greeting, the carousel and the list.
 */
open class TodayAppComponent(
    protected val context: Context,
    protected val product: ProductBase
) : TodayComponent {

    /**
     * Resolved on first access rather than in the constructor; both use cases and getGreeting read
     * through it, so whichever is touched first does the lookup.
     */
    protected open val scheduleAppComponent: ScheduleAppComponent by lazy {
        product.getModule(ScheduleAppComponent::class.java)
    }

    /**
     * A single clock instance, passed to both use cases and read by getHeader; overriding it
     * changes the time all of them see at once.
     */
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
        // Registration runs only once, inside lazy; apply returns the schedule view's transformer
        // itself, so the Today empty-entry transformer is added to that object rather than to a
        // separate one.
        product.getScreenComponent(ScheduleViewsProvider::class.java).scheduleView.apply {
            registerItemTransformer(TodayEmptyViewHolder.Transformer())
        }
    }

    override val cardMapper: TodayCardMapper by lazy {
        // The zone is read when the mapper is first built, while the lambda calls Instant.now() on
        // every use, so dates follow the clock but not a later zone change.
        TodayCardMapper(ScheduleDateFormatter(context, ZoneId.systemDefault()) { Instant.now() })
    }

    protected open val appInfoProvider: AppInfoProvider by lazy { product.getModule(AppInfoProvider::class.java) }

    /**
     * The Today service's pictures of the parts of the day.
     */
    protected open val imageStore: TodayImageStore by lazy {
        EventbaseTodayImageStore(context, TodayConfig(), appInfoProvider)
    }

    override val imageLoader: ImageLoader by lazy { TodayImageLoaderFactory(context, appInfoProvider).newImageLoader() }

    /**
     * The greeting is read again as the cards change, so a login brings the attendee's name.
     */
    override fun getHeader(cards: Flow<List<CarouselCardVM>>): Flow<TodayHeaderVM> =
        combine(currentTimeFlow.flow, imageStore.get(), cards) { now, images, carousel ->
            val greeting = getGreeting(now, images)
            // combine emits only after the clock, the image store and the cards have each emitted
            // once, and then whenever any of them emits; every emission recomputes the greeting
            // and passes the cards through unchanged.
            TodayHeaderVM(greeting.greeting, greeting.backgroundImage, carousel)
        }

    /**
     * Morning until noon, afternoon until 5 pm, then evening: its greeting, with the first name of
     * the attendee logged in, and the service's pictures of that part of the day (else of all).
     */
    protected open fun getGreeting(now: ZonedDateTime, result: TodayImageStore.Result): TodayGreeting {
        // Hours 0–11 give Morning, 12–16 Afternoon and 17–23 Evening: at 16:59 the hour is 16, so
        // 16 < 17 picks Afternoon; at 17:00 it is Evening.
        val period = if (now.hour < 12) TimePeriod.Morning else if (now.hour < 17) TimePeriod.Afternoon else TimePeriod.Evening
        // The first name is used only while the item source reports AUTHENTICATED; with no
        // attendee, no first name or any other state it is null, and the plain greeting is used.
        val name = AttendeeManager.getInstance().attendee?.firstName
            ?.takeIf { scheduleAppComponent.temporalItemSource.getItem() == AuthenticationState.AUTHENTICATED }
        // Takes a Network result's data if present, else a Cached result's; otherwise it is null
        // and the greeting has no background picture.
        val images = (result as? TodayImageStore.Result.Network)?.data ?: (result as? TodayImageStore.Result.Cached)?.data
        // The switch map is indexed by the period's ordinal: case 1 gives the morning texts and
        // pictures, 2 the afternoon's, and any other value the evening's. A day part with no
        // picture of its own falls back to images.all.
        return when (DayPartSwitchMap.`$SwitchMap$app$base$feature$agenda$schedule$today$DayPart`[period.ordinal]) {
            1 -> TodayGreeting(period, name?.let { strings.getMorningGreetingName().format(it) } ?: strings.getMorningGreeting(), images?.morning ?: images?.all)
            2 -> TodayGreeting(period, name?.let { strings.getAfternoonGreetingName().format(it) } ?: strings.getAfternoonGreeting(), images?.afternoon ?: images?.all)
            else -> TodayGreeting(period, name?.let { strings.getEveningGreetingName().format(it) } ?: strings.getEveningGreeting(), images?.evening ?: images?.all)
        }
    }

    override fun init() {
    }

    override fun getFragment(): TodayFragment = TodayFragment()

    override fun getPath(): String = "/today"

    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH
}
