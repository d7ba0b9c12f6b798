/*
 * Searches event types (entities) by the current query and lists them without sections or counts;
 * tapping a row opens a DayBadge for its id. Loader 200 builds the search through
 * EventContent.searchEntities with a list of display types to exclude, chosen from the login state
 * and the attendee type filter. onLoadFinished binds the cursor and logs the count as an "entity"
 * search.
 */
package app.search.fragments;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventTypeAdapter;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventContent;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.filters.AttendeeTypeFilter;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.CursorLoader;

public class EventTypeSearchFragment
  extends BaseSearchFragment
{
  private EventTypeAdapter adapter = null;
  
  public EventTypeSearchFragment() {}
  
  protected void startLoader(Bundle args)
  {
    getLoaderManager().restartLoader(200, args, this);
  }
  
  protected BaseCursorAdapter createAdapter()
  {
    this.adapter = new EventTypeAdapter(getActivity(), new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A null tag means the row has no id, and the tap is ignored.
        Long tag = (Long)v.getTag();
        if (tag != null) {
          new DayBadge(tag).open();
        }
      }
    });
    this.adapter.setSectionsEnabled(false);
    return this.adapter;
  }
  
  public Drawable getEmptyDrawable()
  {
    return ThemeResources.getDrawableByName("search_empty_event_type_image", true);
  }
  
  public String getEmptyMessage()
  {
    return LocalizedStrings.getSearchEmptyEventTypeTitle();
  }
  
  public String getEmptyTitle()
  {
    return LocalizedStrings.getSearchEmptyEventTypeSubtitle();
  }
  
  protected CursorLoader createLoader(int id, String query)
  {
    if (TextUtils.isEmpty(query)) {
      return CursorLoader.empty(getAppContext());
    }
    // displayTypes stays null unless a check below sets it. An enabled type filter replaces the
    // config list rather than adding to it: with nothing downloaded and the filter enabled, only
    // the filter's single excluded type is passed.
    String[] displayTypes = null;
    if (id == 200)
    {
      if (!AttendeeManager.getInstance().hasDownloaded()) {
        displayTypes = AppConfig.getExcludedIndexDisplayTypesNonLoggedIn();
      }
      AttendeeTypeFilter typeFilter = new AttendeeTypeFilter();
      if (typeFilter.isEnabled()) {
        displayTypes = new String[] { typeFilter.getExcludedType() };
      }
      return EventContent.searchEntities(getActivity(), query, -1L, null, displayTypes);
    }
    return null;
  }
  
  public void onLoaderReset(Loader<Cursor> loader)
  {
    if ((this.adapter == null) || (loader.getId() != 200)) {
      return;
    }
    this.adapter.setCursor(null);
  }
  
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    if ((!isAdded()) || (cursor == null)) {
      return;
    }
    if (loader.getId() == 200)
    {
      // Counts are hidden again on each load, before the new cursor is bound.
      this.adapter.setCountsVisible(false);
      this.adapter.setLoading(false);
      this.adapter.setCursor(cursor);
    }
    trackSearch("entity", cursor.getCount());
  }
}
