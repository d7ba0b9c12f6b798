package com.selbero.azimov.agenda.stubs;

/**
 * Posted on the event bus to have pagers read their tab titles again.
 */
public class RefreshPagerTitlesEvent {

}
