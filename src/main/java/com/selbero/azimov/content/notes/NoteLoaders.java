/*
 * Builds one loader per note tab: each checks on creation whether the tab's type codes include its
 * own code and otherwise returns an empty loader. Session notes go through EventQueryBuilder by
 * the noted serials; the other kinds query NotesStore on every background load and turn the notes
 * into rows with toCursor.
 */
package com.selbero.azimov.content.notes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.EventQueryBuilder;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.CursorLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loaders of the objects the attendee took notes on, one kind of object each, in the tab of its
 * type code ("e", "et", "v", "a"): the sessions as the schedule's rows (see
 * {@link DateBadge#columns()}), the others as rows of _id (the object), name, subtitle (the note)
 * and rating.
 */
public final class NoteLoaders {

    /** Posted when a note was saved or removed. */
    public static class NoteChangedEvent {
    }

    private NoteLoaders() {
    }

    public static CursorLoader eventNotesLoader(Context context, String[] types) {
        // The check runs once, when the loader is made; types must not be null, since
        // Arrays.asList would throw.
        if (!Arrays.asList(types).contains("e")) {
            return CursorLoader.empty(context);
        }
        // The serials are read now, so a note saved later shows only in a newly built loader.
        List<Long> serials = new ArrayList<>();
        for (NotesStore.Note note : NotesStore.findAll(DateBadge.TYPE)) {
            serials.add(note.id);
        }
        return new EventQueryBuilder().setIds(serials).build();
    }

    public static CursorLoader indexNotesLoader(Context context, String[] types) {
        return notesLoader(context, types, "et", DayBadge.TYPE);
    }

    public static CursorLoader venueNotesLoader(Context context, String[] types) {
        return notesLoader(context, types, "v", Venue.TYPE);
    }

    public static CursorLoader attendeeNotesLoader(Context context, String[] types) {
        return notesLoader(context, types, "a", Attendee.TYPE);
    }

    /**
     * Shares every note.
     */
    public static void exportNotes(Activity activity) {
        NotesStore.exportAllNotes(activity);
    }

    /**
     * The notes on objects of the entity, in the tab whose type codes hold the entity's code.
     */
    private static CursorLoader notesLoader(Context context, final String[] types, String code, final String entity) {
        if (!Arrays.asList(types).contains(code)) {
            return CursorLoader.empty(context);
        }
        // No query is given; loadInBackground reads NotesStore each time it runs, so unlike the
        // session list it picks up new notes on every reload.
        return new CursorLoader(context, null) {
            @Override
            public Cursor loadInBackground() {
                return toCursor(NotesStore.findAll(entity));
            }
        };
    }

    /**
     * Rows keep findAll's newest-first order; name is null when DataObject.create finds no object,
     * and the entity column carries each note's entity name.
     */
    static Cursor toCursor(List<NotesStore.Note> notes) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "subtitle", "rating", "entity"});
        for (NotesStore.Note note : notes) {
            DataObject object = DataObject.create(note.entityName, note.id);
            cursor.addRow(new Object[]{note.id, object == null ? null : object.getName(), note.text, note.rating, note.entityName});
        }
        return cursor;
    }
}
