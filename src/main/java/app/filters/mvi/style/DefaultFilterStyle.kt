/*
 * Supplies the colors and drawables for the filter screen, resolving every color once in the
 * constructor so the getters only return stored values. Some colors go through resolveColor, which
 * tries a color cached under the resource's own name, then one of the nullable theme colors, then
 * the resource value; the rest read the resource directly. The drawable builders load fresh
 * resources on each call, tint them through the protected open getters, and combine them into
 * state lists keyed on checked or pressed. Because the builders read colors only through those
 * getters, a subclass can change one color by overriding one getter.
 */
package app.filters.mvi.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.resources2.FilterColorIds
import app.resources2.FilterDrawableIds
import app.resources2.ViewIds
import com.selbero.azimov.content.ThemeResources

/**
 * Default implementation of FilterStyle.
 * Colors are resolved from named color overrides, falling back to the base filter colors and then to the color resources.
 */
open class DefaultFilterStyle(context: Context) : FilterStyle {

    // Primary colors from theme

    private val primaryColor: Int? = ThemeResources.getCachedColor(context, "filters_primary_color", false)
    /**
     * These nullable theme colors must stay declared above every field that passes them to
     * resolveColor. Kotlin runs property initializers in declaration order, so a field declared
     * below its fallback would still see null and drop straight to the resource value.
     */
    private val secondaryColor: Int? = ThemeResources.getCachedColor(context, "filters_secondary_color", false)
    private val accentColor: Int? = ThemeResources.getCachedColor(context, "filters_secondary_color", false)
    private val darkGrayColor: Int? = ThemeResources.getCachedColor(context, "filters_dark_gray", false)
    private val lightGrayColor: Int? = ThemeResources.getCachedColor(context, "filters_light_gray", false)

    // Background

    @ColorInt
    private val backgroundColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_background_color)

    // Close button

    @ColorInt
    private val closeButtonColor: Int = resolveColor(context, FilterColorIds.filters_close_button_color, primaryColor)

    // Nav bar title

    @ColorInt
    private val navbarTitleColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_navbar_title_color)

    // Reset button

    @ColorInt
    private val resetTextColor: Int = resolveColor(context, FilterColorIds.filters_reset_text_color, secondaryColor)

    // Labels

    @ColorInt
    private val sectionHeaderTextColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_section_header_text_color)

    /**
     * Read straight from the resource, with no named override or theme fallback.
     */
    @ColorInt
    private val timeSliderFontColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_time_slider_font_color)

    // Pills and labels

    @ColorInt
    private val pillCountTextColor: Int = resolveColor(context, FilterColorIds.filters_pill_count_text_color, secondaryColor)

    // Expander arrows

    @ColorInt
    private val expanderClosedColor: Int = resolveColor(context, FilterColorIds.filters_expander_color_closed, lightGrayColor)

    /**
     * Both expander colors go through resolveColor, but with different fallbacks: closed falls
     * back to lightGrayColor and open to secondaryColor.
     */
    @ColorInt
    private val expanderOpenColor: Int = resolveColor(context, FilterColorIds.filters_expander_color_open, secondaryColor)

    // Filter icons

    @ColorInt
    private val iconOnColor: Int = resolveColor(context, FilterColorIds.filter_icon_on_color, accentColor)

    // Sliders

    @ColorInt
    private val sliderUnselectedHandleColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_slider_unselected_handle_color)

    /**
     * This is the outline stroke of the thumb when it is not pressed, falling back to primaryColor
     * when no color is cached under this resource's name.
     */
    @ColorInt
    private val handleBorderColor: Int = resolveColor(context, FilterColorIds.filters_handle_border_color, primaryColor)

    @ColorInt
    private val sliderSelectedHandleColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_slider_selected_handle_color)

    /**
     * The top and bottom colors become the two stops of the time slider track gradient, with the
     * bottom color passed first.
     */
    @ColorInt
    private val sliderBgTopColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_slider_bg_top_color)

    @ColorInt
    private val sliderBgBottomColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_slider_bg_bottom_color)

    /**
     * This is the tint of the time slider's selected-range drawable.
     */
    @ColorInt
    private val sliderSelectedRangeColor: Int = resolveColor(context, FilterColorIds.filters_slider_selected_range_color, primaryColor)

    // Checkmarks

    @ColorInt
    private val listItemSelectedColor: Int = resolveColor(context, FilterColorIds.filters_list_item_selected_color, secondaryColor)

    /**
     * Unlike the selected checkmark color, this one has no named override or theme fallback.
     */
    @ColorInt
    private val listItemUnselectedColor: Int = ThemeResources.getColor(context, FilterColorIds.filters_list_item_unselected_color)

    // Pills

    @ColorInt
    private val pillSelectedBgColor: Int = resolveColor(context, FilterColorIds.filters_pill_selected_bg_color, secondaryColor)

    @ColorInt
    private val pillUnselectedBgColor: Int = resolveColor(context, FilterColorIds.filters_pill_unselected_bg_color, secondaryColor)

    @ColorInt
    private val pillSelectedBorderColor: Int = resolveColor(context, FilterColorIds.filters_pill_selected_border_color, secondaryColor)

    @ColorInt
    private val pillUnselectedBorderColor: Int = resolveColor(context, FilterColorIds.filters_pill_unselected_border_color, secondaryColor)

    @ColorInt
    private val pillSelectedTextColor: Int = resolveColor(context, FilterColorIds.filters_pill_selected_text_color, secondaryColor)

    /**
     * This is the only pill color whose fallback is darkGrayColor; every other pill color falls
     * back to secondaryColor.
     */
    @ColorInt
    private val pillUnselectedTextColor: Int = resolveColor(context, FilterColorIds.filters_pill_unselected_text_color, darkGrayColor)

    // Background

    @ColorInt
    override fun getBackgroundColor(): Int {
        return backgroundColor
    }

    // Close button

    @ColorInt
    override fun getCloseButtonColor(): Int {
        return closeButtonColor
    }

    // Nav bar title

    @ColorInt
    override fun getNavbarTitleColor(): Int {
        return navbarTitleColor
    }

    // Reset button

    @ColorInt
    override fun getResetTextColor(): Int {
        return resetTextColor
    }

    // Labels

    @ColorInt
    override fun getSectionHeaderTextColor(): Int {
        return sectionHeaderTextColor
    }

    // Expanders

    @ColorInt
    override fun getExpanderClosedColor(): Int {
        return expanderClosedColor
    }

    @ColorInt
    override fun getExpanderOpenColor(): Int {
        return expanderOpenColor
    }

    // Pills

    override fun getPillColors(): ColorStateList {
        // ColorStateList picks the first state set that matches, so the checked entry comes before
        // the unchecked one. A checked view gets getPillSelectedBgColor, and any other view gets
        // getPillUnselectedBgColor.
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                getPillSelectedBgColor(),
                getPillUnselectedBgColor()
            )
        )
    }

    @ColorInt
    override fun getPillCountTextColor(): Int {
        return pillCountTextColor
    }

    // Icons

    override fun getFilterIconDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, FilterDrawableIds.ic_filter)
    }

    override fun getFilterOnDrawable(context: Context): Drawable? {
        // This first load is used only to confirm that the base icon resource exists.
        val filterIcon = getFilterIconDrawable(context)
        val indicatorDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.ic_filter_on)
        // SRC_IN tinting replaces the indicator's colors with getIconOnColor while keeping its
        // alpha, so only its shape shows in that color.
        indicatorDrawable?.let { tintDrawable(it, getIconOnColor()) }

        return if (filterIcon != null && indicatorDrawable != null) {
            // LayerDrawable paints layers in array order, so the tinted indicator is drawn over
            // the base filter icon.
            LayerDrawable(arrayOf(getFilterIconDrawable(context), indicatorDrawable))
        } else {
            // If either resource fails to load, no combined icon is returned.
            return null
        }
    }

    // Sliders

    @ColorInt
    override fun getTimeSliderFontColor(): Int {
        return timeSliderFontColor
    }

    /**
     * Checked maps to the pill selected border color and unchecked to the pill unselected border
     * color. Overriding those two getters therefore also recolors the slider handles.
     */
    override fun getSliderHandleColors(): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                getPillSelectedBorderColor(),
                getPillUnselectedBorderColor()
            )
        )
    }

    /**
     * Reads the pill text getters, so overriding them also changes the slider range colors.
     */
    override fun getSliderRangeColors(): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                getPillSelectedTextColor(),
                getPillUnselectedTextColor()
            )
        )
    }

    override fun getTimeSliderTrackDrawable(context: Context): Drawable {
        // The unchecked cast throws, rather than returning null, when the resource is missing or
        // is not a GradientDrawable.
        val gradientDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.filters_shape_time_slider_track) as GradientDrawable
        // GradientDrawable takes its stops in array order, so the bottom color is the start color
        // of the shape's gradient and the top color is its end.
        gradientDrawable.colors = intArrayOf(
            getSliderBgBottomColor(),
            getSliderBgTopColor()
        )
        return gradientDrawable
    }

    override fun getTimeSliderRangeDrawable(context: Context): Drawable? {
        val drawable = ContextCompat.getDrawable(context, FilterDrawableIds.filters_shape_time_slider_range)
        ?: return null

        // DrawableCompat.wrap allows setTint to work through the compat tinting path on older API
        // levels as well.
        val tintedDrawable = DrawableCompat.wrap(drawable)
        ?: return null

        DrawableCompat.setTint(tintedDrawable, getSliderSelectedRangeColor())
        return tintedDrawable
    }

    override fun getTimeSliderThumbDrawable(context: Context): Drawable? {
        // Selected
        val pressedDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.filters_layer_list_time_slider_thumb)?.mutate() as? LayerDrawable

        // The mutate() calls give the pressed and default copies their own state, so restyling one
        // does not change the other or other users of the same resource. Layers that are missing,
        // or outlines that are not a GradientDrawable, are left unstyled.
        pressedDrawable?.findDrawableByLayerId(ViewIds.thumb_outline)?.let { drawable ->
            (drawable as? GradientDrawable)?.setStroke(1, getSliderSelectedHandleColor())
        }

        // In the pressed thumb, the outline stroke and the fill both take
        // getSliderSelectedHandleColor, with a stroke width of 1 pixel.
        pressedDrawable?.findDrawableByLayerId(ViewIds.thumb_fill)?.let { drawable ->
            tintDrawable(drawable, getSliderSelectedHandleColor())
        }

        // Unselected
        val defaultDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.filters_layer_list_time_slider_thumb)?.mutate() as? LayerDrawable

        // In the unpressed thumb, the outline uses getHandleBorderColor and the fill uses
        // getSliderUnselectedHandleColor.
        defaultDrawable?.findDrawableByLayerId(ViewIds.thumb_outline)?.let { drawable ->
            (drawable as? GradientDrawable)?.setStroke(1, getHandleBorderColor())
        }

        defaultDrawable?.findDrawableByLayerId(ViewIds.thumb_fill)?.let { drawable ->
            tintDrawable(drawable, getSliderUnselectedHandleColor())
        }

        // Pressed and default states
        val stateList = StateListDrawable().apply {
            // The empty state set on the next line matches every state. If it were added first,
            // the pressed drawable would never be chosen.
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)   // Drawable for pressed state
            addState(intArrayOf(), defaultDrawable)                               // Drawable for default state
        }

        return stateList
    }

    // Checkmarks

    override fun getCheckmarkDrawable(context: Context): Drawable? {
        // Here the tint goes through setTint rather than tintDrawable's color filter.
        val selectedDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.ic_checkmark_on)
        selectedDrawable?.setTint(getListItemSelectedColor())

        val unselectedDrawable = ContextCompat.getDrawable(context, FilterDrawableIds.ic_checkmark_off)
        unselectedDrawable?.setTint(getListItemUnselectedColor())

        val stateListDrawable = StateListDrawable().apply {
            // A checked view shows the selected drawable. Any other state falls through to the
            // empty state set and shows the unselected drawable.
            addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
            addState(intArrayOf(), unselectedDrawable)
        }

        return stateListDrawable
    }

    // Overridable getters

    @ColorInt
    protected open fun getListItemSelectedColor(): Int {
        return listItemSelectedColor
    }

    /**
     * This getter and the ones below return the values fixed at construction. The builders above
     * read colors only through them, so an override changes what the next build call returns.
     */
    @ColorInt
    protected open fun getListItemUnselectedColor(): Int {
        return listItemUnselectedColor
    }

    @ColorInt
    protected open fun getPillSelectedBgColor(): Int {
        // getPillColors uses this for the checked state.
        return pillSelectedBgColor
    }

    @ColorInt
    protected open fun getPillUnselectedBgColor(): Int {
        return pillUnselectedBgColor
    }

    @ColorInt
    protected open fun getPillSelectedBorderColor(): Int {
        return pillSelectedBorderColor
    }

    @ColorInt
    protected open fun getPillUnselectedBorderColor(): Int {
        return pillUnselectedBorderColor
    }

    @ColorInt
    protected open fun getPillSelectedTextColor(): Int {
        return pillSelectedTextColor
    }

    @ColorInt
    protected open fun getPillUnselectedTextColor(): Int {
        return pillUnselectedTextColor
    }

    @ColorInt
    protected open fun getIconOnColor(): Int {
        return iconOnColor
    }

    @ColorInt
    protected open fun getSliderSelectedRangeColor(): Int {
        return sliderSelectedRangeColor
    }

    /**
     * In the pressed thumb, this colors both the outline stroke and the fill.
     */
    @ColorInt
    protected open fun getSliderSelectedHandleColor(): Int {
        return sliderSelectedHandleColor
    }

    @ColorInt
    protected open fun getSliderUnselectedHandleColor(): Int {
        return sliderUnselectedHandleColor
    }

    @ColorInt
    protected open fun getSliderBgBottomColor(): Int {
        return sliderBgBottomColor
    }

    @ColorInt
    protected open fun getSliderBgTopColor(): Int {
        return sliderBgTopColor
    }

    /**
     * This is the outline stroke color of the unpressed thumb.
     */
    @ColorInt
    protected open fun getHandleBorderColor(): Int {
        return handleBorderColor
    }

    // Helpers

    @ColorInt
    protected fun resolveColor(context: Context, colorRes: Int, default: Int?): Int {
        // The lookup name comes from ThemeResources.getResourceName(colorRes), so each color can
        // be overridden under its own resource name. For example, for
        // filters_pill_selected_bg_color, a color cached under that name wins. Otherwise
        // secondaryColor is used if the theme set it, and otherwise the resource's own value.
        val colorName = ThemeResources.getResourceName(colorRes)
        val color = ThemeResources.getCachedColor(context, colorName, false)
        // A non-null default skips the resource lookup entirely, so a theme color wins over the
        // resource even when the resource defines its own value.
        return color ?: default ?: ThemeResources.getColor(context, colorRes)
    }

    /**
     * Helper method to tint a drawable using the appropriate method based on API level
     */
    fun tintDrawable(drawable: Drawable, color: Int) {
        // BlendModeColorFilter needs API 29, so older versions use the PorterDuff overload with
        // the same SRC_IN mode. That mode keeps the drawable's alpha and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ (API 29+)
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
        } else {
            // Below Android 10
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
