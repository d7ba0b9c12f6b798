package com.selbero.azimov.agenda.stubs;

/**
 * Posted on the event bus when a new event database starts to download.
 */
public class DownloadStartedEvent {

}
