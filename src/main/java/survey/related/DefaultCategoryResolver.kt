/*
 * Reads category identifiers from the local SQLCipher database for three kinds of owner, and wraps
 * each result as a typed linked object. Entity categories come from a cursor and session
 * categories from an event's serial list. Entity-type categories come from a recursive SQL query
 * that runs inside a transaction.
 */
package survey.related

import app.core.ext.QueryHelper
import app.core.ext.closeQuietly
import app.surveys.util.generateSequence
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Event
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Query
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException
import survey.domain.LinkedObjectDTO

open class DefaultCategoryResolver : CategoryResolver {
    /**
     * Takes column 0 of each row and skips null values; use closes the cursor even if mapping
     * throws.
     */
    override fun entityCategories(id: Long): List<LinkedObjectDTO> =
        DayBadge(id).categoriesCursor().use { cursor ->
            cursor.generateSequence()
                .mapNotNull {
                    cursor.getString(0)?.let { LinkedObjectDTO("entity_category", it) }
                }
                .toList()
        }

    override fun sessionCategories(id: Long): List<LinkedObjectDTO> {
        return Event(id).categoriesSerials.map {
            LinkedObjectDTO(
                "session_category",
                it
            )
        }
    }

    /**
     * Starts from the categories linked to the entity type and climbs parent_ref links to collect
     * every ancestor. It keeps only roots, whose parent_ref is 0. For example, if linked category
     * 7 has parent 3 and category 3 has parent_ref 0, the result is just "3". Results are tagged
     * entity_category, the same as entityCategories.
     */
    override fun entityTypeCategories(id: Long): List<LinkedObjectDTO> {
        //TODO can we optimize this?
        val eventTypeCategoryQuery: Query = Query(
            "WITH recursive\n" +
                    "    ancestor_of(parent) AS\n" +
                    "        (SELECT event_type_category FROM event_type_event_type_category_links WHERE event_type = ?\n" +
                    "        UNION SELECT parent_ref FROM event_type_category, ancestor_of\n" +
                    "        WHERE event_type_category.serial = ancestor_of.parent)\n" +
                    "    SELECT serial FROM event_type_category\n" +
                    "    WHERE serial IN ancestor_of AND parent_ref = 0"
        ).also { const ->
            const.addArg(id.toString()) // parameter
        }

        // A missing database or a closed connection returns an empty list instead of running the
        // query.
        val db: SQLiteDatabase = DatabaseManager.getDatabase()?.getSQLiteDatabase() ?: return emptyList()

        if (!db.isOpen) {
            return emptyList()
        }

        var result: List<LinkedObjectDTO> = emptyList()

        var cursor: Cursor? = null

        db.beginTransaction()
        try {
            cursor = QueryHelper.runQuery(db, eventTypeCategoryQuery)
            result = cursor.generateSequence()
                .mapNotNull { cursor ->
                    cursor.getString(0)?.let { LinkedObjectDTO("entity_category", it) }
                }
                .toList()
            // This is reached only after the whole sequence has been read into result. A thrown
            // SQLiteException skips it, so endTransaction rolls back and result stays empty.
            db.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            // The error is logged and swallowed, so callers see an empty list rather than an
            // exception.
            Logger.error("$db", "SQLException:  " + e.message)
        } finally {
            // Runs on every path so the transaction is always ended; the cursor is released only
            // if runQuery got as far as returning one.
            db.endTransaction()
            if (cursor != null) {
                cursor.closeQuietly()
            }
        }
        return result
    }

}
