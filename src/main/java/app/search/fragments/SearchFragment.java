/*
 * Fragment host that takes a search query and a flag that stops reuse of the navigation query.
 */
package app.search.fragments;

import com.selbero.azimov.callbacks.FragmentHost;

public abstract interface SearchFragment
  extends FragmentHost
{
  public abstract void setInitialized(boolean initialized);
  
  public abstract void setQuery(String query);
}
