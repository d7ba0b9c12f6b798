package actions.api

/**
 * Renders an action over the screen (a toast, a dialog, a login) instead of its view.
 */
typealias ActionTakeOver<T> = ActionTakeOverRender<T>
