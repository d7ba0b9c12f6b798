/*
 * Maps a navigation target to a new search fragment. Only the "/search_results" path is handled,
 * and its search type code selects one of four fragment classes. Unknown codes, other paths, and
 * attendee searches whose data is not ready or cannot sync all yield null.
 */
package app.search.fragments;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.services.AttendeeManager;

public class SearchRouteHandler
  implements SearchRouteResolver
{
  public SearchRouteHandler() {}
  
  public SearchFragment resolve(Nav nav)
  {
    if ("/search_results".equals(nav.getPath()))
    {
      // Search type codes: "e" events, "et" event types, "v" venues, "a" attendees
      String searchType = nav.getSearchType();
      int typeIndex = -1;
      // Each case value is the String.hashCode of the code its branch then checks with equals; for
      // example, "et" is 101*31+116 = 3247. The equals check rules out other strings that share
      // the hash, and for those typeIndex stays at -1.
      switch (searchType.hashCode())
      {
      default: 
        break;
      case 3247: 
        if (searchType.equals("et")) {
          typeIndex = 1;
        }
        break;
      case 118: 
        if (searchType.equals("v")) {
          typeIndex = 2;
        }
        break;
      case 101: 
        if (searchType.equals("e")) {
          typeIndex = 0;
        }
        break;
      case 97: 
        if (searchType.equals("a")) {
          typeIndex = 3;
        }
        break;
      }
      if (typeIndex == 0) {
        return new EventSearchFragment();
      }
      if (typeIndex == 1) {
        return new EventTypeSearchFragment();
      }
      if (typeIndex == 2) {
        return new VenueSearchFragment();
      }
      if (typeIndex == 3)
      {
        AttendeeManager attendeeManager = AttendeeManager.getInstance();
        if ((attendeeManager.isDbReady()) && (attendeeManager.canSyncAttendees())) {
          return new AttendeeSearchFragment();
        }
      }
    }
    return null;
  }
}
