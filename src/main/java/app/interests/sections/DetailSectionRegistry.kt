/*
 * Declares a registry keyed by style name, whose providers build a Section from a cursor, fragment
 * holder and data object.
 */
package app.interests.sections

import android.database.Cursor
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject

interface DetailSectionRegistry {
    fun getStyles(): List<String>
    /**
     * Returns null for a style that has no provider.
     */
    fun getProvider(style: String): ((Cursor, FragmentHolder, DataObject) -> Section)?
    fun registerProvider(
        style: String,
        provider: (Cursor, FragmentHolder, DataObject) -> Section,
    )
}
