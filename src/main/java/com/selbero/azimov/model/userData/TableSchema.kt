/*
 * Bridges two naming styles. An implementer writes the get-prefixed methods, and the four
 * overrides forward each content.userdata.TableSchema call to them. Both names therefore return
 * the same values.
 */
package com.selbero.azimov.model.userData

/**
 * A table of the user data database: its name, the SQL that creates it, its schema version, and
 * the statements that bring a table of an older version up to date. It is attached as the user data
 * database's [com.selbero.azimov.content.userdata.TableSchema].
 */
interface TableSchema : com.selbero.azimov.content.userdata.TableSchema {
    fun getTableName(): String

    fun getCreateStatement(): String

    fun getVersion(): Int

    /**
     * Statements that migrate the table from [fromVersion] to the current one.
     */
    fun getUpgradeStatements(fromVersion: Int): List<String>?

    override fun tableName(): String = getTableName()

    override fun createStatement(): String = getCreateStatement()

    override fun version(): Int = getVersion()

    /**
     * The version argument is passed through as fromVersion, and a null result is allowed by both
     * signatures.
     */
    override fun upgradeStatements(version: Int): List<String>? = getUpgradeStatements(version)
}
