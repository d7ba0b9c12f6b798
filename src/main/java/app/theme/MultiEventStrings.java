/*
 * Provides the user-visible text for the multi-event list, sort options, empty states, search and
 * section headers. Each getter reads its string resource from the stored context on every call,
 * without caching. Text therefore follows the context's current locale and configuration, and
 * repeated calls repeat the resource lookup. A new instance is cheap to build, because it holds
 * only the context.
 */
package app.theme;

import android.content.Context;

import com.selbero.azimov.StringResourceIds;

public class MultiEventStrings {

  /**
   * Every getter resolves its text through this context, so its configuration decides the language
   * of the text.
   */
  private final Context context;

  public MultiEventStrings(Context context) {
    this.context = context;
  }

  /**
   * Returns the title of the list of all events.
   */
  public String getAllTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_all_title); }

  /**
   * The next four getters give the text for the empty list: button, subtitle and title, plus the
   * title of the recent-events list.
   */
  public String getEmptyButtonLabel() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_empty_button); }

  public String getEmptySubtitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_empty_subtitle); }

  public String getEmptyTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_empty_title); }

  public String getRecentTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_recent_title); }

  /**
   * Titles for the three sort options: alphabetical, date and distance.
   */
  public String getSortAlphabeticalTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_sort_alphabetical_title); }

  public String getSortDateTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_sort_date_title); }

  /**
   * Text that explains why the distance sort asks for a permission.
   */
  public String getSortDistancePermissionRationale() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_sort_distance_permission_rationale); }

  public String getSortDistanceTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_sort_distance_title); }

  public String getRecentEmptySubtitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_recent_empty_subtitle); }

  public String getRecentEmptyTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_list_recent_empty_title); }

  /**
   * Error text shown when a refresh fails.
   */
  public String getRefreshErrorMessage() { return context.getString(StringResourceIds.SEMANTICS_multi_event_refresh_error_message); }

  public String getSearchEmptySubtitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_search_empty_subtitle); }

  public String getSearchEmptyTitle() { return context.getString(StringResourceIds.SEMANTICS_multi_event_search_empty_title); }

  public String getSearchHint() { return context.getString(StringResourceIds.SEMANTICS_multi_event_search_hint); }

  /**
   * Headings for the current, featured, past and upcoming sections.
   */
  public String getSectionCurrent() { return context.getString(StringResourceIds.SEMANTICS_multi_event_section_current); }

  public String getSectionFeatured() { return context.getString(StringResourceIds.SEMANTICS_multi_event_section_featured); }

  public String getSectionPast() { return context.getString(StringResourceIds.SEMANTICS_multi_event_section_past); }

  public String getSectionUpcoming() { return context.getString(StringResourceIds.SEMANTICS_multi_event_section_upcoming); }
}
