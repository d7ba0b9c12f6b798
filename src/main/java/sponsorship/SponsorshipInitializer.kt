package sponsorship

import app.core.ComponentInitializer
import app.core.ext.provideScreenModule
import app.core.model.Product
import app.resources2.ScheduleViewsProvider
import com.selbero.azimov.Controller
import i.a.a.e_2
import java.io.InputStream
import app.schedule.sponsorship.SponsorshipRowFactory
import app.schedule.sponsorship.SponsorshipSectionMapper
import app.schedule.sponsorship.glide.SponsorshipModelLoaderFactory
import sponsorship.view.model.SponsorshipModel

open class SponsorshipInitializer : ComponentInitializer<SponsorshipAppComponent>() {

    /**
     * Registers the sponsorship views with the schedule screens and sets up SponsorshipModel image
     * loading.
     */
    override fun initialize(component: SponsorshipAppComponent) {

        // Get Schedule Views provider
        val scheduleViewsProvider = Product.getInstance().provideScreenModule<ScheduleViewsProvider>()

        // Register the section mapper
        scheduleViewsProvider.scheduleView.register(SponsorshipSectionMapper())

        // Register the row Factory
        scheduleViewsProvider.sessionItemView.register(SponsorshipRowFactory())

        // Registers a loader that turns a SponsorshipModel into an InputStream, so images can be
        // loaded from the model directly.
        e_2.b(Controller.getAppContext())
            .g()
            .a(SponsorshipModel::class.java, InputStream::class.java, SponsorshipModelLoaderFactory())

    }

}
