/*
 * Shows an add or edit reminder row for an event and lets the user set reminders for it or its
 * related events. createContentView inflates the row, wires a tap handler that asks for calendar
 * write permission when needed, and starts loadReminders. That method reads a reminders cursor on
 * the serial thread, keeps the entries whose reminder is available, and posts back to refresh the
 * row and reapply visibility. Taps open a chooser when more than one entry was loaded, otherwise a
 * reminder dialog for the event itself. Between onStart and onStop, reminder events from the bus
 * update the stored flags and redraw the row.
 */
package com.selbero.azimov.agenda.rows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.agenda.EventReminder;
import com.selbero.azimov.agenda.EventReminderState;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.ItemState;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.fragments.ReminderFragment;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CursorUtils;

import app.config.AppConfig;
import app.config.LocalizedStrings;

import androidx.loader.content.CursorLoader;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A section that displays a set of reminders for an event.
 * <p>
 * If there is more than one reminder for the event and the section is tapped
 * then a list of reminders will be shown.
 */
public class ReminderSection extends DetailsSection implements Lifecycle {
    /**
     * Starts as an empty list so getVisibility and hasReminder work before loading finishes;
     * loadReminders replaces it with a new list built on the background thread.
     */
    private List<ReminderItem> reminders = new Vector<ReminderSection.ReminderItem>();

    /**
     * Held weakly; if the fragment is gone, the permission request is skipped.
     */
    private WeakReference<Fragment> fragmentRef;

    private PermissionHelper2 calendarPermission = new PermissionHelper2(
            "android.permission.WRITE_CALENDAR");

    public ReminderSection(Cursor item, FragmentHolder holder,
            DataObject modelItem) {
        super(item, holder, modelItem);
        
        fragmentRef = holder.getFragmentReference();
    }

    /**
     * True when the item's stored state has a reminder set or enabled, otherwise when any loaded
     * entry has either flag.
     */
    private boolean hasReminder() {
        // check the stored state of the item first
        ItemState itemState = item
                .getItemState();

        if (itemState != null
                && (itemState.isReminderSet() || itemState.isReminderEnabled()))
            return true;

        // if the serial isn't hit then we chack the event list
        for (ReminderItem item : reminders)
            if (item.enabled || item.reminderSet) {
                return true;
            }
        return false;
    }

    private void loadReminders() {
        // load the reminders in the background
        DateBadge event = (DateBadge) item;
        // The loader is created on the calling thread, but loadInBackground runs on the serial
        // executor.
        final CursorLoader loader = event
                .getRemindersLoader(context);
        // Results are posted back through a handler on the main looper because the row's views can
        // only be touched there.
        final Handler handler = new Handler(context
                .getMainLooper());
        ThreadManager.getSerial().execute(new Runnable() {
            public void run() {
                Cursor list = loader.loadInBackground();

                if (list != null) {
                    try {
                        reminders = new ArrayList<ReminderItem>(list.getCount());
                        while (list.moveToNext()) {
                            // Column indexes come from DateBadge.getColumns() rather than from
                            // this cursor, so the cursor must follow that column layout.
                            int eventId = list
                                    .getInt(DateBadge
                                            .getColumns()
                                            .getColumnIndex(
                                                    "_id"));
                            // The entry text is formatted from the start, stop and display time
                            // columns of the row.
                            String text = DateBadge
                                    .formatTime(list.getLong(DateBadge
                                            .getColumns()
                                            .getColumnIndex(
                                                    "event.time_start")),
                                            list.getLong(DateBadge
                                                    .getColumns()
                                                    .getColumnIndex(
                                                            "event.time_stop")),
                                            list.getString(DateBadge
                                                    .getColumns()
                                                    .getColumnIndex(
                                                            "event.time_display")));

                            DateBadge.EventInfoBuilder builder = new DateBadge.EventInfoBuilder(
                                    new DateBadge(eventId));

                            // Rows without an available reminder are dropped, so the list can be
                            // shorter than the cursor: 3 rows with one unavailable give 2 entries
                            // and therefore the chooser on tap.
                            if (builder.isReminderAvailable()) {

                                ReminderItem item = new ReminderItem(eventId,
                                        text, builder.isReminderSet(), builder.isReminderEnabled());
                                reminders.add(item);
                            }
                        }
                    } catch (Throwable e) {
                        // On failure the cursor is closed before the error is rethrown; on success
                        // it is closed just below.
                        CursorUtils.closeQuietly(list);
                        throw e;
                    }
                }

                CursorUtils.closeQuietly(list);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshReminderView();
                        // Visibility depends on whether any entry was loaded, so it is reapplied
                        // after the list is filled.
                        applyVisibility();
                    }
                });
            }
        });
    }

    private void onReminderClick() {
        DateBadge event = (DateBadge) item;
        // Two or more entries open the chooser; zero or one opens the dialog for the section's own
        // event rather than for the entry.
        if (reminders.size() > 1)
            showReminderChooser();
        else
            showReminderDialog(event.getId());
    }

    private void showReminderChooser() {
        // The dialog title switches between edit and add depending on whether any reminder is set.
        String title = getReminderTitle(hasReminder());

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ReminderAdapter adapter = new ReminderAdapter(context, reminders);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped position in the same reminders list the adapter
                            // was built from.
                            ReminderItem item = reminders.get(which);
                            // delegate to the adapter for showing the relevant
                            // dialog
                            EventAdapter.showReminderDialog(activity, item.id);
                        }
                    }).setNegativeButton(StringResourceIds.done, null)
                    .create();

            dialog.show();
        }
    }

    private void refreshReminderView() {
        if(contentView == null) {
            return;
        }
        
        ImageButton reminder = (ImageButton) contentView
                .findViewById(ResourceIds.btn_reminder);
        CalendarHelper.updateReminderButton(item.getItemState(),
                reminder);

        TextView text = (TextView) contentView
                .findViewById(ResourceIds.title);
        text.setText(getReminderTitle(hasReminder()));
    }

    /**
     * Returns the reminders setting from AppConfig; the runtime calendar permission is checked
     * separately on tap.
     */
    protected Boolean hasCalendarPermission() {
        return AppConfig.isEnableReminders();
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // With reminders disabled the section is NOT_ATTACHED; otherwise it becomes VISIBLE only
        // once at least one entry has been loaded.
        if (!hasCalendarPermission()) {
            return Section.SectionVisibility.NOT_ATTACHED;
        }

        if (!reminders.isEmpty()) {
            return Section.SectionVisibility.VISIBLE;
        } else {
            return Section.SectionVisibility.HIDDEN;
        }
    }

    @Override
    public void onStart() {
        EventBus.instance.register(this);
    }

    @Override
    public void onStop() {
        EventBus.instance.unregister(this);
    }

    @Subscribe
    public void onCalendarChange(EventReminder calendar) {
        updateReminder(calendar.state, calendar.enabled);
    }

    @Subscribe
    public void onReminderChange(EventReminderState state) {
        updateReminder(state.state, state.enabled);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.section_reminder,
                parent, false);

        // This theme flag defaults to true; when false, the reminder button is hidden.
        if (!ThemeResources.getBoolean(
                "THEME_DETAIL_SECTION_CALENDAR_REMINDER_IMAGE_ENABLED", true))
            ColorUtils.setVisibility(
                    view.findViewById(ResourceIds.btn_reminder),
                    View.GONE);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without permission, the request is made through the fragment with request code 9
                // and the add reminder error text.
                if (calendarPermission.isGranted()) {
                    onReminderClick();
                } else {
                    Fragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        calendarPermission.requestPermission(
                                StringResourceIds.error_permission_add_reminder,
                                fragment,
                                9);
                    }
                }

            }
        });

        // asynchronously load the reminders, then refresh the view and apply
        // the visibility
        loadReminders();

        return view;
    }

    private void updateReminder(ItemState eventState, boolean force) {
        // A forced update, or one whose state matches this item, redraws the row at once.
        if (item.equals(eventState) || force) {
            refreshReminderView();
        }
        // Only non-forced updates patch the entry whose id equals the state's serial; the row is
        // redrawn once and the search stops at the first match.
        if (!force && reminders != null) {
            // find this event and update the reminder
            for (ReminderItem item : reminders)
                if (eventState.getSerial() == item.id) {
                    item.reminderSet = eventState.isReminderSet();
                    item.enabled = eventState.isReminderEnabled();

                    refreshReminderView();
                    break;
                }
        }
    }

    private void showReminderDialog(long eventId) {
        FragmentActivity context = getActivity();
        if (context != null) {
            ReminderFragment newFragment = new ReminderFragment();
            Bundle args = new Bundle();
            args.putLong(
                    "event_serial", eventId);
            newFragment.setArguments(args);
            // The dialog is not shown while the activity is finishing.
            if (!context.isFinishing())
                newFragment.show(context.getSupportFragmentManager(), "dialog");
        }
    }

    private String getReminderTitle(boolean hasReminder) {
        // Both titles are the localized strings in upper case.
        return hasReminder ? LocalizedStrings.getEditReminderTitle()
                .toUpperCase() : LocalizedStrings.getAddReminderTitle()
                .toUpperCase();
    }

    /**
     * One event entry in the chooser; toString supplies the text the ArrayAdapter writes into the
     * title view.
     */
    private static class ReminderItem {
        int id;
        String text;
        boolean reminderSet;
        boolean enabled;

        @Override
        public String toString() {
            return text;
        }

        private ReminderItem(int id, String text, boolean reminderSet,
                boolean enabled) {
            super();
            this.id = id;
            this.text = text;
            this.reminderSet = reminderSet;
            this.enabled = enabled;
        }
    }

    private static class ReminderAdapter extends ArrayAdapter<ReminderItem> {

        public ReminderAdapter(Context context, List<ReminderItem> items) {
            // Each chooser row uses the reminder_sibling layout, with the entry's text placed in
            // its title view.
            super(context,
                    LayoutIds.reminder_sibling,
                    ResourceIds.title, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ReminderItem item = getItem(position);

            // Enabled and set shows the reminder icon, enabled but not set shows the alert icon,
            // and disabled shows neither; INVISIBLE rather than GONE keeps the row's layout the
            // same in every case.
            if (item.enabled) {
                if (item.reminderSet) {
                    // reminder is set
                    view.findViewById(ResourceIds.ic_reminder)
                            .setVisibility(View.VISIBLE);
                    view.findViewById(ResourceIds.ic_alert)
                            .setVisibility(View.INVISIBLE);
                } else {
                    // reminder is not set
                    view.findViewById(ResourceIds.ic_reminder)
                            .setVisibility(View.INVISIBLE);
                    view.findViewById(ResourceIds.ic_alert)
                            .setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(ResourceIds.ic_reminder)
                        .setVisibility(View.INVISIBLE);
                view.findViewById(ResourceIds.ic_alert)
                        .setVisibility(View.INVISIBLE);
            }

            return view;
        }
    };

}
