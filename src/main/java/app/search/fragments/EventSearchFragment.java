/*
 * Searches sessions by the current query and lists them in the alternate time format with no
 * section headers; tapping a row opens its DateBadge. The adapter comes from ProductBase's
 * factory, and loader 100 supplies the cursor from EventContent.searchSessions. onLoadFinished
 * binds that cursor and logs the count as a "session" search, and registration events posted on
 * the Otto bus refresh the visible rows.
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
import app.info.ProductBase;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventContent;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.services.RegistrationEvent;
import com.selbero.azimov.util.CursorLoader;

public class EventSearchFragment
  extends BaseSearchFragment
{
  private EventAdapter adapter = null;
  
  public EventSearchFragment() {}
  
  protected void startLoader(Bundle args)
  {
    getLoaderManager().restartLoader(100, args, this);
  }
  
  protected BaseCursorAdapter createAdapter()
  {
    this.adapter = ProductBase.getInstance().createEventAdapter(getActivity(), null, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // getItemIdFromTag yields -1 when the view carries no usable id, and such taps do nothing.
        long eventId = EventAdapter.getItemIdFromTag(v);
        if (eventId != -1L) {
          new DateBadge(eventId).open();
        }
      }
    });
    this.adapter.setUseAlternateTimeFormat(true);
    this.adapter.setSectionsEnabled(false);
    return this.adapter;
  }
  
  public Drawable getEmptyDrawable()
  {
    return ThemeResources.getDrawableByName("search_empty_event_image", true);
  }
  
  public String getEmptyMessage()
  {
    return LocalizedStrings.getSearchEmptyEventTitle();
  }
  
  public String getEmptyTitle()
  {
    return LocalizedStrings.getSearchEmptyEventSubtitle();
  }
  
  @com.squareup.otto.Subscribe
  public void onRegistrationStateChanged(RegistrationEvent event)
  {
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
  }
  
  protected CursorLoader createLoader(int id, String query)
  {
    if (TextUtils.isEmpty(query)) {
      return CursorLoader.empty(getAppContext());
    }
    if (id == 100) {
      return EventContent.searchSessions(getActivity(), query, -1L, null);
    }
    return null;
  }
  
  public void onLoaderReset(Loader<Cursor> loader)
  {
    if ((this.adapter == null) || (loader.getId() != 100)) {
      return;
    }
    this.adapter.setCursor(null);
  }
  
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
    // The adapter is touched only for id 100, yet the count is logged for any non-null cursor
    // delivered while the fragment is attached.
    if ((!isAdded()) || (cursor == null)) {
      return;
    }
    if (loader.getId() == 100)
    {
      this.adapter.setLoading(false);
      this.adapter.setCursor(cursor);
    }
    trackSearch("session", cursor.getCount());
  }
  
  protected boolean shouldTrackScreen()
  {
    return true;
  }
}
