/*
 * Builds a tab view in code, with no layout inflation. It is a vertical, centred LinearLayout
 * holding a weekday TextView above a day-of-month TextView. Both text views get fixed ids so other
 * code can find them.
 */
package com.selbero.azimov.profile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the view of a schedule day tab: the short weekday above the day of the month, both
 * centred, read in the calendar's time zone.
 */
public class DayTabFactory {

    private final Context context;

    public DayTabFactory() {
        // Without a context argument, the application context from Controller is used.
        this(Controller.getAppContext());
    }

    public DayTabFactory(Context context) {
        this.context = context;
    }

    public View createTabView(Calendar day) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        // A new formatter is made per call, so no SimpleDateFormat is shared between calls or
        // threads.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        // Formatting in the calendar's own zone keeps the weekday consistent with DAY_OF_MONTH
        // below; with the device zone, a day near midnight could show the neighbouring weekday.
        weekdayFormat.setTimeZone(day.getTimeZone());

        TextView weekday = new TextView(context);
        weekday.setId(ResourceIds.txt_day_of_week);
        weekday.setGravity(Gravity.CENTER);
        weekday.setText(weekdayFormat.format(day.getTime()));

        TextView dayOfMonth = new TextView(context);
        dayOfMonth.setId(ResourceIds.txt_day_of_month);
        dayOfMonth.setGravity(Gravity.CENTER);
        // For example, the 5th shows as "5", with no zero padding.
        dayOfMonth.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

        layout.addView(weekday);
        layout.addView(dayOfMonth);
        return layout;
    }
}
