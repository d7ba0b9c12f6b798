package app.search.fragments;

import app.search.analytics.SearchEvent;
import m.i0.c.l_2;

// Hands the logged search event back unchanged.
public final class LoadResultPassthrough
  implements l_2
{
  /**
   * Shared instance; the class holds no state, so one object serves every logging call.
   */
  public static final LoadResultPassthrough INSTANCE = new LoadResultPassthrough();
  
  private LoadResultPassthrough() {}
  
  @Override
  public final Object a(Object paramObject)
  {
    // Throws ClassCastException if the logger hands over anything but a SearchEvent.
    SearchEvent localSearchEvent = (SearchEvent)paramObject;
    return localSearchEvent;
  }
}
