package com.selbero.azimov.callbacks;

import java.util.Date;

/**
 * The reminder and calendar state of one item of the schedule (a session or a meeting): its
 * times and texts for the calendar entry, its reminder, and the labels of the reminder screen.
 */
public interface ItemState {

    /**
     * @return the local id of the item, -1 when it has none
     */
    long getItemId();

    boolean hasItemId();

    String getName();

    String getDescription();

    String getLocation();

    Date getStartDate();

    Date getEndDate();

    /**
     * @return true when the item has already started
     */
    boolean isPast();

    /**
     * Called for an item that is past when its reminder is asked for.
     */
    void onPastItem();

    /**
     * Called when the recurrence of the item's reminder changed.
     */
    void onRecurrenceChanged();

    /**
     * @return the reminder's offset before the start, in minutes; 0 for none
     */
    int getReminder();

    boolean hasReminder();

    /**
     * Sets the reminder to the offset before the start, in minutes.
     *
     * @return true when a reminder was set
     */
    boolean setReminder(int offsetInMinutes);

    /**
     * @param userOperation true when the user removed the reminder
     */
    void cancelReminder(boolean userOperation);

    /**
     * @return the id of the calendar the item was added to
     */
    int getCalendarId();

    /**
     * @return the id of the item's calendar entry, 0 or below when it has none
     */
    long getCalendarEventId();

    /**
     * Records the calendar entry made for the item.
     */
    void setCalendarEvent(int calendarId, long eventId);

    boolean isInCalendar();

    String getReminderTitle();

    String getApplyToAllMessage();

    String getOnlyThisItemLabel();

    String getAllItemsLabel();

    String getAddThisItemLabel();

    String getAddAllLabel();

    String getRemoveAllLabel();

    String getRemovingAllLabel();

    /** Same as {@link #getItemId()}. */
    default long getSerial() {
        return getItemId();
    }

    /** Same as {@link #hasReminder()}. */
    default boolean isReminderSet() {
        return hasReminder();
    }

    /** Same as {@link #isInCalendar()}: the item has an entry in the device's calendar. */
    default boolean isReminderEnabled() {
        return isInCalendar();
    }

    /** A past item takes no reminder. */
    default boolean isDisabled() {
        return isPast();
    }

    /** Same as {@link #getApplyToAllMessage()}. */
    default String getReminderDialogMessage() {
        return getApplyToAllMessage();
    }

    /** Same as {@link #getAllItemsLabel()}. */
    default String getApplyAllLabel() {
        return getAllItemsLabel();
    }

    /** Same as {@link #getOnlyThisItemLabel()}. */
    default String getApplySingleLabel() {
        return getOnlyThisItemLabel();
    }

    /**
     * Called before the reminder of the item is changed, for an implementer that keeps state
     * about the change; nothing by default.
     */
    default void prepareReminderUpdate() {
    }

    /**
     * Called before the item's calendar entry is added or removed, for an implementer that keeps
     * state about the change; nothing by default.
     */
    default void prepareCalendarUpdate() {
    }

    /** Title of the dialog adding the item to the calendar: same as {@link #getAddThisItemLabel()}. */
    default String getCalendarDialogTitle() {
        return getAddThisItemLabel();
    }

    /** Message of the dialog adding the item to the calendar: same as {@link #getAddAllLabel()}. */
    default String getCalendarDialogMessage() {
        return getAddAllLabel();
    }

    /** Message of the dialog removing the calendar entries: same as {@link #getRemoveAllLabel()}. */
    default String getNoCalendarEntryMessage() {
        return getRemoveAllLabel();
    }
}
