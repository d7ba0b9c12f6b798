/*
 * Wires the sponsorship data stack for a product. A remote service is built from the app component
 * and a base URL provider. That service and a preferences-backed local source feed a repository,
 * and the repository backs the schedule item filter. Subclasses can replace each open property.
 */
package sponsorship

import app.core.ext.getAppComponent
import app.info.AppInfoProvider
import app.core.model.Product
import app.lazy.weak
import com.pritelor.library.feature.sponsorship.data.remote.eventbase.EventbaseSponsorshipService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import schedule.api.ScheduleItemFilter
import sponsorship.config.BaseUrlProvider
import sponsorship.config.SettingsServiceBaseUrlProvider
import sponsorship.data.SponsorshipRepository
import sponsorship.data.DefaultSponsorshipRepository
import app.sponsorship.data.local.PrefsLocalSponsorshipSource
import app.sponsorship.source.RemoteSponsorshipSource
import app.sponsorship.schedule.SponsorshipScheduleAugmenter
import app.schedule.sponsorship.SponsorshipSectionMapper

/**
 * Default implementation of SponsorshipAppComponent.
 */
open class DefaultSponsorshipAppComponent(val product: Product) : SponsorshipAppComponent {

    /**
     * A new augmenter is built on each read, using the current sponsorshipRepository value.
     */
    override val scheduleItemFilter: ScheduleItemFilter
        get() = SponsorshipScheduleAugmenter(sponsorshipRepository)

    override fun init() {}

    open val sponsorshipAugmenter: PrefsLocalSponsorshipSource = PrefsLocalSponsorshipSource()
    private val bookmarkTransformer: SponsorshipSectionMapper = SponsorshipSectionMapper()

    open val sponsorshipViewModelTransformer: BaseUrlProvider = SettingsServiceBaseUrlProvider()

    open val sponsorshipService: RemoteSponsorshipSource by weak {
        EventbaseSponsorshipService(
            product.getAppComponent(), sponsorshipViewModelTransformer
        )
    }

    /**
     * The scope passed in combines Dispatchers.Default with a SupervisorJob, so one failing child
     * coroutine does not cancel its siblings.
     */
    open val sponsorshipRepository: SponsorshipRepository by weak {
        DefaultSponsorshipRepository(
            sponsorshipService,
            sponsorshipAugmenter,
            CoroutineScope(Dispatchers.Default + SupervisorJob()),
            product.getAppComponent(AppInfoProvider::class.java)
        )
    }

}
