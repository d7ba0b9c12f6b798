/*
 * Walks cursors as sequences and converts Boolean flags to and from 0/1 integers.
 */
package app.surveys.util

import android.database.Cursor

fun Cursor.generateSequence(): Sequence<Cursor> {
    // Each element is this same cursor moved to the next row, so the sequence can be walked only
    // once and each row must be read before advancing.
    return generateSequence { if (moveToNext()) this else null }
}

fun net.sqlcipher.Cursor.generateSequence(): Sequence<net.sqlcipher.Cursor> {
    return generateSequence { if (moveToNext()) this else null }
}

fun Boolean.asInt() = if (this) 1 else 0

/**
 * Only 1 reads as true; 0, 2 or -1 all give false.
 */
fun Int.asBoolean() = this == 1
