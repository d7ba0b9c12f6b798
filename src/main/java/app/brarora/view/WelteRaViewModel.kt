/*
 * Models a tab as either a list section or an empty state. The class is sealed, so a when over it,
 * like the list page's, needs no else branch.
 */
package app.brarora.view

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * One tab of the web surveys screen: the surveys of a section, or the section's empty state.
 * Serializable, as each tab's page gets its model through its arguments.
 */
sealed class WelteRaViewModel : Serializable {

    /** The tab's title. */
    abstract val title: String

    /**
     * Its items must be Serializable too, which is why BraroRaItem implements the interface.
     */
    data class BraroRaSection(
        override val title: String,
        val items: List<BraroRaItem>
    ) : WelteRaViewModel() {

        /** A survey, opened at its url. */
        data class BraroRaItem(val title: String, val url: String) : Serializable
    }

    /** The image is not kept when the model is serialized. */
    data class WelteRaEmptyState(
        override val title: String,
        @Transient val image: Drawable?,
        val emptyTitle: String,
        val emptySubtitle: String
    ) : WelteRaViewModel()
}
