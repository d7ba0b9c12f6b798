/*
 * Declares a factory that extends the barcode contract, exposes a section registry, maps a style
 * name to a row spec, and builds sections and an optional preview for a details view.
 */
package app.interests.sections

import app.ticket.BarcodeContract
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.SectionsHost
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.RowType
import com.selbero.azimov.profile.SectionFactory

interface DetailSectionFactory : BarcodeContract {
    val registry: DetailSectionRegistry

    fun getStyleSpec(style: String): RowType.Spec

    fun createSection(dataObject: DataObject, detailsView: FragmentHolder): SectionFactory

    fun createPreview(detailsView: FragmentHolder): SectionsHost?
}
