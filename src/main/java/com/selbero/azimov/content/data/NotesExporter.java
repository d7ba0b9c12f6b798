/*
 * Passes the share request on to NotesStore, which exports every note.
 */
package com.selbero.azimov.content.data;

import android.app.Activity;

import com.selbero.azimov.content.notes.NotesStore;

/**
 * Shares all of the attendee's notes.
 */
public final class NotesExporter {

    private NotesExporter() {
    }

    public static void export(Activity activity) {
        NotesStore.exportAllNotes(activity);
    }
}
