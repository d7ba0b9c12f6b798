/*
 * Shared base for the search result lists. It inflates a list with an empty view, lets each
 * subclass supply the empty-state text, the image and its cursor adapter, and applies a query
 * either from navigation on first load or from setQuery. Subclasses report their result counts
 * through trackSearch, which pairs each count with the stored query.
 */
package app.search.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import analytics.AnalyticsComponent;
import app.config.AppConfig;
import app.info.ProductBase;
import app.search.analytics.SearchEvent;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.fragments.SearchFragment2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.emptyview.EmptyView;

public abstract class BaseSearchFragment
  extends SearchFragment2
  implements SearchFragment
{
  protected boolean initialized = false;
  /**
   * Only setQuery writes this field, so trackSearch reports "" for a query applied from navigation
   * in loadContent.
   */
  protected String query = "";
  
  public BaseSearchFragment() {}
  
  protected abstract BaseCursorAdapter createAdapter();
  
  public abstract Drawable getEmptyDrawable();
  
  public abstract String getEmptyMessage();
  
  public abstract String getEmptyTitle();
  
  protected void setupAdapter(com.commonsware.cwac.merge.MergeAdapter adapter) {}
  
  protected void loadContent()
  {
    if (getView() == null) {
      return;
    }
    EmptyView emptyView = (EmptyView)getView().findViewById(android.R.id.empty);
    EmptyView.Builder builder = EmptyView.Builder.forView(emptyView);
    builder.setTitle(getEmptyTitle());
    builder.setMessage(getEmptyMessage());
    builder.setImage(getEmptyDrawable());
    builder.apply();
    emptyView.setState(EmptyView.STATE_EMPTY);
    // A new adapter is built on each call, and it replaces the one the subclass keeps in its
    // field.
    BaseCursorAdapter adapter = createAdapter();
    ListView listView = getListView();
    listView.setAdapter(adapter);
    listView.setFastScrollEnabled(false);
    // The navigation query is applied only while initialized is false. setInitialized is its only
    // writer here, so the caller decides when later loads stop reusing that query.
    if (!this.initialized)
    {
      String navQuery = getNav().getSearchQuery();
      if (AppUtils.hasText(navQuery)) {
        applyQuery(new SearchFragment2.SearchQuery(navQuery));
      }
    }
  }
  
  protected int getMinQueryLength()
  {
    return AppConfig.getSearchMinimumCharacterLength();
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(LayoutIds.listview_with_emptyview, container, false);
  }
  
  public void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }
  
  public void setQuery(String query)
  {
    this.query = query;
    applyQuery(new SearchFragment2.SearchQuery(query));
  }
  
  protected void trackSearch(String searchType, int resultCount)
  {
    ProductBase.getInstance().getModule(AnalyticsComponent.class).getEventTrackUseCase().track(new SearchEvent(this.query, searchType, resultCount), LoadResultPassthrough.INSTANCE);
  }
}
