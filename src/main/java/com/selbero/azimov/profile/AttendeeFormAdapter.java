/*
 * Specialises FormAdapter by building its header row from a one-row in-memory cursor, so the
 * attendee edit section is created without a database query.
 */
package com.selbero.azimov.profile;

import android.database.MatrixCursor;

import com.selbero.azimov.agenda.rows.AttendeeEditSection;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;

import app.interests.sections.DetailSectionFactory;

/**
 * Edit form of an attendee: a header row with the attendee's picture and first and last name
 * fields.
 */
public class AttendeeFormAdapter extends FormAdapter {

    public AttendeeFormAdapter(DetailSectionFactory sectionFactory, FragmentHolder fragmentHolder, DataObject formData) {
        super(sectionFactory, fragmentHolder, formData);
    }

    @Override
    public Section createHeaderRow() {
        // a section row as the details sections read it: _id, title, style, key, style options,
        // value, serial
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "style", "key", "style_options", "value", "serial_ref"}, 1);
        // One row: id 0, empty title and key, the TEXT row style, null style options and value,
        // and the form object's serial under serial_ref.
        cursor.addRow(new Object[]{0, "", RowType.RowKind.TEXT.getStyle(), "", null, null, dataObject.getSerial()});
        // The cursor starts before its first row, so it is moved onto its single row before the
        // section reads it.
        cursor.moveToFirst();
        return new AttendeeEditSection(cursor, fragmentHolder, dataObject);
    }
}
