/*
 * Defines what a web-survey menu entry supplies: a repository, its resources, and a path that
 * implementers must give, with defaults for the fragment and the menu item holder.
 */
package app.weltera

import androidx.fragment.app.Fragment

import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.ticket.BarcodeContract
import app.brarora.model.BraroRaSource
import app.brarora.view.WelteRaFragment

/**
 * Resources API for Web Surveys.
 */
interface WelteRaComponent : BarcodeContract {
  /**
   * Repository for WelteRa.
   */
  val repository: BraroRaSource

  /**
   * Config for Web Surveys.
   */
  val config: WelteRaResources
    get() = WelteRaResources()

  /**
   * Has no default, so each implementer must return it.
   */
  override fun getPath(): String

  /**
   * A new fragment is created on every call.
   */
  override fun getFragment(): Fragment = WelteRaFragment()

  override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH

  companion object
}
