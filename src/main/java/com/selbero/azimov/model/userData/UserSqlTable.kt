package com.selbero.azimov.model.userData

/**
 * A table of the user database: its name and version, the SQL that creates it, and the statements
 * that bring a table of an older version up to date.
 */
interface UserSqlTable {
    fun getTableVersion(): Int

    fun getTableName(): String

    fun createTableSql(): String

    fun updateTableSql(oldVersion: Int): MutableList<String>
}
