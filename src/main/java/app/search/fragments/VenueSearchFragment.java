/*
 * Searches venues by the current query and lists them without section headers; tapping a row opens
 * that Venue. Loader 300 gets its cursor from EventContent.searchVenues with the query as the last
 * argument. onLoadFinished binds that cursor to the LoginAuthenticatorV2 adapter and logs the
 * count as a "venue" search.
 */
package app.search.fragments;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.LocalizedStrings;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.LoginAuthenticatorV2;
import com.selbero.azimov.content.EventContent;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.CursorLoader;

public class VenueSearchFragment
  extends BaseSearchFragment
{
  private LoginAuthenticatorV2 adapter = null;
  
  public VenueSearchFragment() {}
  
  protected void startLoader(Bundle args)
  {
    getLoaderManager().restartLoader(300, args, this);
  }
  
  protected BaseCursorAdapter createAdapter()
  {
    // The adapter takes this fragment itself rather than its activity, unlike the other search
    // lists; a row whose tag is null ignores the tap.
    this.adapter = new LoginAuthenticatorV2(this, v -> {
      Long tag = (Long)v.getTag();
      if (tag != null) {
        new Venue(tag).open();
      }
    });
    this.adapter.setSectionsEnabled(false);
    return this.adapter;
  }
  
  public Drawable getEmptyDrawable()
  {
    return ThemeResources.getDrawableByName("search_empty_venue_image", true);
  }
  
  public String getEmptyMessage()
  {
    return LocalizedStrings.getSearchEmptyVenueTitle();
  }
  
  public String getEmptyTitle()
  {
    return LocalizedStrings.getSearchEmptyVenueSubtitle();
  }
  
  protected CursorLoader createLoader(int id, String query)
  {
    // An empty or null query yields an empty cursor without any search.
    if (TextUtils.isEmpty(query)) {
      return CursorLoader.empty(getAppContext());
    }
    if (id == 300) {
      return EventContent.searchVenues(getActivity(), "", "", query);
    }
    return null;
  }
  
  public void onLoaderReset(Loader<Cursor> loader)
  {
    if ((this.adapter == null) || (loader.getId() != 300)) {
      return;
    }
    this.adapter.setCursor(null);
  }
  
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    // Loads that finish after the fragment is detached, or that bring a null cursor, change
    // nothing and are not logged.
    if ((!isAdded()) || (cursor == null)) {
      return;
    }
    if (loader.getId() == 300)
    {
      this.adapter.setLoading(false);
      this.adapter.setCursor(cursor);
    }
    trackSearch("venue", cursor.getCount());
  }
}
