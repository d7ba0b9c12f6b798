/*
 * Describes the survey link table for the database schema: its name, columns and create statement.
 * Each link row belongs to one survey row. Deleting that survey deletes its links through the
 * cascading foreign key.
 */
package app.survey.db

import app.surveys.util.trimIndentNewline
import com.selbero.azimov.content.db.TableSchema

/**
 * Links of surveys to the objects they are shown for. A link without object type and id links
 * the survey as such; active is the link's visibility.
 */
object LinkTable : TableSchema {
    val tableName = "survey_link"
    val linkId = "id"
    val surveyId = "survey_id"
    val active = "active"
    val objectId = "object_id"
    val objectType = "object_type"

    /**
     * These are aliases of the column names above; visibleColumn names the active column.
     */
    val surveyIdColumn = surveyId
    val objectIdColumn = objectId
    val objectTypeColumn = objectType
    val visibleColumn = active

    private val createTableSql = """
        CREATE TABLE "$tableName" (
        "$linkId" TEXT PRIMARY KEY NOT NULL UNIQUE,
        "$surveyId" TEXT REFERENCES "survey"("id") ON DELETE CASCADE NOT NULL,
        "$active" INTEGER NOT NULL,
        "$objectId" TEXT DEFAULT NULL,
        "$objectType" TEXT DEFAULT NULL
        );
        """.trimIndentNewline()

    override fun createSql(): String {
        return createTableSql
    }

    override fun table(): String {
        return tableName
    }

    /**
     * Version zero, with no upgrade statements for any version.
     */
    override fun version(): Int {
        return 0
    }

    override fun upgradeSql(version: Int): List<String>? {
        return null
    }
}
