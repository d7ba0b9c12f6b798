/*
 * Builds three row queries over the SQLCipher database, using the shared column constants for the
 * names. All three go through query, which waits until subscription, reads every row into a list,
 * closes the cursor, then emits the rows one by one. Entries and sections get the platform filter
 * and sort order. Role links are read unfiltered.
 */
package app.navigation.data

import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import com.pritelor.core.navigation.data.NavigationItemColumns
import com.pritelor.core.navigation.data.NavigationRoleColumns
import com.pritelor.core.navigation.data.NavigationSectionColumns
import com.selbero.azimov.util.Logger
import io.reactivex.Flowable
import net.sqlcipher.database.SQLiteDatabase

/**
 * The navigation menu as the event's database stores it: the entries and sections meant for this
 * platform, in their sort order, and the role links of the entries. A missing or closed database
 * gives empty lists.
 */
class SqlNavigationStore(private val database: SQLiteDatabase?) : NavigationStore {

    override fun items(): NavigationStore.Query<NavigationItem> = query(
        "SELECT ${NavigationItemColumns.id}, ${NavigationItemColumns.sectionId}, ${NavigationItemColumns.icon}, " +
            "${NavigationItemColumns.title}, ${NavigationItemColumns.linkUrl} FROM ${NavigationItemColumns.tableName}" +
            platformFilter(NavigationItemColumns.platform) + " ORDER BY ${NavigationItemColumns.sortOrder}"
    ) {
        // Null text columns become "", and a null link becomes Uri.parse(""), an empty relative
        // Uri. extra stays null because it is not selected.
        NavigationItem(
            id = it.getLong(0),
            sectionId = it.getLong(1),
            icon = it.getString(2) ?: "",
            title = it.getString(3) ?: "",
            uri = Uri.parse(it.getString(4) ?: "")
        )
    }

    override fun roles(): NavigationStore.Query<NavigationRole> = query(
        "SELECT ${NavigationRoleColumns.itemId}, ${NavigationRoleColumns.roleId} FROM ${NavigationRoleColumns.tableName}"
    ) {
        NavigationRole(itemId = it.getLong(0), roleId = it.getString(1) ?: "")
    }

    override fun sections(): NavigationStore.Query<NavigationSection> = query(
        "SELECT ${NavigationSectionColumns.id}, ${NavigationSectionColumns.title} FROM ${NavigationSectionColumns.tableName}" +
            platformFilter(NavigationSectionColumns.platform) + " ORDER BY ${NavigationSectionColumns.sortOrder}"
    ) {
        // Sections are read without a separate name column, so the title serves as both name and
        // title.
        val title = it.getString(1) ?: ""
        NavigationSection(id = it.getLong(0), name = title, title = title)
    }

    /**
     * Matches a platform value of "all", or any value containing "android", in any case. For
     * example "iOS,Android" matches through the LIKE.
     */
    private fun platformFilter(column: String) =
        " WHERE LOWER($column) = ? OR LOWER($column) LIKE ?"

    private fun <T> query(sql: String, read: (Cursor) -> T): NavigationStore.Query<T> =
        object : NavigationStore.Query<T> {
            override fun observe(): Flowable<T> = Flowable.defer {
                // Checked at each subscription, so a database that was closed since is seen then
                // and gives an empty stream.
                val db = database?.takeIf { it.isOpen } ?: return@defer Flowable.empty<T>()
                // Relies on platformFilter being the only source of '?' in the SQL, adding exactly
                // two, which take these two arguments in order.
                val args = if (sql.contains('?')) arrayOf("all", "%android%") else emptyArray<String>()
                val rows = mutableListOf<T>()
                var cursor: Cursor? = null
                try {
                    cursor = db.rawQuery(sql, args)
                    while (cursor.moveToNext()) {
                        rows.add(read(cursor))
                    }
                } catch (e: SQLException) {
                    Logger.error("SqlNavigationStore", e.message)
                } finally {
                    // Runs on every path, including after an SQLException. The cursor is still
                    // null when rawQuery itself threw.
                    cursor?.close()
                }
                // The stream completes normally even after a logged SQLException, emitting only
                // the rows read before it.
                Flowable.fromIterable(rows)
            }
        }
}
