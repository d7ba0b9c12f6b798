/*
 * Supplies the filter-screen texts in two ways: fixed labels are getters that go through Settings2
 * each time they are read, and counted texts are methods that pick an Android plural resource for
 * the count. Every member is open, so a subclass can replace any single text.
 */
package filter.strings

import app.resources2.StringRes
import app.resources2.StringIds
import com.selbero.azimov.Controller
import com.selbero.azimov.Settings2

/**
 * Filter texts, looked up in the settings by key and string resource id,
 * and plural texts formatted for a count.
 */
open class FilterStrings {

    /**
     * The getter has no backing field, so each read repeats the Settings2 lookup and nothing is
     * cached between reads.
     */
    open val title: String
        get() = Settings2.getString("SEMANTICS_filters_title", StringIds.SEMANTICS_filters_title)

    /**
     * getQuantityString picks the plural form for count and also passes count as the format
     * argument, so for 3 the chosen form is filled with 3; it reads resources from Controller's
     * app context on each call.
     */
    open fun getApplyButtonText(count: Int): String =
        Controller.getAppContext().resources.getQuantityString(StringRes.SEMANTICS_filters_apply_button_text, count, count)

    /**
     * Each key string here matches the StringIds name it is paired with, so a new text should keep
     * both in step.
     */
    open val applyAllText: String
        get() = Settings2.getString("SEMANTICS_filters_apply_button_text_all", StringIds.SEMANTICS_filters_apply_button_text_all)

    open val applyNoneText: String
        get() = Settings2.getString("SEMANTICS_filters_apply_button_text_none", StringIds.SEMANTICS_filters_apply_button_text_none)

    open val collapseDescription: String
        get() = Settings2.getString("SEMANTICS_filters_collapse_description", StringIds.SEMANTICS_filters_collapse_description)

    open val collapsedDescription: String
        get() = Settings2.getString("SEMANTICS_filters_collapsed_description", StringIds.SEMANTICS_filters_collapsed_description)

    open val viewErrorSubtitle: String
        get() = Settings2.getString("SEMANTICS_filters_view_error_subtitle", StringIds.SEMANTICS_filters_view_error_subtitle)

    open val emptyViewErrorTitle: String
        get() = Settings2.getString("SEMANTICS_filters_empty_view_error_title", StringIds.SEMANTICS_filters_empty_view_error_title)

    open val expandDescription: String
        get() = Settings2.getString("SEMANTICS_filters_expand_description", StringIds.SEMANTICS_filters_expand_description)

    open val expandedDescription: String
        get() = Settings2.getString("SEMANTICS_filters_expanded_description", StringIds.SEMANTICS_filters_expanded_description)

    open val menuItemTextApplied: String
        get() = Settings2.getString("SEMANTICS_filters_menu_item_text_applied", StringIds.SEMANTICS_filters_menu_item_text_applied)

    open val menuItemTextNotApplied: String
        get() = Settings2.getString("SEMANTICS_filters_menu_item_text_not_applied", StringIds.SEMANTICS_filters_menu_item_text_not_applied)

    open val reset: String
        get() = Settings2.getString("SEMANTICS_filters_reset", StringIds.SEMANTICS_filters_reset)

    open val temporalFilterSubtitle: String
        get() = Settings2.getString("SEMANTICS_filters_temporal_filter_subtitle", StringIds.SEMANTICS_filters_temporal_filter_subtitle)

    /**
     * Same plural lookup as getApplyButtonText, with its own resource, so the description can be
     * worded differently from the shown text.
     */
    open fun getSelectedSubcountDescription(count: Int): String =
        Controller.getAppContext().resources.getQuantityString(StringRes.SEMANTICS_filters_selected_subcount_description, count, count)

    /**
     * Uses a separate plural resource from the description above, while the count is handled the
     * same way.
     */
    open fun getSelectedSubcountText(count: Int): String =
        Controller.getAppContext().resources.getQuantityString(StringRes.SEMANTICS_filters_selected_subcount_text, count, count)
}
