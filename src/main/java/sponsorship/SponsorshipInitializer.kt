package sponsorship

import app.core.ComponentInitializer
import app.core.ext.provideScreenModule
import app.core.model.Product
import app.resources2.ScheduleViewsProvider
import com.selbero.azimov.Controller
import com.bumptech.glide.Glide
import java.io.InputStream
import app.schedule.sponsorship.SponsorshipRowFactory
import app.schedule.sponsorship.SponsorshipSectionMapper
import app.schedule.sponsorship.glide.SponsorshipModelLoaderFactory
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel

open class SponsorshipInitializer : ComponentInitializer<SponsorshipAppComponent>() {

    /**
     * Registers the sponsorship views with the schedule screens and sets up SponsorshipViewModel image
     * loading.
     */
    override fun initialize(component: SponsorshipAppComponent) {

        // Get Schedule Views provider
        val scheduleViewsProvider = Product.getInstance().provideScreenModule<ScheduleViewsProvider>()

        // Register the section mapper
        scheduleViewsProvider.scheduleView.registerItemTransformer(SponsorshipSectionMapper())

        // Register the row Factory
        scheduleViewsProvider.sessionItemView.register(SponsorshipRowFactory())

        // Registers a loader that turns a SponsorshipViewModel into an InputStream, so images can be
        // loaded from the model directly.
        Glide.get(Controller.getAppContext())
            .registry
            .append(SponsorshipViewModel::class.java, InputStream::class.java, SponsorshipModelLoaderFactory())

    }

}
