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
   * Starts empty, so searches logged before setQuery report an empty query.
   */
  protected String query = "";
  
  public BaseSearchFragment() {}
  
  protected abstract BaseCursorAdapter createAdapter();
  
  public abstract Drawable getEmptyDrawable();
  
  public abstract String getEmptyMessage();
  
  public abstract String getEmptyTitle();
  
  protected void setupAdapter(com.commonsware.cwac.merge.MergeAdapter parama) {}
  
  protected void loadContent()
  {
    // Before the view exists there is nothing to bind, so loading waits.
    if (getView() == null) {
      return;
    }
    EmptyView localEmptyView = (EmptyView)getView().findViewById(android.R.id.empty);
    EmptyView.Builder localBuilder = EmptyView.Builder.forView(localEmptyView);
    localBuilder.setTitle(getEmptyTitle());
    localBuilder.setMessage(getEmptyMessage());
    localBuilder.setImage(getEmptyDrawable());
    localBuilder.apply();
    // The empty view is reset to state 0 before the new adapter is attached.
    localEmptyView.setState(0);
    BaseCursorAdapter localBaseCursorAdapter = createAdapter();
    ListView localListView = getListView();
    localListView.setAdapter(localBaseCursorAdapter);
    localListView.setFastScrollEnabled(false);
    // The query from navigation is applied only on the first load, so a reload keeps the current
    // search.
    if (!this.initialized)
    {
      String str = getNav().getSearchQuery();
      if (AppUtils.hasText(str)) {
        applyQuery(new SearchFragment2.SearchQuery(str));
      }
    }
  }
  
  protected int getMinQueryLength()
  {
    return AppConfig.getSearchMinimumCharacterLength();
  }
  
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutIds.listview_with_emptyview, paramViewGroup, false);
  }
  
  public void setInitialized(boolean paramBoolean)
  {
    this.initialized = paramBoolean;
  }
  
  public void setQuery(String paramString)
  {
    this.query = paramString;
    applyQuery(new SearchFragment2.SearchQuery(paramString));
  }
  
  protected void trackSearch(String paramString, int paramInt)
  {
    // The event carries the query last set through setQuery; it stays empty when the query came
    // only from navigation.
    ProductBase.getInstance().getModule(AnalyticsComponent.class).getEventTrackUseCase().track(new SearchEvent(this.query, paramString, paramInt), LoadResultPassthrough.INSTANCE);
  }
}
