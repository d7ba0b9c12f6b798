/*
 * Binds one meeting to a recycled or newly inflated agenda row: the date range, name, location,
 * favorite control, highlight background and an optional reminder button. The activity is held
 * weakly, so bind falls back to a blank view once the activity is gone. Config flags are read on
 * each bind, except showTimes, which is fixed at construction. Tapping the row navigates to the
 * meeting, and tapping the reminder opens a dialog fragment keyed by the meeting serial.
 */
package com.selbero.azimov.agenda;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.DateView;
import com.selbero.azimov.callbacks.ItemState;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.fragments.ReminderFragment;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.FavoriteView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class EventRowView implements DateView {

    private final Meeting event;
    /**
     * A weak reference, so a row kept by an adapter does not keep the activity alive.
     */
    private final WeakReference<FragmentActivity> activity;
    private boolean showTimes;

    public EventRowView(Meeting event, FragmentActivity activity) {
        this.event = event;
        this.activity = new WeakReference<>(activity);

        // Computed once: times are shown when either the left image or the category color is
        // enabled for schedules.
        showTimes = AppConfig.isEnableEventLeftImageInSchedule() || AppConfig.isEnableCategoryColorInSchedule();
    }

    /**
     * Formats start to end through DateBadge with no third argument; the same text feeds both the
     * visible label and its spoken description.
     */
    private String formatDates() {
        return DateBadge.formatRange(event.getStart(), event.getEnd(), null);
    }

    @Override
    public View bind(final View convertView) {
        final FragmentActivity activity = this.activity.get();

        // The activity has been collected; returning a plain view keeps the adapter from receiving
        // null.
        if (activity == null) {
            return new View(Controller.getAppContext());
        }

        final String dateRangeText = formatDates();

        final View view;
        // Reuses the recycled row when one is given; otherwise inflates the layout chosen by
        // getLayoutResId, without a parent.
        if (convertView == null) {
            view = View.inflate(activity, getLayoutResId(), null);
        } else {
            view = convertView;
        }

        final FavoriteView favorite = view.findViewById(ResourceIds.favorite);

        favorite.bind(event, "", activity);

        final String color = event.getColor();
        // A null or empty color keeps the separator's current color; Color.parseColor throws
        // IllegalArgumentException on a string it does not recognize.
        if (!TextUtils.isEmpty(color)) {
            favorite.setSeparatorColor(Color.parseColor(color));
        }

        favorite.setShowTimes(showTimes);

        final TextView date = view.findViewById(ResourceIds.date);
        date.setText(dateRangeText);
        date.setContentDescription(DateBadge.toContentDescription(dateRangeText));

        final TextView name = view.findViewById(ResourceIds.name);
        name.setText(event.name());

        final TextView location = view.findViewById(ResourceIds.subtitle);
        location.setText(event.getLocation());

        // Replaces any click listener left from the row's previous event.
        view.setOnClickListener(v -> Navigator.navigate(event));

        View thumbnailLayout = view.findViewById(ResourceIds.thumbnail_layout);
        if (!AppConfig.isShowMeetingRowThumbnail()) {
            thumbnailLayout.setVisibility(View.GONE);
        }

        ImageView image = view.findViewById(ResourceIds.img_registration);
        String topRightImage = event.getTopRightImage();
        // The registration image may be absent from the layout, so a missing view or an empty
        // image name leaves it untouched.
        if ((image != null) && !TextUtils.isEmpty(topRightImage)) {
            image.setImageDrawable(ThemeResources.getDrawableByName(topRightImage, true));
        }

        // Configure the row_highlight
        View contentLayout = view.findViewById(ResourceIds.content_layout);
        // Builds the highlight drawable from the meeting row highlight color resource and sets it
        // as the content area's background.
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(activity);
        builder.withResource(ColorRes.meeting_row_highlight);
        ResourceLookup.setBackground(contentLayout, builder.build());

        // Reminders are shown only when enabled and the event has reminder settings that aren't disabled.
        ImageButton reminder = view.findViewById(ResourceIds.reminder);
        View reminderSeparator = view.findViewById(ResourceIds.reminder_separator);

        ItemState reminderSettings = event.getItemState();
        // Rows that fail the check have the reminder hidden and its listener cleared, so a
        // recycled view does not keep the previous event's state.
        if (AppConfig.isEnableReminders() && reminderSettings != null && !reminderSettings.isDisabled()) {
            reminder.setVisibility(View.VISIBLE);
            reminderSeparator.setVisibility(View.VISIBLE);
            // Opens the reminder dialog for this row's event, using the activity captured at bind
            // time.
            reminder.setOnClickListener((View v) -> showReminderDialog(activity, event.getSerial()));

            // Set the icon to something appropriate.
            CalendarHelper.applyReminderIcon(reminderSettings, reminder);
        } else {
            reminder.setVisibility(View.GONE);
            reminderSeparator.setVisibility(View.GONE);
            reminder.setOnClickListener(null);
        }

        return view;
    }

    /**
     * Subclasses override this to use another layout; bind inflates it only when no view is
     * recycled.
     */
    protected int getLayoutResId() {
        return LayoutIds.event_row;
    }

    @Override
    public Date getDate() {
        return event.getStart();
    }

    /**
     * Static, needing only an activity and a serial; the serial travels under the
     * "reminder_serial" argument key, and the fragment is shown with the tag "dialog".
     */
    public static void showReminderDialog(final FragmentActivity activity, final long eventId) {
        ReminderFragment reminderFragment = new ReminderFragment();
        Bundle args = new Bundle();
        args.putLong("reminder_serial", eventId);

        reminderFragment.setArguments(args);
        reminderFragment.show(activity.getSupportFragmentManager(), "dialog");
    }
}
