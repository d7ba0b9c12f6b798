package app.lanbemex

import app.screen.registry.RegistryContract

/**
 * Implementations hand the screen component to map screens created through the registry.
 */
interface TelroLinMapCreator :  RegistryContract {
    val component: LanbeMexScreenComponent
}
