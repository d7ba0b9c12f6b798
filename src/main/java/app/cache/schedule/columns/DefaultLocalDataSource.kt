/*
 * Reads schedule data (sessions, categories, category links and data extensions) from an SQLCipher
 * database and exposes each result set as a Flowable list. Every public getter pairs a query
 * builder with a cursor mapper and hands both to getListFromDb, which reruns the query each time
 * databaseObservable emits a database. Each query builder sets a table and columns through
 * SqlQuery.Builder, then appends JOIN and WHERE text in order, so the appended fragments depend on
 * what was set first. Mappers read cursor columns by position, so they must stay in step with the
 * column list each builder passes. All builders and mappers are open and protected, so a subclass
 * can replace any single query or mapping.
 */
package app.cache.schedule.columns

import android.database.Cursor
import android.database.sqlite.SQLiteException
import app.core.ext.runQuery
import app.info.ObjectIdentifier
import app.schedule.data.ScheduleDataSource
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import app.schedule.database.generateSequence
import app.schedule.database.getDate
import app.schedule.database.getOptionalInt
import app.schedule.database.getOptionalString
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import net.sqlcipher.database.SQLiteDatabase
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Keeps no state beyond databaseObservable; every getter returns a new Flowable that is tied to
 * it.
 */
open class DefaultLocalDataSource(protected val databaseObservable: Observable<SQLiteDatabase>) : ScheduleDataSource {

    /**
     * Each database emission runs the query once and emits one list; with LATEST backpressure, a
     * slow subscriber sees only the newest pending database, and older ones are skipped.
     */
    protected open fun <T : Any> getListFromDb(query: SqlQuery, cursorTransform: (Cursor) -> T?): Flowable<List<T>> {
        return databaseObservable.toFlowable(BackpressureStrategy.LATEST).map { database ->
            if (database.isOpen) {
                // use closes the cursor even when the transform throws, so no cursor stays open
                // after the list is built.
                runQuery(database, query).use { cursor ->
                    // rows for which the transform returns null are left out
                    cursor.generateSequence().mapNotNull { cursorTransform(it) }.toList()
                }
            } else {
                // Throwing inside map ends the Flowable with this error, so subscribers get
                // onError rather than an empty list.
                throw SQLiteException("Database is closed")
            }
        }
    }

    override fun getAllSessions(): Flowable<List<Session>> {
        return getListFromDb(buildAllSessionsQuery(), ::sessionFromCursor)
    }

    override fun getRootCategoryLinks(): Flowable<List<CategoryLink>> {
        return getListFromDb(buildAllVenueCategoriesLinksQuery(), ::venueCategoryLinkFromCursor)
    }

    override fun getCategories(): Flowable<List<Category>> {
        return getListFromDb(buildAllVenueCategoriesQuery(), ::venueCategoryFromCursor)
    }

    override fun getCategoryTree(): Flowable<List<Category>> {
        return getListFromDb(buildAllSessionCategoriesQuery(), ::sessionCategoryFromCursor)
    }

    override fun getSessions(filter: SessionsFilter): Flowable<List<Session>> {
        return getListFromDb(buildFilteredSessionsQuery(filter), ::sessionFromCursor)
    }

    override fun getCategoryLinks(): Flowable<List<CategoryLink>> {
        return getListFromDb(buildAllSessionCategoriesLinksQuery(), ::sessionCategoryLinkFromCursor)
    }

    override fun getDataExtensions(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
        return getListFromDb(buildDataExtensionsQuery(keys, ids), ::extraDataFromCursor)
    }

    protected open fun buildDataExtensionsQuery(keys: List<String>, ids: List<ObjectIdentifier>): SqlQuery {
        // Only identifiers whose object type is "session" are kept, and their id values are
        // matched against serial_ref.
        val eventIds = ids.filter { id -> id.objectType.type == "session" }

        return SqlQuery.Builder().apply {
            table("data_extensions")
            append("data_extensions.table_name == 'e' ")
            append(" AND ")
            // Each key and id is wrapped in single quotes with inner quotes doubled, so O'Neil
            // becomes 'O''Neil' in the IN list.
            append("data_extensions.key in (${keys.joinToString { "'${it.replace("'", "''")}'" }}) " +
                    "AND data_extensions.serial_ref in (${eventIds.joinToString { "'${it.id.replace("'", "''")}'" }})")
            columns(DataExtensionColumns.columns)
        }.build()
    }

    protected open fun buildFilteredSessionsQuery(filter: SessionsFilter): SqlQuery {
        val sessionsQuery = SqlQuery.Builder().apply {
            table("event")
            // The category joins below can repeat an event once for each matching category row,
            // and distinct collapses those duplicates.
            distinct(true)
            columns(EventColumns.columns)
        }.build()

        sessionsQuery.apply {
            append(" LEFT JOIN event_event_category_links ON")
            append("event.serial = event_event_category_links.event")

            append(" LEFT JOIN event_category_closure ON")
            append("event_event_category_links.event_category = event_category_closure.child_ref")

            append(" LEFT JOIN event_category ON")
            append("event_category_closure.parent_ref = event_category.serial")

            append(" LEFT JOIN venue ON")
            append("event.venue = venue.serial")

            // The WHERE clause tests Allowed.type, so events with no Allowed row have NULL there
            // and drop out. This LEFT JOIN therefore acts like an inner join.
            append(" LEFT JOIN Allowed ON")
            append(" CAST(event.serial as TEXT) = Allowed.id")

            // COALESCE treats a NULL is_tba as 0, so those events are kept; only rows with is_tba
            // equal to 1 are excluded.
            append(" WHERE COALESCE(event.is_tba, 0) != 1")

            append(" AND Allowed.type = 'event'")

            append(" AND Allowed.allowed != ${InvisibleColumn.columnValue}")

            // Each time bound is appended only when it is set, and both bounds are inclusive; a
            // null filter field leaves that side open.
            filter.timeStart?.let {
                append(" AND event.time_start >= '${transformDate(it)}'")
            }

            filter.timeStop?.let {
                append(" AND event.time_stop <= '${transformDate(it)}'")
            }

            // The match is on the parent side of event_category_closure, so an event is selected
            // when one of its linked categories sits under a listed category in the closure, not
            // only when it is linked to that category directly.
            filter.categoryIds?.let { categoryIds ->
                append(" AND event_category.serial in (${categoryIds.joinToString { "'${it.replace("'", "''")}'" }})")
            }
        }

        return sessionsQuery
    }

    private fun transformDate(date: ZonedDateTime): String {
        // The time is moved to UTC before formatting, so a time at offset +02:00 is written two
        // hours earlier.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US)
        return date.toOffsetDateTime().atZoneSameInstant(ZoneOffset.UTC).format(formatter)
    }

    protected open fun buildAllSessionCategoriesLinksQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            table("event_category")
            columns(EventCategoryLinkColumns.columns)
        }.build().apply {
            // Each row pairs a category with an event linked to one of that category's closure
            // children, so one event can appear under several categories.
            append(" JOIN event_category_closure ON")
            append("event_category.serial")
            append("= event_category_closure.parent_ref")

            append(" JOIN event_event_category_links ON")
            append("event_category_closure.child_ref")
            append("= event_event_category_links.event_category")
        }
    }

    protected open fun buildAllSessionCategoriesQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            table("event_category")
            // Only categories whose show_in_filters equals 1 are returned; NULL and other values
            // are left out.
            append("event_category.show_in_filters = 1")
            columns(EventCategoryColumns.columns)
        }.build()
    }

    protected open fun buildAllSessionsQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            table("event")
            columns(EventColumns.columns)
        }.build().apply {
            // Applies the same Allowed and is_tba conditions as buildFilteredSessionsQuery, but
            // has no category joins and no filter bounds.
            append(" LEFT JOIN venue ON")
            append("event.venue = venue.serial")

            append(" LEFT JOIN Allowed ON")
            append(" CAST (event.serial as TEXT) = Allowed.id")

            append(" WHERE COALESCE(event.is_tba, 0) != 1")

            append(" AND Allowed.type = 'event'")

            append(" AND Allowed.allowed != ${InvisibleColumn.columnValue}")
        }
    }

    protected open fun buildAllVenueCategoriesLinksQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            table("venue_venue_category_links")
            columns(VenueCategoryClosureColumns.columns)
        }.build().apply {
            // The join on event keeps only venues that host at least one event, and a venue with
            // several events yields one row per event.
            append(" JOIN venue_category_closure ON")
            append("venue_venue_category_links.venue_category")
            append("= venue_category_closure.child_ref")

            append(" JOIN event ON")
            append("event.venue")
            append(" = venue_venue_category_links.venue")
        }
    }

    protected open fun buildAllVenueCategoriesQuery(): SqlQuery {
        return SqlQuery.Builder().apply {
            table("venue_category")
            columns(VenueCategoryColumns.columns)
        }.build()
    }

    protected open fun sessionCategoryLinkFromCursor(cursor: Cursor): CategoryLink {
        // Positions 0 to 2 follow the order of EventCategoryLinkColumns.columns, so reordering
        // that list changes which value lands in each argument.
        return CategoryLink(cursor.getString(0), cursor.getString(1), cursor.getInt(2))
    }

    // sessions without a start or stop time yield null
    protected open fun sessionFromCursor(cursor: Cursor): Session? {
        val timeStart = cursor.getDate(2)
        val timeStop = cursor.getDate(3)
        return if (timeStart != null && timeStop != null) {
            Session(
                cursor.getString(0),
                cursor.getString(1),
                timeStart,
                timeStop,
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6)
            )
        } else {
            null
        }
    }

    protected open fun venueCategoryFromCursor(cursor: Cursor): Category? {
        // Column 3 is passed before column 2, so the argument order differs from the column order;
        // either value may be null.
        return Category(cursor.getString(0), cursor.getString(1), cursor.getOptionalString(3), cursor.getOptionalInt(2))
    }

    protected open fun extraDataFromCursor(cursor: Cursor): DataExtensionModel {
        return DataExtensionModel(cursor.getString(0), cursor.getString(1), cursor.getString(2))
    }

    protected open fun venueCategoryLinkFromCursor(cursor: Cursor): CategoryLink {
        // Reads the same positions as sessionCategoryLinkFromCursor, but against the column order
        // of VenueCategoryClosureColumns.columns.
        return CategoryLink(cursor.getString(0), cursor.getString(1), cursor.getInt(2))
    }

    protected open fun sessionCategoryFromCursor(cursor: Cursor): Category? {
        // Reads the same positions as venueCategoryFromCursor, but against the column order of
        // EventCategoryColumns.columns.
        return Category(cursor.getString(0), cursor.getString(1), cursor.getOptionalString(3), cursor.getOptionalInt(2))
    }
}
