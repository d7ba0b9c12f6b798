package app.core.state

/**
 * The state of the running app that a data source may ask for when it acts; the interests source
 * is handed a fresh one each time it asks.
 */
class AppState
