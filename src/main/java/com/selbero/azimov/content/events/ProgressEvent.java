/*
 * One immutable flag; the same class marks both the start and the end, which only inProgress tells
 * apart.
 */
package com.selbero.azimov.content.events;

/**
 * Posted on the event bus when a blocking download starts (true) and when it ends (false), so a
 * screen can show and hide its progress indicator.
 */
public class ProgressEvent {
    public final boolean inProgress;

    public ProgressEvent(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
