package com.selbero.azimov.ui.session;

/**
 * The counts of a session's live stream (messages, polls) changed.
 */
public class CountsChangedEvent {
}
