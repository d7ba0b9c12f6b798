package com.selbero.azimov.profile;

import android.database.Cursor;

import com.selbero.azimov.agenda.rows.BaseSectionRow;
import com.selbero.azimov.agenda.rows.FavoriteSection;
import com.selbero.azimov.agenda.rows.FriendsSection;
import com.selbero.azimov.agenda.rows.LinkSection;
import com.selbero.azimov.agenda.rows.NotesRow;
import com.selbero.azimov.agenda.rows.ReminderSection;
import com.selbero.azimov.agenda.rows.TagsSection;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.RowType;

import app.interests.sections.DetailSectionFactory;

/**
 * The detail tile of one data object on its details screen: makes the section (widget) of each
 * row kind the screen shows: the header (picture and name) of any record and the record's data
 * extensions of each other kind; its own sections (favorite, reminders, notes, friends, tags) show
 * where they apply to the record. Products and data types add widgets in subclasses
 * ({@link ScheduleWidgetFactory}).
 */
public class SectionFactory {

    protected final DataObject dataObject;
    protected final FragmentHolder fragmentHolder;
    protected final DetailSectionFactory sectionFactory;
    // the rows of the details page, positioned at the row a widget is made for
    protected Cursor cursor;

    public SectionFactory(DataObject data, FragmentHolder fragmentHolder, DetailSectionFactory sectionFactory) {
        this.dataObject = data;
        this.fragmentHolder = fragmentHolder;
        this.sectionFactory = sectionFactory;
    }

    /**
     * Sets the rows of the details page the widgets are made from.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @return the widget of the row kind, null when this tile has none for it
     */
    protected Section createWidget(RowType.RowKind rowKind) {
        switch (rowKind) {
            case HEADER:
                return new BaseSectionRow(cursor, fragmentHolder, dataObject);
            case SCHEDULE:
                // a meeting's own row
                return null;
            case FAVORITE:
                return new FavoriteSection(cursor, fragmentHolder, dataObject);
            case REMINDER:
                // the reminders of a session (its loader and times are a session's)
                return dataObject instanceof DateBadge ? new ReminderSection(cursor, fragmentHolder, dataObject) : null;
            case NOTES:
                return new NotesRow(cursor, fragmentHolder, dataObject);
            case FRIENDS:
                return new FriendsSection(cursor, fragmentHolder, dataObject);
            case TAGS:
                // an attendee's tags (the tags are kept for attendees only)
                return dataObject instanceof Attendee ? new TagsSection(cursor, fragmentHolder, dataObject) : null;
            default:
                // the record's data extensions of the kind (the row's key)
                return new LinkSection(cursor, fragmentHolder, dataObject);
        }
    }
}
