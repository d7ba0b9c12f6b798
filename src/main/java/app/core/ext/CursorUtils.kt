package app.core.ext

import net.sqlcipher.Cursor

object CursorUtils {

    /**
     * Safely closes a [Cursor] if it is not null and not already closed.
     *
     * @param cursor The cursor to close (nullable).
     */
    @JvmStatic
    fun closeQuietly(cursor: Cursor?) {
        // The closed check means a cursor that was already closed, or a null one, is skipped
        // rather than closed again.
        cursor?.takeIf { !it.isClosed }?.close()
    }
}
