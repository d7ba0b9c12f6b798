package app.core.ext

import com.selbero.azimov.util.Query
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

object QueryHelper {

    @JvmStatic
    fun SQLiteDatabase.query(query: Query): Cursor {
        // The query text and its bound arguments are passed together, so placeholders are filled
        // by the database rather than by string joining.
        return rawQuery(query.sql, query.sqlArgs)
    }

}
