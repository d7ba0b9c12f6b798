/*
 * Keeps section providers in an in-memory map keyed by style and reports the product's styles
 * together with the registered ones.
 */
package app.interests.sections.impl

import android.database.Cursor
import app.info.ProductBase
import app.interests.sections.DetailSectionRegistry
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject

open class DefaultDetailSectionRegistry(
    private val product: ProductBase,
) : DetailSectionRegistry {
    /**
     * Registering the same style again replaces the earlier provider.
     */
    private val providers: MutableMap<String, (Cursor, FragmentHolder, DataObject) -> Section> =
        mutableMapOf()

    override fun getStyles(): List<String> {
        // The product's styles followed by every registered provider style
        val styles = product.allStyles
        // Registered styles are appended after the product's styles, and a style that appears in
        // both lists is kept twice.
        styles.addAll(providers.keys)
        return styles
    }

    override fun getProvider(style: String) = providers[style]

    override fun registerProvider(style: String, provider: (Cursor, FragmentHolder, DataObject) -> Section) {
        providers[style] = provider
    }
}
