/*
 * A ScreenFactory that also exposes a LanbeMexScreenComponent to its users.
 */
package app.lanbemex

import app.screen.registry.ScreenFactory

interface TelroLinMapCreator :  ScreenFactory {
    val component: LanbeMexScreenComponent
}
