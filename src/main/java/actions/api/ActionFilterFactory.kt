/*
 * Top-level function turning a provider of any model type into an optional ActionFilter.
 */
package actions.api

fun createFilter(provider: ActionProvider<*>): ActionFilter? {
    return null
}
