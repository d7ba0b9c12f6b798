/*
 * Details row where the user writes a note and an optional star rating for the item, stored in
 * NotesStore under the item's entity name and serial. createContentView inflates the editor, hides
 * the rating bar or the export button as config decides, and loads any stored note through
 * bindNote, which also records it as savedNote. saveNote writes only when the trimmed text or the
 * rating differs from savedNote and may then trigger a session sync; onPause calls it. Export goes
 * through a dialog that offers this note alone or all notes. The row is not attached when the item
 * is the attendee AttendeeManager currently holds.
 */
package com.selbero.azimov.agenda.rows;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.ProductBase;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.notes.NotesStore;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SessionService;
import com.selbero.azimov.util.AppUtils;

public class NotesRow extends DetailsSection implements Lifecycle {

    /**
     * Last stored text and rating, which saveNote uses to skip writes when nothing changed;
     * bindNote replaces it with a found note, and each save updates it.
     */
    private NotesStore.Note savedNote = new NotesStore.Note();

    public NotesRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    /**
     * Reads the current on-screen state and exports it without storing it; unlike saveNote, the
     * text is not trimmed here.
     */
    protected void exportNote() {
        NotesStore.Note note = new NotesStore.Note();

        RatingBar ratingBar = contentView.findViewById(ResourceIds.notesRatingBar);
        // With star rating disabled by config, the bar is hidden and the exported rating is -1
        // instead of the bar's value.
        if (ratingBar.getVisibility() == View.VISIBLE) {
            note.rating = ratingBar.getRating();
        } else {
            note.rating = -1f;
        }
        note.text = ((EditText) contentView.findViewById(ResourceIds.notesEditText)).getText().toString();
        note.id = item.getSerial();
        note.entityName = item.getEntityName();
        NotesStore.exportNotes(getActivity(), new NotesStore.Note[]{note});
    }

    protected void saveNote() {

        // No view has been built yet, so there is nothing to read or save.
        if (contentView == null) {
            return;
        }

        EditText editText = contentView.findViewById(ResourceIds.notesEditText);
        // The rating is read even when the bar is hidden, so a hidden bar still saves its current
        // value.
        float rating = ((RatingBar) contentView.findViewById(ResourceIds.notesRatingBar)).getRating();
        String text = editText.getText().toString().trim();

        if (!savedNote.text.equals(text) || (savedNote.rating != rating)) {
            NotesStore.save(item.getEntityName(), item.getSerial(), text, rating);

            SessionService sessionService = ProductBase.getInstance().getSessionService();
            // Syncs only while the session is active and attendee data has been downloaded.
            if (sessionService.isActive() && AttendeeManager.getInstance().hasDownloaded()) {
                sessionService.sync();
            }

            // Updates the baseline so repeated pauses without edits skip the store.
            savedNote.text = text;
            savedNote.rating = rating;
        }
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // VISIBLE by default; only an Attendee item whose serial matches the current attendee's
        // becomes NOT_ATTACHED.
        Section.SectionVisibility rv = Section.SectionVisibility.VISIBLE;

        if (item instanceof Attendee) {

            DataObject currentAttendee = AttendeeManager.getInstance().getAttendee();
            if (currentAttendee != null) {
                if (currentAttendee.getSerial() == item.getSerial()) {
                    rv = Section.SectionVisibility.NOT_ATTACHED;
                }
            }
        }

        return rv;
    }


    @Override
    protected View createContentView(ViewGroup parent) {

        View rv = LayoutInflater.from(activityRef.get())
                .inflate(LayoutIds.details_notes, parent, false);

        RatingBar rating = rv.findViewById(ResourceIds.notesRatingBar);
        EditText text = rv.findViewById(ResourceIds.notesEditText);
        Button export = rv.findViewById(ResourceIds.notesExportBtn);

        if (AppConfig.isDisableNotesStarRating()) {
            rating.setVisibility(View.GONE);
        } else {
            rating.setVisibility(View.VISIBLE);
        }

        // Loads the stored note into the editor and makes it the baseline for saveNote.
        bindNote(text, rating);

        if (AppConfig.isEnableExportNoteDetail()) {
            export.setText(LocalizedStrings.getNotesExportButtonTitle());

            export.setOnClickListener((View v) -> {

                    FragmentActivity activity = NotesRow.this.getActivity();
                    if (activity != null) {
                        AppUtils.hideKeyboardFromWindow(activity, v.getWindowToken());

                        // The positive choice exports the on-screen note without saving it; the
                        // neutral choice saves first, so the current edits are included when all
                        // notes are exported.
                        new AlertDialog.Builder(activity)
                                .setTitle(StringResourceIds.export_notes)
                                .setCancelable(true)
                                .setPositiveButton(StringResourceIds.export_this_note, (dialog, which) -> exportNote())
                                .setNeutralButton(StringResourceIds.export_all_notes, (dialog, which) -> {
                                        saveNote();
                                        NotesStore.exportAllNotes(activity);
                                    }
                                )
                            .show();
                    }
                }
            );
        } else {
            // When config disables export, the button is hidden and no listener is set.
            export.setVisibility(View.GONE);
        }

        return rv;
    }

    @Override
    public void onPause() {
        // Saves when the screen is left (its host hands the pause on).
        saveNote();
    }

    /**
     * A missing note leaves the localized hint showing and savedNote unchanged.
     */
    protected void bindNote(EditText tv, RatingBar ratingBar) {
        tv.setHint(LocalizedStrings.getNotesPlaceholderText());

        NotesStore.Note note = NotesStore.find(item.getEntityName(), item.getSerial());
        if (note != null) {
            tv.setText(note.text);
            ratingBar.setRating(note.rating);
            savedNote = note;
        }
    }

    // Default Lifecycle

    @Override
    public void onDestroy() {
        // Unlike onPause, these lifecycle calls only delegate to LifecycleUtils.
        LifecycleUtils.onDestroy(this);
    }

    @Override
    public void onCreate(Bundle state) {
        LifecycleUtils.onCreate(this, state);
    }

    @Override
    public boolean allowsBackNavigation() {
        return LifecycleUtils.allowsBackNavigation(this);
    }

    @Override
    public void onLoadState(Bundle state) {
        LifecycleUtils.onLoadState(this, state);
    }

    @Override
    public void onRestoreInstance(Bundle state) {
        LifecycleUtils.onRestoreInstance(this, state);
    }

    @Override
    public void onStart() {
        LifecycleUtils.onStart(this);
    }

    @Override
    public void onStop() {
        LifecycleUtils.onStop(this);
    }

    @Override
    public void onLowMemory() {
        LifecycleUtils.onLowMemory(this);
    }
}
