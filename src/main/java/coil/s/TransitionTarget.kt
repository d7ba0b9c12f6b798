/*
 * A coil Target that also exposes the view and current drawable transitions read.
 */
package coil.s

import android.graphics.drawable.Drawable
import android.view.View

interface TransitionTarget : coil.target.Target {
  val view: View

  val drawable: Drawable?
}
