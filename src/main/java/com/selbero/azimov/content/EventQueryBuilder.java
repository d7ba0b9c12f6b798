/*
 * Records filters through chained setters, and buildQuery turns them into one parameterised query
 * over event left-joined to venue; build then wraps that query in a loader. Setters only store
 * state, so the order they are called in does not matter. Every condition is appended after the
 * always-true WHERE 1 = 1, so each one can start with AND.
 */
package com.selbero.azimov.content;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Builds a loader of session list rows (see {@link DateBadge#columns()}) for given sessions.
 */
public class EventQueryBuilder {

    private final List<Long> ids = new ArrayList<>();
    /**
     * Tells setIds with an empty list (match nothing) apart from no call at all (no id filter).
     */
    private boolean idsSet;
    private boolean showWhatson;
    private String orderBy = "event.time_start, event.name";
    private boolean ascending = true;

    /**
     * Keeps only these sessions.
     */
    public EventQueryBuilder setIds(Collection<Long> ids) {
        // Clearing first makes a second call replace the ids rather than add to them; null still
        // counts as set, so it filters out every row.
        this.ids.clear();
        if (ids != null) {
            this.ids.addAll(ids);
        }
        idsSet = true;
        return this;
    }

    public EventQueryBuilder setIds(Long[] ids) {
        return setIds(ids == null ? null : Arrays.asList(ids));
    }

    /**
     * Keeps only the sessions marked for the "what's on" list (event.show_whatson).
     */
    public EventQueryBuilder setShowWhatson(boolean showWhatson) {
        this.showWhatson = showWhatson;
        return this;
    }

    /**
     * The columns the rows are sorted by, e.g. "event.time_start, event.name".
     */
    public EventQueryBuilder setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public EventQueryBuilder setAscending(boolean ascending) {
        this.ascending = ascending;
        return this;
    }

    /**
     * @return the query of the rows
     */
    public Query buildQuery() {
        Query query = new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE 1 = 1");
        if (idsSet) {
            // An empty IN () is not valid SQL, so an explicit empty list becomes the always-false
            // 0 = 1.
            if (ids.isEmpty()) {
                query.append(" AND 0 = 1");
            } else {
                List<String> marks = new ArrayList<>();
                // One placeholder per id, bound in the same order: ids 4 and 9 give event.serial
                // IN (?, ?) with args 4, 9.
                for (Long id : ids) {
                    marks.add("?");
                    query.addArg(id);
                }
                query.append(" AND event.serial IN (" + TextUtils.join(", ", marks) + ")");
            }
        }
        if (showWhatson && AllowedCursorHelper.hasColumn(DatabaseManager.getDatabase(), "event", "show_whatson")) {
            query.append(" AND event.show_whatson = 1");
        }
        if (!TextUtils.isEmpty(orderBy)) {
            List<String> order = new ArrayList<>();
            // The direction is put on every column: with ascending false the default order becomes
            // event.time_start DESC, event.name DESC.
            for (String column : orderBy.split(",")) {
                order.add(column.trim() + (ascending ? " ASC" : " DESC"));
            }
            query.append(" ORDER BY " + TextUtils.join(", ", order));
        }
        return query;
    }

    /**
     * @return a loader of the rows from the event database
     */
    public CursorLoader build() {
        return new CursorLoader(Controller.getAppContext(), buildQuery());
    }
}
