/*
 * Searches attendees by the current query and shows them in a list whose rows open the tapped
 * attendee. BaseSearchFragment builds the empty view and calls createAdapter. startLoader then
 * restarts loader 400, createLoader supplies its cursor, and onLoadFinished hands that cursor to
 * the adapter and logs the result count.
 */
package app.search.fragments;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.config.LocalizedStrings;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.ListAdapter2;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Navigator;

public class AttendeeSearchFragment
  extends BaseSearchFragment
{
  private ListAdapter2 adapter;
  
  public AttendeeSearchFragment() {}
  
  protected void startLoader(Bundle args)
  {
    // restartLoader drops any running load under id 400 and starts a new one with args, so only
    // the latest query's results arrive; every callback here filters on this same id.
    getLoaderManager().restartLoader(400, args, this);
  }
  
  protected BaseCursorAdapter createAdapter()
  {
    this.adapter = new ListAdapter2(getActivity(), new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The row's tag holds the attendee id; a null tag means there is no id and the tap is
        // ignored.
        Long tag = (Long)v.getTag();
        if (tag != null) {
          Navigator.navigateTo(new Attendee(tag.longValue()));
        }
      }
    });
    return this.adapter;
  }
  
  public Drawable getEmptyDrawable()
  {
    return ThemeResources.getDrawableByName("search_empty_attendee_image", true);
  }
  
  public String getEmptyMessage()
  {
    return LocalizedStrings.getSearchEmptyAttendeeTitle();
  }
  
  public String getEmptyTitle()
  {
    return LocalizedStrings.getSearchEmptyAttendeeSubtitle();
  }
  
  protected CursorLoader createLoader(int id, String query)
  {
    if (TextUtils.isEmpty(query)) {
      return CursorLoader.empty(getAppContext());
    }
    if (id == 400) {
      return Attendee.search(getContext(), query);
    }
    return null;
  }
  
  public void onLoaderReset(Loader<Cursor> loader)
  {
    if ((this.adapter == null) || (loader.getId() != 400)) {
      return;
    }
    this.adapter.setCursor(null);
  }
  
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    // Results that arrive after the fragment is detached, or a null cursor, are dropped before
    // they reach the adapter or analytics.
    if ((!isAdded()) || (cursor == null)) {
      return;
    }
    if (loader.getId() == 400)
    {
      this.adapter.setLoading(false);
      this.adapter.setCursor(cursor);
    }
    trackSearch("attendee", cursor.getCount());
  }
}
