/*
 * Builds the schedule screen's colors, day text color state lists and day-selector drawable from
 * theme resources and exposes them through ScheduleTheme. applyTheme must run before any field is
 * read: the Int colors stay 0, which is transparent, until then, and the lateinit fields throw on
 * access. Several colors go through resolveColor, which prefers a cached theme color stored under
 * the resource's name, then a cached primary or secondary default, then the static resource; the
 * rest read the static resource directly. Subclasses can override resolveColor to change that
 * lookup.
 */
package com.pritelor.library.feature.schedule.view.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import app.resources2.DimenRes
import app.resources2.FilterColorIds
import app.resources2.StateIds
import com.selbero.azimov.content.ThemeResources

open class DefaultScheduleStyle : ScheduleTheme {

    override var calendarBackgroundColor: Int = 0
    open var selectedDayColor: Int = 0
    override var dividerColor: Int = 0

    // text
    override lateinit var daySelectorDayOfWeekColorStateList: ColorStateList
    override lateinit var daySelectorDayOfMonthColorStateList: ColorStateList

    override var tabSelectedTextColor: Int = 0
    override var tabUnselectedTextColor: Int = 0
    override var tabSelectedLineColor: Int = 0
    override var tabBackgroundColor: Int = 0
    override var tabContainerBackgroundColor: Int = 0
    override var emptyPageImageTintColor: Int = 0
    /**
     * Empty until applyTheme fills it with two colors, gradient first, then solid.
     */
    override var recommendedSessionCardColors: IntArray = IntArray(0)

    protected open var selectedDayTextColor: Int = 0
    protected open var unselectedDayTextColor: Int = 0
    protected open var unavailableTextColor: Int = 0

    /**
     * Built only in applyTheme; copyDaySelectorIndicatorBackground hands out new drawables made
     * from it rather than this instance.
     */
    protected open lateinit var daySelectorIndicatorBackgroundLocal: Drawable

    // takeover actions
    override var agendaGapCellColor: Int = 0
    override var agendaGapCellBorderColor: Int = 0
    override var agendaGapTimeFontColor: Int = 0
    override var agendaGapTitleFontColor: Int = 0
    override var agendaGapSubtitleFontColor: Int = 0
    override var agendaGapCellActionFontColor: Int = 0

    override var sectionHeaderBackgroundColor: Int = 0
    override var sectionHeaderBackgroundGradientColor: Int = 0
    override var sectionHeaderBackgroundGradientAngle: Int = 0
    override var sectionHeaderTextColor: Int = 0

    /**
     * newDrawable on the constant state gives each caller its own Drawable instance; calling this
     * before applyTheme throws because the lateinit field is unset.
     */
    override fun copyDaySelectorIndicatorBackground() =
        daySelectorIndicatorBackgroundLocal.constantState?.newDrawable()

    override fun applyTheme(context: Context) {

        // Both defaults may be null when nothing is cached under these names, and then
        // resolveColor goes on to the static resource.
        val defaultPrimaryColor = ThemeResources.getCachedColor(
            context, "schedule_v2_primary_color", false
        )
        val defaultSecondaryColor = ThemeResources.getCachedColor(
            context, "schedule_v2_secondary_color", false
        )

        // Colors read with getColor skip the cached-name lookup that resolveColor tries first.
        calendarBackgroundColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_calendar_bg_color)

        // dates
        unselectedDayTextColor = resolveColor(
            context, FilterColorIds.schedule_v2_calendar_unselected_day_text_color, defaultSecondaryColor
        )
        unavailableTextColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_calendar_unavailable_text_color)
        // selectedDayColor is assigned here, before the drawable tint and both color state lists
        // below read it; moving those steps above this line would make them use the previous
        // value, 0 on the first call.
        selectedDayColor = resolveColor(
            context, FilterColorIds.schedule_v2_calendar_selected_day_color, defaultSecondaryColor
        )
        selectedDayTextColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_calendar_selected_day_text_color)
        dividerColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_calendar_divider_color)

        // tabs

        tabSelectedTextColor = resolveColor(
            context, FilterColorIds.schedule_v2_tab_selected_text_color, defaultSecondaryColor
        )
        tabUnselectedTextColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_tab_unselected_text_color)
        tabSelectedLineColor = resolveColor(
            context, FilterColorIds.schedule_v2_tab_selected_line_color, defaultSecondaryColor
        )
        tabBackgroundColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_tab_bg_color)
        tabContainerBackgroundColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_tab_container_bg_color)

        // misc
        emptyPageImageTintColor =
            resolveColor(context, FilterColorIds.schedule_v2_empty_page_image_tint_color, defaultPrimaryColor)

        // apply tints/colors
        val daySelectorDrawable =
            ThemeResources.getDrawableByName("schedule_v2_day_pager_selected", true)?.also {
                // The tint is applied only when the named drawable exists; otherwise a transparent
                // ColorDrawable is used without a tint.
                it.setTint(selectedDayColor)
            } ?: ColorDrawable(Color.TRANSPARENT)

        // Only the selected state has a drawable, so unselected days show no indicator background.
        daySelectorIndicatorBackgroundLocal = StateListDrawable().also {
            it.addState(intArrayOf(android.R.attr.state_selected), daySelectorDrawable)
        }

        // The first matching state set wins, so row order settles overlaps: a selected day that is
        // also today gets selectedDayColor from the first row, and a disabled today gets
        // unavailableTextColor because the disabled row comes before the today row. A negative
        // attribute matches when the state is absent, so the disabled and enabled rows together
        // cover every state.
        daySelectorDayOfWeekColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(StateIds.state_today),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                selectedDayColor,
                unavailableTextColor,
                selectedDayColor,
                unselectedDayTextColor
            )
        )

        // Same rows as the day-of-week list, except that a selected day uses selectedDayTextColor
        // rather than selectedDayColor.
        daySelectorDayOfMonthColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(StateIds.state_today),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                selectedDayTextColor,
                unavailableTextColor,
                selectedDayColor,
                unselectedDayTextColor
            )
        )

        // card bg
        val solidBgColor = resolveColor(
            context, FilterColorIds.schedule_v2_recommended_session_card_bg_color, defaultPrimaryColor
        )
        val gradientBgColor = resolveColor(
            context, FilterColorIds.schedule_v2_recommended_session_card_bg_color_gradient, defaultPrimaryColor
        )
        // Both colors fall back to the primary default when nothing is cached under their names.
        recommendedSessionCardColors = intArrayOf(gradientBgColor, solidBgColor)

        // takeover action colors
        agendaGapCellColor = resolveColor(
            context, FilterColorIds.agenda_gap_cell_color, defaultSecondaryColor
        )
        agendaGapCellBorderColor = resolveColor(
            context, FilterColorIds.agenda_gap_cell_border_color, defaultSecondaryColor
        )
        agendaGapTimeFontColor = ThemeResources.getColor(context, FilterColorIds.agenda_gap_time_font_color)
        agendaGapTitleFontColor = ThemeResources.getColor(context, FilterColorIds.agenda_gap_title_font_color)
        agendaGapSubtitleFontColor = ThemeResources.getColor(context, FilterColorIds.agenda_gap_subtitle_font_color)
        agendaGapCellActionFontColor = ThemeResources.getColor(
            context, FilterColorIds.agenda_gap_cell_action_font_color
        )

        // section header
        sectionHeaderBackgroundColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_section_header_bg_color)
        sectionHeaderBackgroundGradientColor =
            ThemeResources.getColor(context, FilterColorIds.schedule_v2_section_header_bg_color_gradient)
        // Reads an integer by name, falling back to the DimenRes entry; unlike the color lookups,
        // no context is passed.
        sectionHeaderBackgroundGradientAngle = ThemeResources.getIntegerOrDefault(
            "schedule_v2_section_header_bg_color_gradient_angle",
            DimenRes.schedule_v2_section_header_bg_color_gradient_angle
        )
        sectionHeaderTextColor = ThemeResources.getColor(context, FilterColorIds.schedule_v2_section_header_text_color)
    }

    // Looks up the cached theme color stored under the resource's name. If there is none
    // we fall back to the given default color, and then to the static resource color.

    protected open fun resolveColor(context: Context, staticResourceId: Int, defaultColor: Int?): Int {
        // The resource's name is the key for the cached color, so a cached override must be stored
        // under exactly that name.
        val schedulePreferenceName = ThemeResources.getResourceName(staticResourceId)
        val cachedColor =
            ThemeResources.getCachedColor(context, schedulePreferenceName, false)
        // A cached color always wins over the default. Example: with no cached color under the
        // name and defaultSecondaryColor null, the static resource color is returned.
        return cachedColor ?: defaultColor ?: ThemeResources.getColor(context, staticResourceId)
    }
}
