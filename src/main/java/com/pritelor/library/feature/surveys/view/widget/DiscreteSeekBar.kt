/*
 * Wraps the framework seek bar listener so callers get callbacks typed to this class.
 * setOnProgressChangeListener builds an adapter that forwards each of the three framework events
 * to the given listener. It passes this bar in place of the plain SeekBar and hands fromUser
 * through unchanged.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar over whole steps from min to max that reports its changes to one
 * [OnProgressChangeListener], telling changes by the user from those set in code.
 */
open class DiscreteSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: DiscreteSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: DiscreteSeekBar)
        fun onStopTrackingTouch(seekBar: DiscreteSeekBar)
    }

    /**
     * Replaces the listener; null removes it.
     */
    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        if (listener == null) {
            setOnSeekBarChangeListener(null)
            return
        }
        // The framework holds a single listener, so each call replaces the adapter set before it.
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // The seekBar argument is this same view; this@DiscreteSeekBar passes it on with the
            // subclass type.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.onProgressChanged(this@DiscreteSeekBar, progress, fromUser)

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(this@DiscreteSeekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(this@DiscreteSeekBar)
        })
    }
}
