package com.selbero.azimov.sync;

/**
 * The user's tags were synced with the server.
 */
public class TagsSyncedEvent {
}
