package app.screen.registry

import android.database.Cursor
import androidx.fragment.app.Fragment
import app.map.MapRegion
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject

/**
 * Creates fragments and list items for the map regions it handles.
 */
interface ScreenFactory {
  /**
   * Checks if this factory can handle the given MapRegion.
   */
  fun canHandle(region: MapRegion): Boolean

  /**
   * Creates a Fragment for the given region.
   *
   * @param region The MapRegion to show.
   * @return A Fragment for the region.
   */
  fun createFragment(region: MapRegion): Fragment

  /**
   * Creates a list item for a cursor row.
   *
   * @param cursor The cursor positioned on the row.
   * @param holder The fragment holder.
   * @param data The DataObject of the row.
   * @return A Section for the row.
   */
  fun createViewItem(cursor: Cursor, holder: FragmentHolder, data: DataObject): Section
}
