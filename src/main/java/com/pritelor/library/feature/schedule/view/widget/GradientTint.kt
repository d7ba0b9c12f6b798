/*
 * Maps an angle in degrees onto one of GradientDrawable's eight orientations.
 */
package com.pritelor.library.feature.schedule.view.widget

import android.graphics.drawable.GradientDrawable

/**
 * Lays this gradient along [angle] degrees, counted as a shape's `<gradient android:angle>`:
 * 0 runs left to right, 90 bottom to top; the angle is taken to the nearest multiple of 45 and
 * may be negative or above 360.
 */
fun GradientDrawable.applyTint(angle: Int) {
    // Example: 100 gives round(2.22) = 2, which is BOTTOM_TOP. -45 gives -1, and floorMod makes it
    // 7, which is TL_BR. 360 gives 8, and floorMod makes it 0, which is LEFT_RIGHT.
    val steps = Math.floorMod(Math.round(angle / 45f), 8)
    orientation = when (steps) {
        0 -> GradientDrawable.Orientation.LEFT_RIGHT
        1 -> GradientDrawable.Orientation.BL_TR
        2 -> GradientDrawable.Orientation.BOTTOM_TOP
        3 -> GradientDrawable.Orientation.BR_TL
        4 -> GradientDrawable.Orientation.RIGHT_LEFT
        5 -> GradientDrawable.Orientation.TR_BL
        6 -> GradientDrawable.Orientation.TOP_BOTTOM
        else -> GradientDrawable.Orientation.TL_BR
    }
}
