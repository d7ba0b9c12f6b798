/*
 * Provides every text on the surveys screen. Each text is read from Settings under a SEMANTICS_
 * key, with the matching string resource as the default.
 */
package app.surveys

import android.content.Context
import com.selbero.azimov.Settings

/**
 * Default surveys strings.
 */
internal open class DefaultSurveysStrings(private val context: Context) : SurveyScreenConfig {
    /**
     * Each getter runs on every access, so a changed setting shows on the next read. The default
     * resource string is loaded every time, because the argument is evaluated even when the
     * setting exists.
     */
    override val emptyTitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_empty_title", context.getString(R.string.surveys_empty_view_empty_title))
    /**
     * Each key is the resource name with SEMANTICS_ in front; for example,
     * surveys_empty_view_empty_title becomes SEMANTICS_surveys_empty_view_empty_title. Keep the
     * two in step when adding a string.
     */
    override val emptySubtitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_empty_subtitle", context.getString(R.string.surveys_empty_view_empty_subtitle))
    override val emptyErrorTitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_error_title", context.getString(R.string.surveys_empty_view_error_title))
    override val emptyErrorSubtitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_error_subtitle", context.getString(R.string.surveys_empty_view_error_subtitle))
    override val emptyLoginTitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_login_title", context.getString(R.string.surveys_empty_view_login_title))
    override val emptyLoginSubtitle: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_login_subtitle", context.getString(R.string.surveys_empty_view_login_subtitle))
    override val emptyLoginCallToAction: String
        get() = Settings.getString("SEMANTICS_surveys_empty_view_login_call_to_action", context.getString(R.string.surveys_empty_view_login_call_to_action))
    override val detailsSectionTitle: String
        get() = Settings.getString("SEMANTICS_surveys_details_section_title", context.getString(R.string.surveys_details_section_title))
    override val detailsSectionSubtitle: String
        get() = Settings.getString("SEMANTICS_surveys_details_section_subtitle", context.getString(R.string.surveys_details_section_subtitle))
    override val submitButtonTitle: String
        get() = Settings.getString("SEMANTICS_surveys_submit_button_title", context.getString(R.string.surveys_submit_button_title))
    /**
     * The key and the resource here both use the submit_button_submitted_title name, not the
     * property name submittedTitle.
     */
    override val submittedTitle: String
        get() = Settings.getString("SEMANTICS_surveys_submit_button_submitted_title", context.getString(R.string.surveys_submit_button_submitted_title))
}
