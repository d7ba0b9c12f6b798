/*
 * Exposes cursor rows as a lazy Sequence, each element being the same moved cursor.
 */
package app.recommendations.cursor

import net.sqlcipher.Cursor

fun Cursor.generateSequence(): Sequence<Cursor> =
        generateSequence { if (moveToNext()) this else null }
