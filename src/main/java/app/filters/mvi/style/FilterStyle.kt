/*
 * Declares the colors and drawables a filter screen style must supply: plain colors as ColorInt
 * values, color sets as ColorStateList, and drawables built from a passed Context. Every drawable
 * method returns a nullable type, so callers must handle null.
 */
package app.filters.mvi.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

interface FilterStyle {

    // Background

    @ColorInt
    fun getBackgroundColor(): Int

    // Icons

    fun getFilterIconDrawable(context: Context): Drawable?

    fun getFilterOnDrawable(context: Context): Drawable?

    // Close

    @ColorInt
    fun getCloseButtonColor(): Int

    // Nav bar title

    @ColorInt
    fun getNavbarTitleColor(): Int

    // Reset button

    @ColorInt
    fun getResetTextColor(): Int

    // Labels

    @ColorInt
    fun getSectionHeaderTextColor(): Int

    // Pills and labels

    fun getPillColors(): ColorStateList

    @ColorInt
    fun getPillCountTextColor(): Int

    // Expander (accordion arrows)

    @ColorInt
    fun getExpanderClosedColor(): Int

    @ColorInt
    fun getExpanderOpenColor(): Int

    // Sliders

    fun getSliderHandleColors(): ColorStateList

    fun getSliderRangeColors(): ColorStateList

    @ColorInt
    fun getTimeSliderFontColor(): Int

    /**
     * Declared nullable, although DefaultFilterStyle either returns a drawable or throws.
     */
    fun getTimeSliderTrackDrawable(context: Context): Drawable?

    fun getTimeSliderRangeDrawable(context: Context): Drawable?

    fun getTimeSliderThumbDrawable(context: Context): Drawable?

    // Checkmarks

    fun getCheckmarkDrawable(context: Context): Drawable?

}
