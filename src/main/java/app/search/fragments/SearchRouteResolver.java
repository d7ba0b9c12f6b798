/*
 * Picks the search fragment to show for a navigation target.
 */
package app.search.fragments;

import com.selbero.azimov.agenda.Nav;

public abstract interface SearchRouteResolver
{
  public abstract SearchFragment resolve(Nav nav);
}
