/*
 * Another adapter onto content.userdata.TableSchema. Implementers supply the table version, name,
 * create SQL and update SQL under these names, and the overrides forward to them.
 */
package com.selbero.azimov.model.userData

import com.selbero.azimov.content.userdata.TableSchema

/**
 * A table of the user database: its name and version, the SQL that creates it, and the statements
 * that bring a table of an older version up to date. It is attached as the user data database's
 * [TableSchema].
 */
interface UserSqlTable : TableSchema {
    fun getTableVersion(): Int

    fun getTableName(): String

    fun createTableSql(): String

    fun updateTableSql(oldVersion: Int): MutableList<String>

    override fun tableName(): String = getTableName()

    override fun createStatement(): String = createTableSql()

    override fun version(): Int = getTableVersion()

    /**
     * The same MutableList object is returned under the List type; the old version passes straight
     * through as oldVersion.
     */
    override fun upgradeStatements(version: Int): List<String>? = updateTableSql(version)
}
