/*
 * Display variants passed in when an action's view is created.
 */
package actions.api

enum class ActionViewStyle {
    Icon,
    Small,
    Large
}
