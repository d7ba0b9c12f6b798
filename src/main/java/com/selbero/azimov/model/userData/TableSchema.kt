package com.selbero.azimov.model.userData

/**
 * A table of the user data database: its name, the SQL that creates it, its schema version, and
 * the statements that bring a table of an older version up to date.
 */
interface TableSchema {
    fun getTableName(): String

    fun getCreateStatement(): String

    fun getVersion(): Int

    /**
     * Statements that migrate the table from [fromVersion] to the current one.
     */
    fun getUpgradeStatements(fromVersion: Int): List<String>?
}
