/*
 * A RecyclerView whose own scrolling can be switched off while its children stay clickable.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * The row of day columns. DayCenteringListener turns scrolling off when all days fit; taps on
 * the days still reach them.
 */
open class DaySelector @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

	/**
	 * True by default, so the row scrolls until told otherwise.
	 */
	private var canScroll = true

	fun setCanScroll(canScroll: Boolean) {
		this.canScroll = canScroll
	}

	override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
		// With canScroll false, super is not called: the row never intercepts, touches go straight
		// to the child views, and onTouchEvent returns false.
		return canScroll && super.onInterceptTouchEvent(e)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(e: MotionEvent): Boolean {
		return canScroll && super.onTouchEvent(e)
	}

}
