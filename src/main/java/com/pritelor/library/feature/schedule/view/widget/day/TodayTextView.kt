/*
 * Adds one custom drawable state while isToday is true, so the view's state-list colours and
 * drawables can react to it.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.resources2.StateIds

/**
 * A text of a day column that carries the state_today drawable state, so the theme's colour state
 * lists can give today its own colour.
 */
open class TodayTextView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

	var isToday: Boolean = false
		set(value) {
			// Setting the same value does nothing; only a change rebuilds the drawable state.
			if (field != value) {
				field = value
				refreshDrawableState()
			}
		}

	override fun onCreateDrawableState(extraSpace: Int): IntArray {
		if (!isToday) {
			return super.onCreateDrawableState(extraSpace)
		}
		// One extra slot is requested so that mergeDrawableStates has room to append the today
		// state.
		val state = super.onCreateDrawableState(extraSpace + 1)
		return View.mergeDrawableStates(state, intArrayOf(StateIds.state_today))
	}

}
