/*
 * Each implementation gives one table's name, its creation SQL and its version. It also gives the
 * SQL list that moves an older version to the current one; the number passed to upgradeStatements
 * is that older version.
 */
package com.selbero.azimov.content.userdata

/**
 * A table of the user data database: its name, the SQL that creates it, its schema version, and
 * the statements that bring a table of an older version up to date.
 */
interface TableSchema {
    fun tableName(): String

    fun createStatement(): String

    fun version(): Int

    /**
     * Statements that migrate the table from [version] to the current one.
     */
    fun upgradeStatements(version: Int): List<String>?
}
