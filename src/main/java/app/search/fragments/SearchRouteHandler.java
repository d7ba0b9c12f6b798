package app.search.fragments;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.services.AttendeeManager;

public class SearchRouteHandler
  implements SearchRouteResolver
{
  public SearchRouteHandler() {}
  
  public SearchFragment resolve(Nav paramNav)
  {
    if ("/search_results".equals(paramNav.getPath()))
    {
      // Search type codes: "e" events, "et" event types, "v" venues, "a" attendees
      String searchType = paramNav.getSearchType();
      int i = -1;
      // The switch on hashCode is then confirmed with equals, since different strings can share a
      // hash.
      switch (searchType.hashCode())
      {
      default: 
        break;
      case 3247: 
        if (searchType.equals("et")) {
          i = 1;
        }
        break;
      case 118: 
        if (searchType.equals("v")) {
          i = 2;
        }
        break;
      case 101: 
        if (searchType.equals("e")) {
          i = 0;
        }
        break;
      case 97: 
        if (searchType.equals("a")) {
          i = 3;
        }
        break;
      }
      if (i == 0) {
        return new EventSearchFragment();
      }
      if (i == 1) {
        return new EventTypeSearchFragment();
      }
      if (i == 2) {
        return new VenueSearchFragment();
      }
      // Attendee search exists only when the attendee database is ready and syncing is allowed;
      // otherwise null is returned.
      if (i == 3)
      {
        AttendeeManager attendeeManager = AttendeeManager.getInstance();
        if ((attendeeManager.isDbReady()) && (attendeeManager.canSyncAttendees())) {
          return new AttendeeSearchFragment();
        }
      }
    }
    // Null means this route is not a known search, including an unknown type code.
    return null;
  }
}
