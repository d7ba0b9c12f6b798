/*
 * Builds a dialog list where the user picks a reminder time for one meeting or event and decides
 * whether that item is in the device calendar. onLoadState reads the item's state from the
 * arguments, then stacks a reminder section, a calendar section and a footer into one merge
 * adapter. Each choice opens a confirmation dialog: its positive button applies the choice to all
 * items and its neutral button to this item only. The result goes to CalendarHelper or to the
 * item, is posted on the event bus, and the rows are redrawn. The calendar section needs both read
 * and write calendar permission, checked when its rows are built and again on each calendar dialog
 * click.
 */
package com.selbero.azimov.fragments;

import com.commonsware.cwac.merge.MergeAdapter;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.ArrayRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.EventReminder;
import com.selbero.azimov.agenda.EventReminderState;
import com.selbero.azimov.callbacks.ItemState;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ColorUtils;

import app.config.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

public class ReminderFragment extends CheckableListFragment {

    /**
     * The item
     */
    public ItemState sessionItem;

    /**
     * Selection
     */
    public int selectedValue;

    /**
     * Default value
     */
    protected int defaultValue;

    /**
     * Rows
     */
    protected View addSessionRow;
    /**
     * Built in addCalendarRows. refreshCalendarRows reads the checkmark inside this row and inside
     * addSessionRow, so both rows must exist before it runs.
     */
    protected View noEntryRow;
    protected View calendarSeparator;
    /**
     * The link row and calendarSeparator are shown or hidden together by refreshCalendarRows,
     * following isAddedToCalendar.
     */
    protected View calendarLinkRow;

    /**
     * Whether the item is in the calendar
     */
    protected boolean isAddedToCalendar;

    /**
     * Labels
     */
    protected int[] reminderValues;
    /**
     * Parallel to reminderValues: the label at a position names the value at the same position.
     * getView and applyReminder index reminderValues with row positions taken from the labels, so
     * reminderValues must be at least as long as reminderLabels.
     */
    protected String[] reminderLabels;

    /**
     * Calendar permissions
     */
    private PermissionHelper2 writeCalendarPermission = new PermissionHelper2(Manifest.permission.WRITE_CALENDAR);
    /**
     * Write and read access are tracked separately. Request codes 9 (write) and 10 (read) tie each
     * request to its result in onRequestPermissionsResult.
     */
    private PermissionHelper2 readCalendarPermission = new PermissionHelper2(Manifest.permission.READ_CALENDAR);

    /**
     * Asks for at most one permission per call: write first when it is missing, otherwise read. So
     * when both are missing, read is only asked for on a later call, after write has been granted.
     * Does nothing when both are granted or there is no activity.
     */
    private void requestMissingPermissions(boolean granted_writePermission, boolean granted_readPermission) {
        if (granted_writePermission && granted_readPermission)
            return;
        if (getActivity() != null) {
            if (!granted_writePermission) {
                writeCalendarPermission.requestIfNeeded(LocalizedStrings.getDialogWriteCalendarRequest(), ReminderFragment.this, 9);
            } else {
                readCalendarPermission.requestIfNeeded(LocalizedStrings.getDialogReadCalendarRequest(), ReminderFragment.this, 10);
            }
        }
    }

  /*
      Layout
   */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the clear_btn, separator and apply_btn views that
        // onActivityCreated looks up.
        return inflater.inflate(LayoutIds.fragment_reminder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // some padding
        ListView lv = getListView();
        if (lv != null) {
            // The values are raw pixels, not dp.
            lv.setPadding(10, 10, 10, 10);
        }

        View view = getView();
        if (view != null) {
            // apply button where clear should be
            view.findViewById(ResourceIds.clear_btn).setVisibility(View.GONE);
            view.findViewById(ResourceIds.separator).setBackgroundColor(8);

            // The apply button is relabelled as a done button that only closes the dialog. Each
            // choice is already applied when its confirmation dialog is answered, so there is
            // nothing left to save.
            Button ok = (Button) view.findViewById(ResourceIds.apply_btn);
            ok.setText(StringResourceIds.done);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // These codes match the ones passed in requestMissingPermissions; any other code is left
        // to the superclass call above.
        switch (requestCode) {
            // permission
            case 9:
                writeCalendarPermission.allGranted(grantResults);
                break;

            case 10:
                readCalendarPermission.allGranted(grantResults);
                break;
        }
    }

    @Override
    protected void onLoadState(Bundle savedInstanceState) {

        getDialog().setTitle(StringResourceIds.reminders);

        // adapter
        MergeAdapter mAdapter = new MergeAdapter();

        // retrieve the item
        if (getArguments().containsKey("reminder_serial")) {
            // Both branches need getArguments() to be non-null. A reminder_serial argument selects
            // a Meeting; without it the item is a DateBadge built from event_serial, and
            // Bundle.getLong gives 0 if that key is also absent. sessionItem must be set here,
            // before the row builders below, because both of them read it.
            long serial = getArguments().getLong("reminder_serial");
            this.sessionItem = new Meeting(serial).getItemState();
        } else {
            long serial = getArguments().getLong("event_serial");
            this.sessionItem = new DateBadge(serial).getItemState();
        }

        // add reminder rows
        addReminderRows(mAdapter);

        // add calendar rows
        addCalendarRows(mAdapter);

        // add the footer (avoid white areas)
        mAdapter.addView(ColorUtils.createFooter(getActivity(), 100));

        // add
        applyAdapter((ListAdapter) mAdapter);
    }


  /*
      Reminder
   */

    /**
     * Creates the reminder rows
     *
     * @param mAdapter the adapter
     */
    protected void addReminderRows(MergeAdapter mAdapter) {

        // add the header
        mAdapter.addView(ColorUtils.DetailBuilder.create(getActivity(), this.sessionItem.getReminderTitle())
                .build());

        // add own table value
        this.selectedValue = this.sessionItem.getReminder();
        // defaultValue is the reminder currently applied to all items, and selectedValue (line
        // above) is this item's own. getView compares each row's value against both.
        this.defaultValue = CalendarHelper.getDefaultReminder();

        // add field
        this.reminderLabels = getActivity().getResources().getStringArray(ArrayRes.reminder_strings);
        this.reminderValues = getActivity().getResources().getIntArray(ArrayRes.reminder_values);
        mAdapter.addAdapter(createReminderAdapter());

    }

    /**
     * Row adapter over reminderLabels that draws a checkmark on each row and opens the apply
     * dialog on tap. It reads selectedValue and defaultValue when each row is drawn, so
     * notifyDataSetChanged is enough to show a change.
     */
    private ArrayAdapter<String> createReminderAdapter() {
        return new ArrayAdapter<String>(this.getActivity(),
            LayoutIds.row_title_checkmark,
            ResourceIds.title, reminderLabels) {

            /**
             * Adds the checkmark
             */
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                final ImageView checkmark = (ImageView) v.findViewById(ResourceIds.checkmark);
                // Example with default 15 and selected 30: the row for 15 gets the apply-all icon
                // dimmed to alpha 40 of 255, the row for 30 gets the regular checkmark, and every
                // other row's checkmark is hidden. When selected equals default, only that row
                // shows the apply-all icon, and it is not dimmed here. The default test runs
                // first, so a row that matches both values shows the apply-all icon.
                if (reminderValues[position] == defaultValue) {
                    checkmark.setVisibility(View.VISIBLE);
                    checkmark.setImageResource(DrawableRes.checkmark_applyall);

                    if (selectedValue != defaultValue) {
                        checkmark.setAlpha(40);
                    }
                } else if (reminderValues[position] == selectedValue) {
                    checkmark.setVisibility(View.VISIBLE);
                    checkmark.setImageResource(DrawableRes.checkmark_regular);

                } else {
                    checkmark.setVisibility(View.INVISIBLE);
                }

                // onClick
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is set on every draw, so a recycled row view always opens
                        // the dialog for its current position.
                        showApplyDialog(position);
                    }
                });

                return v;
            }
        };
    }

    /**
     * Asks whether the reminder applies to all or to this item only
     */
    protected void showApplyDialog(final int position) {

        // create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancelling the dialog calls neither button listener, so the reminder stays unchanged.
        builder.setTitle(this.reminderLabels[position]);
        builder.setMessage(this.sessionItem.getReminderDialogMessage());
        builder.setCancelable(true);
        builder.create();

        // The positive button applies the value to all items; the neutral button (below) applies
        // it to this item only.
        builder.setPositiveButton(this.sessionItem.getApplyAllLabel(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyReminder(position, true);
                }
            });

        builder.setNeutralButton(this.sessionItem.getApplySingleLabel(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyReminder(position, false);
                }
            });

        // show the dialog
        builder.show();
    }

    /**
     * Applies the selected reminder
     *
     * @param position   the selected row
     * @param applyToAll true to apply to all, false to apply to this item only
     */
    protected void applyReminder(final int position, boolean applyToAll) {

        // state
        this.sessionItem.prepareReminderUpdate();

        // value
        this.selectedValue = reminderValues[position];

        // prepareReminderUpdate runs before any change, and selectedValue is set before either
        // branch because both pass it on. For all items, CalendarHelper applies the value and the
        // change is posted only when its callback completes. defaultValue is updated at once, so
        // the redraw below already shows the new value as the shared one.
        if (applyToAll) {
            // now set it to all sessions
            CalendarHelper.applyReminderToAll(getActivity(),
                    this.selectedValue, new CalendarHelper.ReminderCallback() {
                        @Override
                        public void onComplete() {
                            postCalendarChanged(true);
                        }
                    });

            this.defaultValue = this.selectedValue;

        } else {
            // For this item only, the value is stored on the item and posted right away.
            // defaultValue stays as it was, so getView keeps a dimmed apply-all icon on the old
            // default row beside this row's regular checkmark.
            this.sessionItem.setReminder(this.selectedValue);

            // force changed
            postCalendarChanged(false);
        }

        // now refresh list
        ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

  /*
      Calendar
   */

    /**
     * Add the calendar rows
     *
     * @param mAdapter the adapter
     */
    @SuppressLint("MissingPermission")
    protected void addCalendarRows(MergeAdapter mAdapter) {
        // Section header. isAddedToCalendar is then read from the item, before refreshCalendarRows
        // decides the checkmarks from it.
        mAdapter.addView(ColorUtils.DetailBuilder.create(getActivity(), StringResourceIds.add_to_calendar)
                .build());

        // state
        this.isAddedToCalendar = this.sessionItem.isInCalendar();

        // no entry
        this.noEntryRow = View.inflate(getActivity(), LayoutIds.row_title_checkmark, null);
        TextView title = (TextView) this.noEntryRow.findViewById(ResourceIds.title);
        title.setText(StringResourceIds.no_entry_in_calendar);
        // The no-entry row opens the dialog in remove mode; addSessionRow opens it in add mode.
        this.noEntryRow.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendarDialog(false);
                }
            });

        // this item
        this.addSessionRow = View.inflate(getActivity(), LayoutIds.row_title_checkmark, null);
        title = (TextView) this.addSessionRow.findViewById(ResourceIds.title);
        title.setText(StringResourceIds.add_this_session_to_calendar);
        this.addSessionRow.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendarDialog(true);
                }
            });

        // link
        this.calendarLinkRow = View.inflate(getActivity(), LayoutIds.row_calendar_link, null);

        // separator
        this.calendarSeparator = ColorUtils.createSeparator(getActivity());

        // The rows are created before this check because refreshCalendarRows writes into them.
        // Without both permissions their checkmarks keep the layout's initial state, and a
        // permission request is made instead.
        boolean granted_writeCalendar = writeCalendarPermission.isGranted();
        boolean granted_readCalendar = readCalendarPermission.isGranted();
        if (granted_readCalendar && granted_writeCalendar) {
            refreshCalendarRows();
        } else {
            requestMissingPermissions(granted_writeCalendar, granted_readCalendar);
        }

        // add the rows
        mAdapter.addView(noEntryRow);
        // Row order: no-entry row, plain separator, add row, then calendarSeparator and the link
        // row. refreshCalendarRows shows or hides the last two together.
        mAdapter.addView(ColorUtils.createSeparator(getActivity()));
        mAdapter.addView(addSessionRow);
        mAdapter.addView(calendarSeparator);
        mAdapter.addView(calendarLinkRow);
    }

    /**
     * Adds to or removes from the calendar
     *
     * @param addToCalendar true to add, false to remove
     * @param applyToAll    true for all items, false for this item only
     */
    protected void updateCalendarEntries(final boolean addToCalendar, final boolean applyToAll) {
        // state
        this.sessionItem.prepareCalendarUpdate();

        // list
        List<ItemState> itemStates = new ArrayList<ItemState>();
        // A one-item list for the add-one and remove-one calls; the all-items calls take no list.
        itemStates.add(sessionItem);

        // In every branch the callback sets isAddedToCalendar before refreshCalendarRows reads it.
        // The all-items branches also store the shared add-all flag that refreshCalendarRows
        // compares against. postReminderChanged is told whether the change covered all items.
        if (addToCalendar) {
            if (applyToAll) {
                CalendarHelper.addAllToCalendar(getActivity(), new CalendarHelper.AddCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete() {
                        isAddedToCalendar = true;
                        CalendarHelper.setAddAllToCalendar(true);

                        refreshCalendarRows();
                        postReminderChanged(true);
                    }
                });
            } else {
                // add just this one
                CalendarHelper.addToCalendar(getActivity(), new CalendarHelper.AddCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete() {
                        // Like the other branches this one refreshes the rows, so the
                        // checkmarks and link follow the new state.
                        isAddedToCalendar = true;

                        refreshCalendarRows();
                        postReminderChanged(false);
                    }
                }, itemStates);
            }
        } else {
            if (applyToAll) {
                CalendarHelper.removeAllFromCalendar(getActivity(), new CalendarHelper.RemoveCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete() {
                        isAddedToCalendar = false;
                        CalendarHelper.setAddAllToCalendar(false);

                        refreshCalendarRows();
                        postReminderChanged(true);
                    }
                });
            } else {
                // remove just this one
                CalendarHelper.removeFromCalendar(getActivity(), new CalendarHelper.RemoveCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete() {
                        isAddedToCalendar = false;

                        refreshCalendarRows();
                        postReminderChanged(false);
                    }
                }, itemStates);
            }
        }
    }

    /**
     * Posts a calendar change of the item
     *
     * @param applyToAll true if applied to all items
     */
    private void postReminderChanged(boolean applyToAll) {
        // Posts an EventReminder carrying the item; updateCalendarEntries calls it once calendar
        // entries have changed.
        EventBus.post(new EventReminder(this.sessionItem, applyToAll));
    }

    /**
     * Shows calendar dialog
     *
     * @param forSession true + add this session to calendar, false + I don't add to calendar
     */
    protected void showCalendarDialog(final boolean forSession) {

        // create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // forSession true asks about adding the item and false about removing it. The value
        // reaches updateCalendarEntries as addToCalendar.
        if (forSession) {
            builder.setTitle(sessionItem.getCalendarDialogTitle());
            builder.setMessage(sessionItem.getCalendarDialogMessage());
        } else {
            builder.setTitle(StringResourceIds.no_entry_in_calendar);
            builder.setMessage(sessionItem.getNoCalendarEntryMessage());
        }
        builder.setCancelable(true);
        builder.create();

        // listener for calendar
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Permissions are checked at click time, not only when the rows were built.
                // Without both of them the dialog closes with nothing changed and a permission is
                // requested, so the user has to choose again.
                boolean granted_writePermission = writeCalendarPermission.isGranted();
                boolean granted_readPermission = readCalendarPermission.isGranted();
                if (granted_readPermission && granted_writePermission) {
                    // positive button applies to all
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        // Any button other than the positive one (here the neutral one) means this
                        // item only.
                        updateCalendarEntries(forSession, false);
                    } else {
                        updateCalendarEntries(forSession, true);
                    }
                } else {
                    requestMissingPermissions(granted_writePermission, granted_readPermission);
                }
            }
        };

        // Both buttons share one listener, which tells them apart by which.
        builder.setPositiveButton(this.sessionItem.getApplyAllLabel(),
            onClickListener);

        builder.setNeutralButton(this.sessionItem.getApplySingleLabel(),
            onClickListener);

        // show
        builder.show();
    }

    /**
     * Posts a reminder change of the item
     */
    protected void postCalendarChanged(boolean applyAll) {
        // Posts an EventReminderState carrying the item; applyReminder calls it after the reminder
        // value changes.
        EventBus.post(new EventReminderState(this.sessionItem, applyAll));
    }

    /**
     * Updates the checkmarks and the calendar link
     */
    protected void refreshCalendarRows() {
        // check
        ImageView noentry_check = (ImageView) noEntryRow.findViewById(ResourceIds.checkmark);
        // check
        ImageView add_check = (ImageView) addSessionRow.findViewById(ResourceIds.checkmark);

        // refresh
        Boolean added_calendar = CalendarHelper.getAddAllToCalendar();
        // When getAddAllToCalendar returns null, only the item's own state counts, and it is shown
        // with the regular checkmark. Otherwise, take the shared flag true and the item not added:
        // the add row gets the dimmed apply-all icon and the no-entry row the regular checkmark,
        // which shows that the item differs from the shared choice. When the item and the shared
        // choice agree, only the matching row is marked, with the full apply-all icon.
        if (added_calendar != null) {

            if (added_calendar && !isAddedToCalendar) {
                setCheckmarkPair(add_check, noentry_check);
            } else if (!added_calendar && isAddedToCalendar) {
                setCheckmarkPair(noentry_check, add_check);
            } else if (added_calendar) {
                setCheckmarkState(add_check, noentry_check, true);
            } else {
                setCheckmarkState(noentry_check, add_check, true);
            }

        } else {
            if (isAddedToCalendar) {
                setCheckmarkState(add_check, noentry_check, false);
            } else {
                setCheckmarkState(noentry_check, add_check, false);
            }
        }

        // check
        if (this.isAddedToCalendar) {
            // get the calendar name
            String calendar_row = CalendarHelper.getCalendarName(getActivity(), sessionItem);

            // now set the calendar link
            TextView tv = ((TextView) this.calendarLinkRow.findViewById(ResourceIds.title));
            // The link row names the calendar that holds the entry and opens the item there when
            // tapped.
            tv.setText(getString(StringResourceIds.added_to_calendar, calendar_row));

            // now set click listener
            this.calendarLinkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarHelper.openInCalendar(getActivity(), sessionItem);
                }
            });

            // visible
            this.calendarLinkRow.setVisibility(View.VISIBLE);
            this.calendarSeparator.setVisibility(View.VISIBLE);

        } else {
            this.calendarLinkRow.setVisibility(View.GONE);
            this.calendarSeparator.setVisibility(View.GONE);
        }

    }


  /*
      Helpers
   */

    protected void setCheckmarkState(ImageView active, ImageView inactive, boolean applyAll) {
        // Shows one icon on active and hides inactive. It resets alpha to 255, so an icon dimmed
        // earlier by setCheckmarkPair is drawn at full strength again.
        active.setVisibility(View.VISIBLE);

        if (applyAll) {
            active.setImageResource(DrawableRes.checkmark_applyall);
        } else {
            active.setImageResource(DrawableRes.checkmark_regular);
        }

        active.setAlpha(255);
        inactive.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks both rows: the regular checkmark on the item's own state and the apply-all icon,
     * dimmed to alpha 40 of 255, on the shared choice.
     */
    protected void setCheckmarkPair(ImageView applyAll, ImageView regular) {
        // current
        regular.setVisibility(View.VISIBLE);
        regular.setImageResource(DrawableRes.checkmark_regular);

        // now apply all
        applyAll.setVisibility(View.VISIBLE);
        applyAll.setImageResource(DrawableRes.checkmark_applyall);
        applyAll.setAlpha(40);
    }

}
