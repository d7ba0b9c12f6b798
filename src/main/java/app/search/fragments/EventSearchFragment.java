package app.search.fragments;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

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
  
  protected void startLoader(Bundle paramBundle)
  {
    getLoaderManager().restartLoader(100, paramBundle, this);
  }
  
  protected BaseCursorAdapter createAdapter()
  {
    this.adapter = ProductBase.getInstance().createEventAdapter(getActivity(), (Cursor)null, (View.OnClickListener)new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        long l = EventAdapter.getItemIdFromTag(paramAnonymousView);
        // -1 marks a row with no event id, and such clicks are ignored.
        if (l != -1L) {
          new DateBadge(l).open();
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
  
  /**
   * Redraws rows when registration state changes, since the list shows that state; nothing happens
   * before the adapter exists.
   */
  @com.squareup.otto.Subscribe
  public void onRegistrationStateChanged(RegistrationEvent paramRegistrationStateEvent)
  {
    BaseAdapter localAdapter = this.adapter;
    if (localAdapter != null) {
      localAdapter.notifyDataSetChanged();
    }
  }
  
  protected CursorLoader createLoader(int paramInt, String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return CursorLoader.empty(getAppContext());
    }
    if (paramInt == 100) {
      // -1 and null are passed as the remaining search arguments unchanged.
      return EventContent.searchSessions(getActivity(), paramString, -1L, null);
    }
    return null;
  }
  
  public void onLoaderReset(Loader<Cursor> paramLoader)
  {
    // Resets from other loader ids, or before the adapter exists, are ignored.
    if ((this.adapter == null) || (paramLoader.getId() != 100)) {
      return;
    }
    this.adapter.setCursor(null);
  }
  
  public void onLoadFinished(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    // Late results after detach, and null cursors, are discarded with no tracking.
    if ((!isAdded()) || (paramCursor == null)) {
      return;
    }
    if (paramLoader.getId() == 100)
    {
      this.adapter.setLoading(false);
      this.adapter.setCursor(paramCursor);
    }
    // Logged as "session" with the cursor's row count, whatever the loader id.
    trackSearch("session", paramCursor.getCount());
  }
  
  protected boolean shouldTrackScreen()
  {
    return true;
  }
}
