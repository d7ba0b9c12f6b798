/*
 * Defines the schema of the survey table and its create statement for the TableSchema framework,
 * at version 0 with no upgrade steps. The columnNames entries carry the survey. prefix, so they
 * stay unambiguous when a query joins another table that also has an id column. Their order
 * matches the fixed positions that Cursor.toSurvey reads.
 */
package app.survey.db

import app.surveys.util.trimIndentNewline
import com.selbero.azimov.content.db.TableSchema

object SurveyTable: TableSchema {

    val columnNames = arrayOf(
            "survey.id",
            "survey.title",
            "survey.active",
            "survey.external_id",
            "survey.version",
            "survey.type",
            "survey.link_type",
            "survey.link_parent",
            "survey.visible"
    )

    private val createTableSql = """
        CREATE TABLE 'survey' (
        'id' TEXT PRIMARY KEY NOT NULL UNIQUE,
        'title' TEXT NOT NULL,
        'active' INTEGER NOT NULL,
        'external_id' TEXT DEFAULT NULL,
        'version' TEXT NOT NULL,
        'type' TEXT NOT NULL,
        'link_type' TEXT NOT NULL,
        'link_parent' TEXT DEFAULT NULL,
        'visible' INTEGER NOT NULL
        );
        """.trimIndentNewline()

    override fun createSql(): String {
        return createTableSql
    }

    override fun table(): String {
        return "survey"
    }

    override fun version(): Int {
        return 0
    }

    override fun upgradeSql(version: Int): List<String>? {
        return null
    }
}
