/*
 * View contract that adds login and error states, each drawn from an optional image and optional
 * texts.
 */
package app.brarora.view

import android.graphics.drawable.Drawable
import app.core.view.BaseView

interface WelteRaView : BaseView<List<WelteRaViewModel>> {
    fun showLogin(image: Drawable?, title: String?, subtitle: String?, buttonText: String?)
    fun showError(image: Drawable?, title: String?, subtitle: String?, buttonText: String?)
}
