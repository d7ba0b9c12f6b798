package actions.api

/**
 * The registry of action providers, known to its users as the action registry.
 */
typealias ActionRegistry = ActionProviderRegistry
