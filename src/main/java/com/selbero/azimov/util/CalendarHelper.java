/*
 * Writes schedule items into the device calendar through CalendarContract. Each entry is tagged
 * with the app's package, and the calendar and event ids are recorded on the item so the entry can
 * later be deleted or opened. The "all" operations draw their items from a static ItemSource and
 * see an empty list until one is set. Preferences remember the add-all choice and the last
 * reminder applied to all. Add, remove and reminder calls run on the calling thread and invoke
 * their callback once at the end, even when nothing was written.
 */
package com.selbero.azimov.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ImageView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.ItemState;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.services.AlarmReceiver;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Puts schedule items into the device's calendar and takes them out again, keeps their
 * reminders, and schedules the app's own reminder alarms. Calendar entries the app makes carry
 * the app's package, so "remove all" finds them without a list.
 * <p>
 * The calendar calls need the calendar permissions; the screens ask for them first.
 */
public final class CalendarHelper {

    /** Hears that items were added to the calendar. */
    public interface AddCallback {
        void onComplete();
    }

    /** Hears that items were taken out of the calendar. */
    public interface RemoveCallback {
        void onComplete();
    }

    /** Hears that a reminder was applied. */
    public interface ReminderCallback {
        void onComplete();
    }

    /**
     * Gives the items that "all" stands for (the attendee's schedule).
     */
    public interface ItemSource {
        List<ItemState> getAllItems();
    }

    static final String PREF_ADD_ALL = "calendar_add_all";
    static final String PREF_DEFAULT_REMINDER = "calendar_default_reminder";

    /**
     * Static and unsynchronized; allItems reads it once into a local, so one call works on one
     * consistent source.
     */
    private static ItemSource itemSource;

    private CalendarHelper() {
    }

    /**
     * Sets the source of the items that the "all" operations work on.
     */
    public static void setItemSource(ItemSource source) {
        itemSource = source;
    }

    private static List<ItemState> allItems() {
        ItemSource source = itemSource;
        List<ItemState> items = source != null ? source.getAllItems() : null;
        // A missing source and a null list both become an empty list, so callers can loop without
        // null checks.
        return items != null ? items : Collections.<ItemState>emptyList();
    }

    /**
     * @return whether the user chose to add all items (true) or remove all (false); null when
     * the user never chose either
     */
    public static Boolean getAddAllToCalendar() {
        Prefs prefs = Prefs.getInstance();
        // Checking contains first tells never chosen (null) apart from a stored false.
        return prefs.contains(PREF_ADD_ALL) ? prefs.get(PREF_ADD_ALL, false) : null;
    }

    public static void setAddAllToCalendar(boolean addAll) {
        Prefs.getInstance().put(PREF_ADD_ALL, addAll);
    }

    /**
     * @return the reminder last applied to all items, in minutes before the start; 0 for none
     */
    public static int getDefaultReminder() {
        return Prefs.getInstance().get(PREF_DEFAULT_REMINDER, 0);
    }

    /**
     * Shows on the reminder button whether the item has a reminder (the button is selected).
     */
    public static void updateReminderButton(ItemState state, ImageView button) {
        if (button != null) {
            button.setSelected(state != null && state.hasReminder());
        }
    }

    /**
     * Shows on the reminder button whether the session has a reminder (the button is selected).
     */
    public static void updateReminderButton(com.selbero.azimov.content.DateBadge.EventInfoBuilder eventInfo, ImageView button) {
        if (button != null) {
            button.setSelected(eventInfo != null && eventInfo.isReminderSet());
        }
    }

    public static void applyReminderIcon(ItemState state, ImageView button) {
        updateReminderButton(state, button);
    }

    /**
     * Sets the reminder of every item (of the schedule) and keeps it as the default.
     */
    public static void applyReminderToAll(Activity activity, int offsetInMinutes, ReminderCallback callback) {
        // The offset is stored before the loop, so it becomes the default even when there are no
        // items.
        Prefs.getInstance().put(PREF_DEFAULT_REMINDER, offsetInMinutes);
        for (ItemState item : allItems()) {
            // A positive offset sets the reminder on each item; zero or a negative offset cancels
            // it instead.
            if (offsetInMinutes > 0) {
                item.setReminder(offsetInMinutes);
            } else {
                item.cancelReminder(true);
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @SuppressLint("MissingPermission")
    public static void addToCalendar(Activity activity, AddCallback callback, List<ItemState> items) {
        // -1 means no writable calendar or no calendar permission; nothing is inserted then, but
        // the callback still runs.
        long calendarId = findCalendar(activity);
        if (calendarId >= 0 && items != null) {
            for (ItemState item : items) {
                // Items that report being in the calendar are skipped, so they get no second
                // entry.
                if (!item.isInCalendar()) {
                    insertEvent(activity, calendarId, item);
                }
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void addAllToCalendar(Activity activity, AddCallback callback) {
        addToCalendar(activity, callback, allItems());
    }

    @SuppressLint("MissingPermission")
    public static void removeFromCalendar(Activity activity, RemoveCallback callback, List<ItemState> items) {
        if (items != null) {
            for (ItemState item : items) {
                long eventId = item.getCalendarEventId();
                // Only a positive id is deleted, but every item is reset to calendar 0 and event
                // -1 so it no longer points at an entry.
                if (eventId > 0) {
                    activity.getContentResolver().delete(
                            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                }
                item.setCalendarEvent(0, -1);
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Takes every entry the app made out of the calendar, and forgets them on the items.
     */
    @SuppressLint("MissingPermission")
    public static void removeAllFromCalendar(Activity activity, RemoveCallback callback) {
        // Deletes by the package tag across all calendars, so entries for items the source no
        // longer returns are removed too; only the current items are reset.
        activity.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CUSTOM_APP_PACKAGE + " = ?", new String[]{activity.getPackageName()});
        for (ItemState item : allItems()) {
            item.setCalendarEvent(0, -1);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * @return true when the calendar holds the entry and it is not deleted
     */
    @SuppressLint("MissingPermission")
    public static boolean eventExists(long eventId) {
        // Non-positive ids, such as the -1 that removal stores, are answered without a query.
        if (eventId <= 0) {
            return false;
        }
        ContentResolver resolver = Controller.getAppContext().getContentResolver();
        try (Cursor cursor = resolver.query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                new String[]{CalendarContract.Events.DELETED}, null, null, null)) {
            // DELETED is 1 for rows marked for deletion but not yet synced away, so only 0 counts.
            // No row or a null cursor gives false, and a missing permission is caught as false.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * @return the display name of the calendar the item's entry is in, or null
     */
    @SuppressLint("MissingPermission")
    public static String getCalendarName(Activity activity, ItemState item) {
        // Looks up the calendar id recorded by insertEvent for its display name; no id, no row or
        // no permission gives null.
        if (item == null || item.getCalendarId() <= 0) {
            return null;
        }
        try (Cursor cursor = activity.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, item.getCalendarId()),
                new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Opens the item's calendar entry in the calendar app.
     */
    public static void openInCalendar(Activity activity, ItemState item) {
        if (item == null || item.getCalendarEventId() <= 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, item.getCalendarEventId()));
        // resolveActivity checks that some app handles the view intent, so nothing happens when
        // none would.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Schedules the app's reminder notification of an item at the time.
     *
     * @param dataObjectId the item's id, which also tells its alarms apart
     * @param name         the notification's title
     * @param when         the notification's text: when the item takes place
     * @param time         when to remind, in milliseconds since the epoch
     */
    public static void scheduleReminder(long dataObjectId, String name, String when, long time) {
        Context context = Controller.getAppContext();
        // The id, narrowed to int, is both the broadcast's request code and an extra, so each item
        // keeps its own pending intent.
        int requestCode = (int) dataObjectId;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("title", name);
        intent.putExtra("subtitle", when);
        // FLAG_UPDATE_CURRENT refreshes the title and time text of an existing intent for the same
        // id, and FLAG_IMMUTABLE sets the mutability that newer Android versions require.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            // Setting an alarm for the same pending intent replaces the earlier one, so
            // rescheduling an item moves its reminder; RTC_WAKEUP takes wall-clock milliseconds
            // and wakes the device.
            alarms.set(AlarmManager.RTC_WAKEUP, time, pending);
        }
    }

    /**
     * @return the first calendar the app may write to, or -1 when there is none
     */
    @SuppressLint("MissingPermission")
    static long findCalendar(Context context) {
        // Only calendars with contributor access or higher can take new events, and sorting
        // IS_PRIMARY descending puts a primary calendar first when there is one.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (SecurityException e) {
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    private static void insertEvent(Context context, long calendarId, ItemState item) {
        Date start = item.getStartDate();
        // An item without a start date gets no entry and keeps its calendar fields unchanged.
        if (start == null) {
            return;
        }
        // A missing end makes a zero-length entry at the start time.
        Date end = item.getEndDate() != null ? item.getEndDate() : start;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, item.getName());
        values.put(CalendarContract.Events.DESCRIPTION, item.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, item.getLocation());
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        // DTSTART and DTEND are epoch milliseconds; the time zone names the device's default zone
        // for display.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // This package tag is what removeAllFromCalendar deletes by.
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // A failed insert leaves the item without an event id and adds no reminder.
        if (uri == null) {
            return;
        }
        long eventId = ContentUris.parseId(uri);
        // The item's reminder minutes become an alert reminder on the new event, using the id
        // parsed from the returned URI.
        if (item.hasReminder()) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, item.getReminder());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        // The ids are recorded last, only after a successful insert, and the calendar id is
        // narrowed to int for storage.
        item.setCalendarEvent((int) calendarId, eventId);
    }
}
