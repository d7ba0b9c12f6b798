/*
 * Collects the day, category, hour and personal-schedule filters and, in build, turns them into
 * one Query on top of SessionQueryBuilder.sessionsQuery. Each filter adds an AND clause with bound
 * arguments. Category filters apply only when the session database has the
 * event_event_category_links table; without it, sessions are not filtered by category.
 * setPersonalSchedule must be called before build to take effect.
 */
package com.selbero.azimov.content;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.config.AppConfig;

import static com.selbero.azimov.content.SessionQueryBuilder.DAY_MILLIS;
import static com.selbero.azimov.content.SessionQueryBuilder.format;

/**
 * Builds the loader of one day page of the schedule: the session list rows (see
 * {@link DateBadge#columns()}) that start on the day, in the schedule filters' categories (any of
 * them, or all of them when the app config asks so) and hours, by start time. Made by {@link com.selbero.azimov.filter.ScheduleFilterState#forDay(long)}.
 */
public class EventLoaderBuilder {

    private final long dayId;
    private final Set<Long> topFilters;
    private final Set<Long> categories;
    private final int minHour;
    private final int maxHour;
    /**
     * The only field that can change after construction; it stays false unless setPersonalSchedule
     * sets it.
     */
    private boolean personalSchedule;

    /**
     * @param dayId      a time (milliseconds) of the day; -1 for every day
     * @param topFilters the top filter categories a session must be in (any of them, or a category
     *                   below one); empty for all
     * @param categories the categories a session must be in (any of them); empty for all
     * @param minHour    the first hour (local time) a session may start in; hours from the day start
     *                   on, 24 and above standing for the next morning
     * @param maxHour    the last hour a session may start in, counted the same way; a span of 23
     *                   hours or more keeps every hour
     */
    public EventLoaderBuilder(long dayId, Set<Long> topFilters, Set<Long> categories, int minHour, int maxHour) {
        this.dayId = dayId;
        this.topFilters = topFilters;
        this.categories = categories;
        this.minHour = minHour;
        this.maxHour = maxHour;
    }

    /**
     * @param personalSchedule whether only the attendee's favorite sessions are listed
     */
    public void setPersonalSchedule(boolean personalSchedule) {
        this.personalSchedule = personalSchedule;
    }

    public CursorLoader build() {
        AllowedCursorHelper db = SessionQueryBuilder.sessionDatabase();
        if (db == null) {
            // Without a session database the page gets an empty loader rather than null.
            return CursorLoader.empty(Controller.getAppContext());
        }
        // time_start with its T replaced by a space; both the day range and the hour filter below
        // compare against this form.
        String start = "replace(event.time_start, 'T', ' ')";
        Query query = SessionQueryBuilder.sessionsQuery();
        if (dayId != -1) {
            // The range is half-open, from the day's start to one DAY_MILLIS later, so a session
            // starting exactly at the next midnight belongs to the next page.
            long from = CategoryItem.startOfDay(dayId);
            query.append(" AND " + start + " >= ? AND " + start + " < ?")
                    .addArg(format(from)).addArg(format(from + DAY_MILLIS));
        }
        boolean linked = AllowedCursorHelper.hasTable(db, "event_event_category_links");
        if (linked && !topFilters.isEmpty()) {
            Set<Long> ids = new LinkedHashSet<>();
            // Every top filter is widened to its descendant ids, and all of them go into one
            // shared IN list, so a match under any top filter keeps the session. The LinkedHashSet
            // drops ids reached from two top filters.
            for (Long topFilter : topFilters) {
                ids.addAll(new CategoryItem(topFilter).getDescendantIds(Controller.getAppContext()));
            }
            inCategories(query, ids);
        }
        if (linked && !categories.isEmpty()) {
            if (AppConfig.isScheduleCategoryFilterAnd()) {
                // Every selected category must hold the session.
                for (Long category : categories) {
                    inCategories(query, java.util.Collections.singleton(category));
                }
            } else {
                inCategories(query, categories);
            }
        }
        // Filters by local start hour only below a 23-hour span. Hours 9 to 17 give BETWEEN 9 AND
        // 17, while 8 to 26 become 8 and 2, which wraps, so the clause keeps hours of 8 and later
        // or 2 and earlier.
        if (maxHour - minHour < 23) {
            // The hours run from the day start on, so 24 and above stand for the next morning.
            String hour = "CAST(strftime('%H', " + start + ", 'localtime') AS INTEGER)";
            int from = minHour % 24;
            int to = maxHour % 24;
            query.append(from <= to ? " AND " + hour + " BETWEEN ? AND ?" : " AND (" + hour + " >= ? OR " + hour + " <= ?)")
                    .addArg(from).addArg(to);
        }
        if (personalSchedule) {
            // An empty favorites list reaches the empty case of inList, so the personal schedule
            // then lists no sessions.
            inList(query, "event.serial", VenueLoaderFactory.getFavoriteSerials());
        }
        query.append(" ORDER BY event.time_start, event.name");
        return new CursorLoader(Controller.getAppContext(), query);
    }

    private static void inCategories(Query query, Collection<Long> ids) {
        // WHERE 1 = 1 gives inList a clause it can extend with a leading AND.
        query.append(" AND event.serial IN (SELECT links.event FROM event_event_category_links links WHERE 1 = 1");
        inList(query, "links.event_category", ids);
        query.append(")");
    }

    private static void inList(Query query, String column, Collection<Long> ids) {
        // An empty id set matches nothing instead of producing an invalid IN ().
        if (ids.isEmpty()) {
            query.append(" AND 0 = 1");
            return;
        }
        List<String> marks = new ArrayList<>();
        for (Long id : ids) {
            marks.add("?");
            query.addArg(id);
        }
        query.append(" AND " + column + " IN (" + TextUtils.join(", ", marks) + ")");
    }
}
