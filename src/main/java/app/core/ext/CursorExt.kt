/*
 * Cursor helpers: closing a cursor without a second close, and running a Query through QueryHelper
 * on an SQLCipher database.
 */
package app.core.ext

import android.database.Cursor
import com.selbero.azimov.util.Query
import net.sqlcipher.database.SQLiteDatabase

/**
 * Closes the cursor unless it is already closed.
 */
fun Cursor.closeQuietly() {
    if (!isClosed) {
        close()
    }
}

/**
 * Runs [query] on [database], its arguments bound by the database.
 */
fun runQuery(database: SQLiteDatabase, query: Query): net.sqlcipher.Cursor =
    QueryHelper.runQuery(database, query)
