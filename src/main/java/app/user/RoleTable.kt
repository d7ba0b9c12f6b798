package app.user

import com.selbero.azimov.model.userData.UserSqlTable

/**
 * Schema of the user roles table
 */
internal class RoleTable : UserSqlTable {

    /**
     * Version 0 with no upgrade statements: the table is only ever created, never migrated.
     */
    override fun getTableVersion(): Int {
        return 0
    }

    /**
     * Gets the table name for the role entity
     */
    override fun getTableName(): String {
        return TABLE_NAME
    }

    override fun createTableSql(): String {

        // The id column is the primary key, so two roles with the same id cannot be stored side by
        // side.
        return "CREATE TABLE '$TABLE_NAME' ('$ID_COLUMN' TEXT PRIMARY KEY, '$NAME_COLUMN' TEXT)"
    }

    /**
     * Returns a fresh empty list on each call, so no upgrade step runs for any older version.
     */
    override fun updateTableSql(oldVersion: Int): MutableList<String> {
        return mutableListOf()
    }

    /**
     * The index values follow the column order in COLUMNS and must change with it.
     */
    companion object {

        /**
         * The name of the role table
         */
        internal val TABLE_NAME = "user_roles"

        /**
         * The id column
         */
        internal val ID_COLUMN = "id"

        /**
         * The name column
         */
        internal val NAME_COLUMN = "name"

        /**
         * The id index
         */
        internal val ID_INDEX = 0

        /**
         * The name index
         */
        internal val NAME_INDEX = 1

        /**
         * All the columns for the role table
         */
        internal val COLUMNS = arrayOf(
            ID_COLUMN,
            NAME_COLUMN
        )
    }

}
