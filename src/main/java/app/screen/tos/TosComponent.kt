/*
 * Supplies the terms-of-service screen through BarcodeContract: a new TosFragment on each
 * getFragment call, the standard menu item details and the path /terms_of_service.
 */
package app.screen.tos

import analytics.AnalyticsComponent
import app.drawer.menu.holder.StandardMenuItemVH
import app.ticket.BarcodeContract

open class TosComponent(private val analyticsComponent: AnalyticsComponent) : BarcodeContract {
  /**
   * Each call builds a new TosUseCase sharing the injected analytics component;
   * TosFragment.onCreate gets its use case here.
   */
  open fun provideTosUseCase(): TosUseCase {
    return TosUseCase(analyticsComponent)
  }

  override fun getFragment(): TosFragment = TosFragment()

  override fun getDetails(): StandardMenuItemVH.Companion = StandardMenuItemVH

  override fun init() {}

  override fun getPath(): String = "/terms_of_service"

  companion object
}
