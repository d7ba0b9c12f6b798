package app.core.model

/**
 * The product: the registry of modules and components, built at start. It stands under this name
 * for the callers that use it.
 */
typealias Product = app.info.ProductBase
