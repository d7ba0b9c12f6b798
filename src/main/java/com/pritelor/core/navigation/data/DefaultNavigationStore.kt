/*
 * Reads navigation items, roles and sections from a database that may be absent, and emits them as
 * Flowable streams. Each getter first checks that the database is non-null and open; if not, it
 * returns an empty Flowable. On subscription the getter opens a transaction, runs one of three
 * lazily built queries, maps each cursor row to a model object and pushes it to the subscriber.
 * The item and section queries keep only rows whose platform is "all" or contains "android",
 * ordered by their sort-order column; roles are read unfiltered.
 */
package com.pritelor.core.navigation.data

import android.net.Uri
import app.core.ext.QueryHelper
import app.core.ext.closeQuietly
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException

class DefaultNavigationStore(private val database: SQLiteDatabase?) : NavigationStore {

    /**
     * Built on first use and then reused. Lowercasing the platform column lets values like "ALL"
     * or "iOS,Android" match.
     */
    val navigationItemQuery: SqlQuery by lazy {
        SqlQuery.Builder().apply {
            from(NavigationItemColumns.tableName)
            select(NavigationItemColumns.projection)
            where("LOWER(" + NavigationItemColumns.platform + ") = 'all' " +
                "OR LOWER(" + NavigationItemColumns.platform + ") LIKE '%android%'")
            orderBy(NavigationItemColumns.sortOrder)
        }.build()
    }

    val navigationRoleQuery: SqlQuery by lazy {
        SqlQuery.Builder().apply {
            from(NavigationRoleColumns.tableName)
            select(NavigationRoleColumns.projection)
        }.build()
    }

    val navigationSectionQuery: SqlQuery by lazy {
        SqlQuery.Builder().apply {
            from(NavigationSectionColumns.tableName)
            select(NavigationSectionColumns.projection)
            where("LOWER(" + NavigationSectionColumns.platform + ") = 'all' " +
                "OR LOWER(" + NavigationSectionColumns.platform + ") LIKE '%android%'")
            orderBy(NavigationSectionColumns.sortOrder)
        }.build()
    }

    // Yields this cursor once for every row it moves to
    private fun Cursor.generateSequence() = sequence {
        // Each yield hands out the same cursor, now moved to the next row, so callers must read
        // the row before advancing; the mapping downstream runs lazily, one row at a time.
        while (moveToNext()) {
            yield(this@generateSequence)
        }
    }

    /**
     * Null text columns become empty strings, so a null link is parsed as "" and each text field
     * is non-null.
     */
    private fun Cursor.toNavigationItem() = NavigationItem(
        id = getInt(NavigationItemColumns.idIndex),
        sectionId = getInt(NavigationItemColumns.sectionIdIndex),
        title = getString(NavigationItemColumns.titleIndex) ?: "",
        subtitle = getString(NavigationItemColumns.subtitleIndex) ?: "",
        uri = Uri.parse(getString(NavigationItemColumns.linkUrlIndex) ?: ""),
        icon = getString(NavigationItemColumns.iconIndex) ?: ""
    )

    private fun Cursor.toNavigationRole() = NavigationRole(
        id = getInt(NavigationRoleColumns.idIndex),
        itemId = getInt(NavigationRoleColumns.itemIdIndex),
        roleId = getInt(NavigationRoleColumns.roleIdIndex)
    )

    /**
     * Expanded is true only when the stored integer is exactly 1; 0, 2 or any other value reads as
     * collapsed.
     */
    private fun Cursor.toNavigationSection() = NavigationSection(
        getInt(NavigationSectionColumns.idIndex),
        getString(NavigationSectionColumns.titleIndex) ?: "",
        getInt(NavigationSectionColumns.expandedIndex) == 1
    )

    /**
     * The open check happens when this method is called, not when the Flowable is subscribed.
     */
    override fun getNavigationRoles(): Flowable<NavigationRole> = database?.takeIf { it.isOpen }?.let {
        // Execute the sqlite query
        Flowable.create<NavigationRole>({ subscriber ->
            val db = it
            // The transaction is ended in finally on every path, but it is marked successful only
            // after all rows were iterated without an SQLiteException.
            db.beginTransaction()

            var cursor: Cursor? = null
            try {
                cursor = QueryHelper.runQuery(db, navigationRoleQuery)
                // Rows are still read and mapped after cancellation; the filter only suppresses
                // further onNext calls. With BUFFER, emitted items queue until downstream requests
                // them.
                cursor.generateSequence()
                    .map { it.toNavigationRole() }
                    .filter { !subscriber.isCancelled }
                    .forEach { item ->
                        subscriber.onNext(item)
                    }
                db.setTransactionSuccessful()
            } catch (ex: SQLiteException) {
                // The exception is logged and swallowed, so the stream still completes normally,
                // possibly after emitting only part of the rows.
                Logger.error(db.toString(), "SQLException:  " + ex.message)
            } finally {
                // Ends the transaction, then closes the cursor, which is still null if the query
                // threw, then signals completion, on both success and a caught failure.
                db.endTransaction()

                cursor?.closeQuietly()
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    } ?: Flowable.empty()

    override fun getNavigationItems(): Flowable<NavigationItem> = database?.takeIf { it.isOpen }?.let {
        // Execute the sqlite query
        Flowable.create<NavigationItem>({ subscriber ->
            val db = it
            db.beginTransaction()

            var cursor: Cursor? = null
            try {
                cursor = QueryHelper.runQuery(db, navigationItemQuery)
                // Unlike roles and sections, items are also passed through ItemVisibility after
                // mapping; any item it rejects is never emitted.
                cursor.generateSequence()
                    .map { it.toNavigationItem() }
                    .filter { !subscriber.isCancelled }
                    .filter(ItemVisibility)
                    .forEach { item ->
                        subscriber.onNext(item)
                    }
                db.setTransactionSuccessful()
            } catch (ex: SQLiteException) {
                Logger.error(db.toString(), "SQLException:  " + ex.message)
            } finally {
                db.endTransaction()
                cursor?.closeQuietly()
                subscriber.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
    } ?: Flowable.empty()

    override fun getNavigationSections(): Flowable<NavigationSection> = database?.takeIf { it.isOpen }?.let {
        // Execute the sqlite query
        Flowable.create<NavigationSection>({ subscriber ->
            val db = it
            db.beginTransaction()

            var cursor: Cursor? = null
            try {
                cursor = QueryHelper.runQuery(db, navigationSectionQuery)
                cursor.generateSequence()
                    .map { it.toNavigationSection() }
                    .filter { !subscriber.isCancelled }
                    .forEach { item ->
                        subscriber.onNext(item)
                    }
                db.setTransactionSuccessful()
            } catch (ex: SQLiteException) {
                Logger.error(db.toString(), "SQLException:  " + ex.message)
            } finally {
                db.endTransaction()

                cursor?.closeQuietly()
                subscriber.onComplete()
            }

        }, BackpressureStrategy.BUFFER)
    } ?: Flowable.empty()
}
