/*
 * Wires the details screen into navigation: its main path comes from DateBadge.TYPE, init maps the
 * other record types' paths to the same DetailsFragment, and each details view gets a sections
 * host built around the record its route targets. Section rows come from the product, styles from
 * the global row type registry, and the section registry is created once per factory with the
 * product.
 */
package app.interests.sections.impl

import androidx.fragment.app.Fragment
import app.drawer.menu.holder.StandardMenuItemVH
import app.info.ProductBase
import app.interests.sections.DetailSectionFactory
import app.interests.sections.DetailSectionRegistry
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.SectionsHost
import com.selbero.azimov.content.Attendee
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.RowType
import com.selbero.azimov.content.Venue
import com.selbero.azimov.fragments.DetailsFragment
import com.selbero.azimov.profile.DetailSectionsHost
import com.selbero.azimov.profile.SectionFactory

/**
 * The details screen of a record (a session, a speaker, an exhibitor, a venue, an index item): its
 * route by the record's path, the styles of its sections and the registry the modules fill with
 * their section providers.
 */
open class DefaultDetailSectionFactory(private val product: ProductBase) : DetailSectionFactory {

    /**
     * Created with the factory, so section providers registered in it last for the factory's
     * lifetime.
     */
    override val registry: DetailSectionRegistry = DefaultDetailSectionRegistry(product)

    override fun getStyleSpec(style: String): RowType.Spec = RowType.REGISTRY.getSpec(style)

    override fun createSection(dataObject: DataObject, detailsView: FragmentHolder): SectionFactory =
        product.createDataTile(dataObject, detailsView)

    /**
     * Null when the details view's route names no record.
     */
    override fun createPreview(detailsView: FragmentHolder): SectionsHost? {
        // A missing nav and a nav without a target object both give null.
        val item = detailsView.nav?.targetObject ?: return null
        return DetailSectionsHost(this, detailsView, item)
    }

    override fun getFragment(): Fragment = DetailsFragment()

    override fun getPath(): String = "/" + DateBadge.TYPE

    override fun getDetails(): StandardMenuItemVH.Companion = StandardMenuItemVH

    /**
     * The records of the other types open the same details screen by their own paths.
     */
    override fun init() {
        for (type in OTHER_TYPES) {
            // Every path maps to the class name of DetailsFragment, the same screen that
            // getFragment returns.
            Nav.register("/$type", DetailsFragment::class.java.name)
        }
    }

    companion object {
        // an attendee's and a meeting's (its path is /agenda_item) details too
        private val OTHER_TYPES = arrayOf("speaker", "exhibitor", Venue.TYPE, DayBadge.TYPE, Attendee.TYPE, "agenda_item")
    }
}
