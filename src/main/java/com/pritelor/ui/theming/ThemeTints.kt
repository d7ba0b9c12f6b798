/*
 * Builds ColorStateLists that tint a Button background and a TextInputLayout hint for each view
 * state. The disabled button color comes from the theme: its colorButtonNormal with the alpha
 * scaled by disabledAlpha. States in each list are checked in array order and the first match
 * wins, so the catch-all empty state must stay last.
 */
package com.pritelor.ui.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout

private val DISABLED_STATE = intArrayOf(-android.R.attr.state_enabled)

private val FOCUSED_STATE = intArrayOf(android.R.attr.state_focused)

private val EMPTY_STATE = intArrayOf()

private fun Context.resolveDisabledColor(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(android.R.attr.disabledAlpha, typedValue, true)
    val disabledAlpha = typedValue.float
    val colorButtonNormal = resolveColorAttr(android.R.attr.colorButtonNormal)
    // Example: colorButtonNormal alpha 255 and disabledAlpha 0.5 give alpha round(127.5) = 128,
    // and the RGB channels are kept.
    return ColorUtils.setAlphaComponent(colorButtonNormal, Math.round(Color.alpha(colorButtonNormal) * disabledAlpha))
}

private fun Context.resolveColorAttr(attr: Int): Int {
    val wrappedTypedArray = obtainStyledAttributes(null, intArrayOf(attr))
    // Falls back to transparent when the attribute has no color in the current theme.
    return wrappedTypedArray.getColor(0, Color.TRANSPARENT)
}

fun Button.setButtonTint(context: Context, @ColorInt color: Int) {
    val colorStateList = ColorStateList(
        arrayOf(DISABLED_STATE, EMPTY_STATE), intArrayOf(context
            .resolveDisabledColor(), color)
    )
    backgroundTintList = colorStateList
}

fun TextInputLayout.setHintTextColor(
    @ColorInt defaultColor: Int,
    @ColorInt focusedColor: Int
) {
    defaultHintTextColor = ColorStateList(
            arrayOf(FOCUSED_STATE, EMPTY_STATE),
            intArrayOf(focusedColor, defaultColor)
    )
}
