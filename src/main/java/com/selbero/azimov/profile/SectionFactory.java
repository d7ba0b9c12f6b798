/*
 * Maps each row kind of a details page to the Section that shows it for one record. A caller sets
 * the cursor, positioned on the row being built, then calls createWidget with that row's kind.
 * Most kinds are filtered by the record's type (DateBadge, DayBadge, Venue, Attendee) and return
 * null when they do not apply. Kinds configured by the record's data extensions get a copied
 * one-row cursor from withDataExtension, with style_options replaced by that extension's value.
 */
package com.selbero.azimov.profile;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.List;

import com.selbero.azimov.ads.AnswerRegistry;
import com.selbero.azimov.agenda.rows.AttendeeEditSection;
import com.selbero.azimov.agenda.rows.AvailabilitySection;
import com.selbero.azimov.agenda.rows.BaseSectionRow;
import com.selbero.azimov.agenda.rows.CategoryHeaderSection;
import com.selbero.azimov.agenda.rows.EditableDataSection;
import com.selbero.azimov.agenda.rows.EventListSection3;
import com.selbero.azimov.agenda.rows.EventSection2;
import com.selbero.azimov.agenda.rows.FavoriteListSection;
import com.selbero.azimov.agenda.rows.FavoriteSection;
import com.selbero.azimov.agenda.rows.FriendsSection;
import com.selbero.azimov.agenda.rows.IndexSection;
import com.selbero.azimov.agenda.rows.LaunchAppSection;
import com.selbero.azimov.agenda.rows.LinkSection;
import com.selbero.azimov.agenda.rows.MeridianMapRow;
import com.selbero.azimov.agenda.rows.MessagesSection;
import com.selbero.azimov.agenda.rows.NotesRow;
import com.selbero.azimov.agenda.rows.PlaceholderSection;
import com.selbero.azimov.agenda.rows.PollsSection;
import com.selbero.azimov.agenda.rows.ReminderSection;
import com.selbero.azimov.agenda.rows.ShareSection;
import com.selbero.azimov.agenda.rows.TagsSection;
import com.selbero.azimov.agenda.rows.VenueListSection;
import com.selbero.azimov.agenda.rows.VenueMapSection;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.content.Venue;

import app.info.ProductBase;
import app.interests.sections.DetailSectionFactory;
import app.screen.registry.ScreenComponentWithRegistry;
import app.screen.registry.ScreenFactory;

/**
 * The detail tile of one data object on its details screen: makes the section (widget) of each
 * row kind the screen shows: the header (picture and name) of any record and the record's data
 * extensions of each other kind; its own sections (favorite, reminders, notes, friends, tags) and
 * those of the related records (speakers, venue, sessions, agenda, live stream and polls,
 * favorites) show where
 * they apply to the record; an attendee opened for editing edits its data extensions. Products
 * and data types add widgets in subclasses ({@link ScheduleWidgetFactory}).
 */
public class SectionFactory {

    protected final DataObject dataObject;
    protected final FragmentHolder fragmentHolder;
    protected final DetailSectionFactory sectionFactory;
    // the rows of the details page, positioned at the row a widget is made for
    protected Cursor cursor;

    /**
     * The cursor is not set here: setCursor must run before createWidget or withDataExtension,
     * which both read it.
     */
    public SectionFactory(DataObject data, FragmentHolder fragmentHolder, DetailSectionFactory sectionFactory) {
        this.dataObject = data;
        this.fragmentHolder = fragmentHolder;
        this.sectionFactory = sectionFactory;
    }

    /**
     * Sets the rows of the details page the widgets are made from.
     */
    public void setCursor(Cursor cursor) {
        // The cursor is held, not copied, so moving it elsewhere changes which row later widgets
        // read.
        this.cursor = cursor;
    }

    /**
     * @return the widget of the row kind, null when this tile has none for it
     */
    protected Section createWidget(RowType.RowKind rowKind) {
        // Every case returns and none falls through, so each kind yields exactly one widget or
        // null.
        switch (rowKind) {
            case HEADER:
                // an attendee opened for editing (its route's "editing" flag) is headed by the form
                // of its name
                if (isEditedAttendee()) {
                    // The editing form replaces the plain header only for an attendee in editing
                    // mode; every other record, and an attendee viewed normally, gets a
                    // BaseSectionRow.
                    return new AttendeeEditSection(cursor, fragmentHolder, dataObject);
                }
                return new BaseSectionRow(cursor, fragmentHolder, dataObject);
            case ACTION_LAUNCH:
                // the data extension's value holds the section's style options (package_name, title)
                Cursor launch = withDataExtension(rowKind);
                return launch != null ? new LaunchAppSection(launch, fragmentHolder, dataObject) : null;
            // Both conditions must hold; the extension is only checked for presence, and the
            // section gets the original cursor, not the copy.
            case CATEGORY_HEADER:
                // a session's (it reads the session's category)
                return dataObject instanceof DateBadge && withDataExtension(rowKind) != null
                        ? new CategoryHeaderSection(cursor, fragmentHolder, dataObject) : null;
            case DEEP_MAP:
                // A missing extension means no map at all, even when map screens are registered.
                if (withDataExtension(rowKind) == null) {
                    return null;
                }
                // the detail map of the first map screen registered (the deep map's), as the map
                // screen shows its regions; the meridian map without one
                List<ScreenFactory> maps = ProductBase.getInstance().getComponent(ScreenComponentWithRegistry.class)
                        .getRegistry().getAllFactories();
                return maps.isEmpty() ? new MeridianMapRow(cursor, fragmentHolder, dataObject)
                        : maps.get(0).createViewItem(cursor, fragmentHolder, dataObject);
            // Returns null for every record, so this tile never shows this kind.
            case SCHEDULE:
                // a meeting's own row
                return null;
            // FAVORITE, NOTES, FRIENDS and FEEDBACK have no type check and are built for every
            // record.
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
            case INDEX:
                // a session's index entries (its speakers), an index entry's related entries
                return dataObject instanceof DateBadge || dataObject instanceof DayBadge
                        ? new IndexSection(cursor, fragmentHolder, dataObject) : null;
            case VENUES:
                // a session's venue, a venue's inner venues
                return dataObject instanceof DateBadge || dataObject instanceof Venue
                        ? new VenueListSection(cursor, fragmentHolder, dataObject) : null;
            case VENUE_DIRECTIONS:
                return dataObject instanceof DateBadge ? new VenueMapSection(cursor, fragmentHolder, dataObject) : null;
            case SESSIONS:
                // an index entry's and a venue's sessions, the other sessions of a session's categories
                return dataObject instanceof DateBadge || dataObject instanceof DayBadge || dataObject instanceof Venue
                        ? new EventListSection3(cursor, fragmentHolder, dataObject) : null;
            case AGENDA:
                // the attendee's own agenda (its query is the signed-in attendee's)
                return dataObject instanceof Attendee ? new EventSection2(cursor, fragmentHolder, dataObject) : null;
            case SHARED_SCHEDULE:
                // the schedule a friend shares
                return dataObject instanceof Attendee ? new PlaceholderSection(cursor, fragmentHolder, dataObject) : null;
            case LIVE_STREAM:
                // a session's live stream and live polls, a login placeholder while logged out
                return dataObject instanceof DateBadge ? new MessagesSection(cursor, fragmentHolder, dataObject) : null;
            case SESSION_LIVE_POLLS:
                return dataObject instanceof DateBadge ? new PollsSection(cursor, fragmentHolder, dataObject) : null;
            case FAVORITES:
                // the favorite sessions or venues
                return dataObject instanceof DateBadge || dataObject instanceof Venue
                        ? new FavoriteListSection(cursor, fragmentHolder, dataObject) : null;
            case SHARE:
                // the data extension's value holds the kinds of the share rows ({"share": [...]})
                Cursor share = withDataExtension(rowKind);
                return share != null ? new ShareSection(share, fragmentHolder, dataObject) : null;
            // A new AnswerRegistry is made for every feedback section, so no two sections share
            // one.
            case FEEDBACK:
                // the record's feedback sets, a session's while its feedback is open
                return new AvailabilitySection(cursor, fragmentHolder, dataObject, new AnswerRegistry());
            default:
                // the record's data extensions of the kind (the row's key); an attendee opened for
                // editing edits those it has (an editable section shows a field even without rows)
                if (isEditedAttendee() && dataObject.getDataExt(rowKind.getStyle()) != null) {
                    return new EditableDataSection(cursor, fragmentHolder, dataObject);
                }
                // Any kind not listed above falls back to a link section for every record type, so
                // an unlisted kind is never dropped here.
                return new LinkSection(cursor, fragmentHolder, dataObject);
        }
    }

    /**
     * @return whether the record is an attendee opened for editing (its route's "editing" flag)
     */
    private boolean isEditedAttendee() {
        // A null route reads as not editing.
        return dataObject instanceof Attendee && fragmentHolder.getNav() != null && fragmentHolder.getNav().isEditing();
    }

    /**
     * @return the widget's row with the record's data extension of the kind (its value) as the
     * row's style options, or null when the record has no data extension of the kind
     */
    protected Cursor withDataExtension(RowType.RowKind rowKind) {
        String value = dataObject.getDataExt(rowKind.getStyle());
        if (value == null) {
            return null;
        }
        // A copy with the same columns as the current row, so the shared cursor keeps its position
        // and its own style_options for other widgets.
        MatrixCursor row = new MatrixCursor(cursor.getColumnNames(), 1);
        Object[] values = new Object[cursor.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            // Every column is copied as text, so the numeric columns become strings and null
            // columns stay null. For example, (2, "", s, s, null, null, 2) becomes ("2", "", s, s,
            // v, null, "2") with v the extension's value.
            values[i] = cursor.getString(i);
        }
        // getColumnIndex gives -1 for a missing column, so the cursor must carry a style_options
        // column, as the details host's rows do.
        values[cursor.getColumnIndex("style_options")] = value;
        row.addRow(values);
        // Positioned on its only row, so the section can read it without moving it.
        row.moveToFirst();
        return row;
    }
}
