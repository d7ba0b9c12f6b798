package app.lanbemex.view.model

/**
 * A request to center the map on the features with these original serials. Only a request the
 * user made (the center button, a search result) moves the camera; a center carried over from an
 * earlier state is kept with [isUserTriggered] false.
 */
data class CenterViewModel(val originalSerials: List<String>, val isUserTriggered: Boolean) {

    /** The original serials to center on, under the name the state reducer reads. */
    val center: List<String>
        get() = originalSerials
}
