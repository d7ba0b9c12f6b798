/*
 * Fills the state-0 view of an EmptyView with an optional image, title, subtitle and button, then
 * switches the EmptyView to its empty state and makes it visible. A null image or an empty or null
 * text hides that part, so callers pass null for anything they leave out.
 */
package app.emptyview

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.selbero.azimov.ResourceIds as ViewIds

import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Binds the view of state 0 and shows the empty view in that state.
 */
fun EmptyView.bind(
  image: Drawable?,
  title: String?,
  subtitle: String?,
  buttonTitle: String?,
  buttonListener: View.OnClickListener?
) {
  // If state 0 has no view, nothing is bound, and the state and visibility stay as they were.
  val view = getViewForState(0)
  view?.run {
    // These casts throw if an id is missing from the layout or names a view of another type.
    val imageView = findViewById<View>(ViewIds.empty_picture) as ImageView
    val titleTextView = findViewById<View>(ViewIds.empty_title) as TextView
    val subtitleTextView = findViewById<View>(ViewIds.empty_subtitle) as TextView
    val button = findViewById<View>(ViewIds.btn_utility) as Button
    when {
      image == null -> {
        imageView.visibility = View.GONE
      }
      else -> {
        imageView.setImageDrawable(image)
        imageView.visibility = View.VISIBLE
      }
    }
    when {
      TextUtils.isEmpty(title) -> {
        titleTextView.visibility = View.GONE
      }
      else -> {
        titleTextView.text = title
        titleTextView.visibility = View.VISIBLE
      }
    }
    when {
      TextUtils.isEmpty(subtitle) -> {
        subtitleTextView.visibility = View.GONE
      }
      else -> {
        subtitleTextView.text = subtitle
        subtitleTextView.visibility = View.VISIBLE
      }
    }
    when {
      TextUtils.isEmpty(buttonTitle) -> {
        button.visibility = View.GONE
      }
      else -> {
        button.text = buttonTitle
        button.visibility = View.VISIBLE
        // The listener is set only when the button is shown, so a hidden button keeps any listener
        // from an earlier bind.
        button.setOnClickListener(buttonListener)
      }
    }
    // The state is switched only after binding, so the empty state never shows half-filled views.
    this@bind.setState(EmptyView.STATE_EMPTY)
    this@bind.visibility = View.VISIBLE
  }
}
