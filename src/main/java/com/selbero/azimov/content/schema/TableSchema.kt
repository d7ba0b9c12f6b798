/*
 * Declares what each table supplies so its table can be created and upgraded. By default a table
 * has no migration statements and no indexed columns, and each call returns a new empty list.
 */
package com.selbero.azimov.content.schema

/**
 * Describes one table of a local database: its name, the SQL that creates it, its schema version,
 * and the statements that bring an older version up to date.
 */
interface TableSchema {
    val tableName: String

    val createTableSql: String

    val version: Int

    /**
     * Statements that migrate the table from [fromVersion] to [version]; null when there is none
     * for that version.
     */
    fun getMigrationStatements(fromVersion: Int): List<String>? = emptyList()

    /**
     * Columns to index at the given schema version.
     */
    fun getIndexColumns(version: Int): MutableList<String> = mutableListOf()
}
