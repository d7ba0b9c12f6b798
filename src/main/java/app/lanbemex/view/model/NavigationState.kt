/*
 * Lists the three values a NavigationViewModel's state can take when it is not null.
 */
package app.lanbemex.view.model

enum class NavigationState {
    PLANNING, NAVIGATE, CANCEL
}
