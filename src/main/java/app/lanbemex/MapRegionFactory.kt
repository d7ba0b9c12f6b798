/*
 * Plugs TelroLin map regions into the screen. canHandle accepts a region only when isTelroLin is
 * set. createFragment hands the region's serial to the component's fragment, and createViewItem
 * wraps section data in a DetailMapViewSection.
 */
package app.lanbemex

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.lanbemex.detail.DetailMapViewSection
import app.map.MapRegion
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject

class MapRegionFactory(override val component: LanbeMexScreenComponent) :
    TelroLinMapCreator {
    override fun createFragment(mapRegion: MapRegion): Fragment {
        return component.fragment.apply {
            arguments = Bundle().apply {
                // The Bundle key is component.apiBaseUrl, so the receiving fragment must read the
                // serial under that same key.
                putLong(this@MapRegionFactory.component.apiBaseUrl, mapRegion.serial)
            }
        }
    }

    override fun createViewItem(
        sectionInfo: Cursor,
        view: FragmentHolder,
        dataObject: DataObject
    ): Section {
        return DetailMapViewSection(sectionInfo, view, dataObject)
    }

    override fun canHandle(mapRegion: MapRegion): Boolean {
        return mapRegion.isTelroLin
    }
}
