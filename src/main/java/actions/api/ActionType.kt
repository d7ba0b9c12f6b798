/*
 * A kind of action, identified by its name.
 */
package actions.api

interface ActionType {
    val name: String
}
