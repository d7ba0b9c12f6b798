/*
 * Screen-level dependencies for LanbeMex: endpoint, map style, info, the app component and an
 * optional map key.
 */
package app.lanbemex

import app.ticket.BarcodeContract

/**
 * Interface to access various dependencies
 */
interface LanbeMexScreenComponent :  BarcodeContract {

    val apiBaseUrl: String
    val mapStyle: String
    val info: LanbeMexInfo

    fun getLanbeMexComponent(): LanbeMexAppComponent
    fun getMapKey(): String?

}
