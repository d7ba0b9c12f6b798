/*
 * Runs a Query's SQL with its bound arguments on an SQLCipher database; the caller must close the
 * returned cursor.
 */
package app.core.ext

import com.selbero.azimov.util.Query
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

object QueryHelper {

    @JvmStatic
    fun runQuery(db: SQLiteDatabase, query: Query): Cursor {
        return db.rawQuery(query.sql, query.sqlArgs)
    }

}
