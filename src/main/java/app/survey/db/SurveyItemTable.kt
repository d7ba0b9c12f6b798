/*
 * Defines the schema of the survey_item table: its column names, each column's zero-based
 * position, and the create statement handed to the TableSchema framework. The index constants
 * match the order of columnNames and of the create statement, and SurveyMapper reads cursor rows
 * through them. Each item row belongs to one survey through survey_id. The schema stays at version
 * 0 with no upgrade steps.
 */
package app.survey.db

import app.surveys.util.trimIndentNewline
import com.selbero.azimov.content.db.TableSchema

object SurveyItemTable: TableSchema {
    val tableName = "survey_item"
    val idColumn = "id"
    val titleColumn = "title"
    val typeColumn = "type"
    val questionTypeColumn = "question_type"
    val activeColumn = "active"
    val positionColumn = "position"
    val externalIdColumn = "external_id"
    val surveyIdColumn = "survey_id"
    val optionsColumn = "options"
    val parametersColumn = "parameters"

    /**
     * These positions hold only for a cursor whose projection is columnNames in this order;
     * reordering either one without the other makes reads return the wrong column.
     */
    val idIndex = 0
    val titleIndex = 1
    val typeIndex = 2
    val questionTypeIndex = 3
    val activeIndex = 4
    val positionIndex = 5
    val externalIdIndex = 6
    val surveyIdIndex = 7
    val optionsIndex = 8
    val parametersIndex = 9

    val columnNames = arrayOf(
            idColumn,
            titleColumn,
            typeColumn,
            questionTypeColumn,
            activeColumn,
            positionColumn,
            externalIdColumn,
            surveyIdColumn,
            optionsColumn,
            parametersColumn
    )

    /**
     * survey_id references survey.id with ON DELETE CASCADE, so deleting a survey removes its
     * items when SQLite foreign key enforcement is on.
     */
    private val createTableSql = """
        CREATE TABLE "$tableName" (
        "$idColumn" TEXT PRIMARY KEY NOT NULL UNIQUE,
        "$titleColumn" TEXT NOT NULL,
        "$typeColumn" TEXT NOT NULL,
        "$questionTypeColumn" TEXT DEFAULT NULL,
        "$activeColumn" INTEGER NOT NULL,
        "$positionColumn" INTEGER NOT NULL,
        "$externalIdColumn" TEXT DEFAULT NULL,
        "$surveyIdColumn" TEXT REFERENCES "survey"("id") ON DELETE CASCADE NOT NULL,
        "$optionsColumn" TEXT DEFAULT NULL,
        "$parametersColumn" TEXT DEFAULT NULL
        );
        """.trimIndentNewline()

    override fun createSql(): String {
        return createTableSql
    }

    override fun table(): String {
        return tableName
    }

    /**
     * Version 0 together with the null upgrade list means no migration statements are supplied for
     * this table.
     */
    override fun version(): Int {
        return 0
    }

    override fun upgradeSql(version: Int): List<String>? {
        return null
    }
}
