package app.mvi.viewmodel

/**
 * Specialized view state intended to represent a paged list.
 *
 * @param VM The type of the items backing the list.
 */
interface PagedViewState<VM> : MviState {

    /**
     * Returns the throwable of the error that needs to be presented to the user, if any.
     *
     * @return [Throwable] when there is an error to present to the user.
     * @return null if no error needs to be presented.
     */
    fun getError(): Throwable?

    /**
     * Returns current loading state.
     *
     * @return true if the loading is in progress and an indication needs to be presented to the user.
     * @return false if the loading is not in progress and there is no indication needed.
     */
    fun isLoading(): Boolean

    /**
     * Returns the position - which item of the list we need to scroll to, or null if there is no need to scroll.
     *
     * @return number of position in the list which we need to scroll to.
     * @return null when there is no scrolling needed.
     */
    fun getPosition(): Int?

    fun getItems(): List<VM>
}
