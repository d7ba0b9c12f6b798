package com.pritelor.library.feature.schedule.view.widget

import android.view.View

/**
 * Hide a [View] by setting its visibility to [View.GONE]
 */
fun View.gone() {
  // GONE frees the view's layout space, whereas INVISIBLE keeps it and only stops drawing.
  visibility = View.GONE
}

/**
 * Hide a [View] by setting its visibility to [View.INVISIBLE]
 */
fun View.invisible() {
  visibility = View.INVISIBLE
}

/**
 * Show a [View] by setting its visibility to [View.VISIBLE]
 */
fun View.visible() {
  visibility = View.VISIBLE
}
