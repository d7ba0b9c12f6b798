package com.selbero.azimov.content

/**
 * A table of a local database: its name, the SQL that creates it, its schema version, and the
 * statements that bring a table of an older version up to date.
 */
interface TableSchema {
    fun getTableName(): String

    fun getCreateSql(): String

    fun getVersion(): Int

    /**
     * Statements that migrate the table from [version] to the current one; null when there is
     * none for that version.
     */
    fun getMigrations(version: Int): List<String>?
}
