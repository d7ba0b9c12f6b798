/*
 * Holds routing stages used by more than one scope, currently the first-screen lookup that
 * EventSelectionStages ends with.
 */
package app.router

import app.info.ProductBase
import app.navigation.NavigationComponent
import router.data.PipelineStage

/**
 * Pipeline stages that the built-in routing scopes share.
 */
object RoutingDefaults {

    /**
     * Puts the uri of the app's first screen into the context as "firstScreenUri": the navigation
     * item marked default_selection, else the first item of the menu. Without a menu the context
     * passes on unchanged.
     */
    fun firstScreenStage(): PipelineStage = PipelineStage("Get first screen") { context ->
        firstScreenUri()
            .map { uri: String -> context.update(mapOf("firstScreenUri" to uri)) }
            .defaultIfEmpty(context)
            .toObservable()
    }

    /**
     * firstElement takes only the navigation use case's first emission. When it or
     * getDefaultNavigationItem is empty, firstScreenStage's defaultIfEmpty passes the context on
     * unchanged.
     */
    private fun firstScreenUri() =
        ProductBase.getInstance().getModule(NavigationComponent::class.java)
            .navigationUseCase
            .firstElement()
            .flatMap { it.getDefaultNavigationItem() }
            .map { it.uri.toString() }
}
