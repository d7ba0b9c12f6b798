/*
 * Supplies the schedule filter screen's texts. The title and the all/none apply labels pair a
 * settings key with a StringIds entry through Settings.getString. That lookup runs again on every
 * read, so nothing is cached. The counted apply label comes from a plural resource instead.
 */
package app.schedule.filter

import filter.strings.FilterStrings
import app.resources2.StringIds
import app.resources2.StringRes
import com.selbero.azimov.Controller
import com.selbero.azimov.Settings

class ScheduleFilterStrings : FilterStrings() {
    override val title: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_title", StringIds.SEMANTICS_schedulev2_filters_title)

    override val applyAllText: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_apply_button_text_all", StringIds.SEMANTICS_schedulev2_filters_apply_button_text_all)

    override val applyNoneText: String
        get() = Settings.getString("SEMANTICS_schedulev2_filters_apply_button_text_none", StringIds.SEMANTICS_schedulev2_filters_apply_button_text_none)

    /**
     * count picks the plural form and is also the format argument, so 3 selects the form for 3 and
     * fills in 3.
     */
    override fun getApplyButtonText(count: Int): String {
        return  Controller.getContext().resources.getQuantityString(StringRes.SEMANTICS_schedulev2_filters_apply_button_text, count, count)
    }
}
