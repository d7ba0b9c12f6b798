/*
 * Contract for anything that supplies the primary and secondary action layout.
 */
package app.schedule.action.config

interface ActionConfigProvider {
    val actionLayoutConfig: ActionLayoutConfig
}
