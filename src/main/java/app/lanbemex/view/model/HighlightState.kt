/*
 * Holds a list of highlighted features with two derived views. features keeps the first entry for
 * each serial: a enabled followed by a disabled gives only a enabled. isActive is true for any
 * non-empty list. of builds an all-enabled list without animation. active() and isHighlighted are
 * aliases.
 */
package app.lanbemex.view.model

/**
 * The map features to highlight (the favourited venues of a region). A feature that is no longer
 * enabled is kept so the view can take its highlight off; [animate] tells the view the list was
 * merged with an earlier one.
 */
data class HighlightState(
    val highlights: List<HighlightedFeature>,
    val animate: Boolean = false
) {

    /** One feature, by its original serial on the map. */
    data class HighlightedFeature(val originalSerial: String, val isEnabled: Boolean = true) {
        val isHighlighted: Boolean
            get() = isEnabled
    }

    /** One entry a feature, the first one given for it. */
    val features: List<HighlightedFeature>
        get() = highlights.distinctBy { it.originalSerial }

    /** Whether there is anything to apply. */
    val isActive: Boolean
        get() = highlights.isNotEmpty()

    fun active(): Boolean = isActive

    companion object {
        /** Highlights the features with these original serials. */
        fun of(originalSerials: List<String>): HighlightState =
            HighlightState(originalSerials.map { HighlightedFeature(it) })
    }
}
