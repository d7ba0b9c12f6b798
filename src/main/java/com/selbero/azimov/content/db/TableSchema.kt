/*
 * Adapts the names this package uses for a table schema to the user data database's interface, so
 * an implementer writes only table, createSql, version and upgradeSql.
 */
package com.selbero.azimov.content.db

/**
 * A table of a local database: its name, the SQL that creates it, its schema version, and the
 * statements that bring a table of an older version up to date. It is attached as the user data
 * database's [com.selbero.azimov.content.userdata.TableSchema].
 */
interface TableSchema : com.selbero.azimov.content.userdata.TableSchema {
    fun table(): String

    fun createSql(): String

    override fun version(): Int

    /**
     * Statements that migrate the table from [version] to the current one; null when there is
     * none for that version.
     */
    fun upgradeSql(version: Int): List<String>?

    override fun tableName(): String = table()

    override fun createStatement(): String = createSql()

    /**
     * A null from upgradeSql is passed on unchanged, so both interfaces mean the same by it.
     */
    override fun upgradeStatements(version: Int): List<String>? = upgradeSql(version)
}
