/*
 * Describes a table through getter-style methods and implements the user data TableSchema by
 * forwarding each of its methods to the matching getter. Implementers only write the getters.
 */
package com.selbero.azimov.content

/**
 * A table of a local database: its name, the SQL that creates it, its schema version, and the
 * statements that bring a table of an older version up to date. It is attached as the user data
 * database's [com.selbero.azimov.content.userdata.TableSchema].
 */
interface TableSchema : com.selbero.azimov.content.userdata.TableSchema {
    fun getTableName(): String

    fun getCreateSql(): String

    fun getVersion(): Int

    /**
     * Statements that migrate the table from [version] to the current one; null when there is
     * none for that version.
     */
    fun getMigrations(version: Int): List<String>?

    override fun tableName(): String = getTableName()

    override fun createStatement(): String = getCreateSql()

    override fun version(): Int = getVersion()

    /**
     * A null result is passed on unchanged, so the user data side sees the same "no migration for
     * this version" answer.
     */
    override fun upgradeStatements(version: Int): List<String>? = getMigrations(version)
}
