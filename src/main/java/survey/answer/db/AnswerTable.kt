/*
 * Defines the schema for "answer". It holds one typed answer per survey item in each answer set,
 * and its type and value text follow the formats written by AnswerConverters.
 */
package survey.answer.db

import com.selbero.azimov.content.TableSchema
import app.survey.db.SurveyItemTable
import app.surveys.util.trimIndentNewline

object AnswerTable : TableSchema {

    /**
     * Cursor.toAnswer reads by position in this order: 1 is answer_id, 3 is survey_item_id, 4 is
     * type and 5 is value. Reordering these names breaks that mapping.
     */
    private val columns = arrayOf(
        "id",
        "answer_id",
        "answer_set_id",
        "survey_item_id",
        "type",
        "value"
    )

    /**
     * The survey item reference takes its table and column names from SurveyItemTable. Deleting
     * either parent row removes the answer. answer_set_survey_item allows one answer per item in
     * each set.
     */
    private val createSql = """
        CREATE TABLE "answer" (
        "id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "answer_id" TEXT DEFAULT NULL,
        "answer_set_id" INTEGER NOT NULL REFERENCES "answer_set"("id") ON DELETE CASCADE,
        "survey_item_id" TEXT NOT NULL REFERENCES "${SurveyItemTable.tableName}"("${SurveyItemTable.idColumn}") ON DELETE CASCADE,
        "type" TEXT NOT NULL,
        "value" TEXT DEFAULT NULL,
        CONSTRAINT answer_set_survey_item UNIQUE ("answer_set_id", "survey_item_id")
        );""".trimIndentNewline()

    override fun getTableName(): String {
        return "answer"
    }

    override fun getCreateSql(): String {
        return createSql
    }

    override fun getMigrations(version: Int): MutableList<String>? {
        return null
    }

    override fun getVersion(): Int {
        return 0
    }

    fun getColumns(): Array<out String> {
        return columns
    }

}
