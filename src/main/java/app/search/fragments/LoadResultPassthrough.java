/*
 * Stateless singleton Kotlin one-argument function that trackSearch hands to the event tracking
 * use case with each SearchEvent.
 */
package app.search.fragments;

import app.search.analytics.SearchEvent;
import kotlin.jvm.functions.Function1;

// Hands the logged search event back unchanged.
public final class LoadResultPassthrough
  implements Function1
{
  public static final LoadResultPassthrough INSTANCE = new LoadResultPassthrough();
  
  private LoadResultPassthrough() {}
  
  @Override
  public final Object invoke(Object event)
  {
    return (SearchEvent)event;
  }
}
