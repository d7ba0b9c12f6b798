package survey.answer.db

import com.selbero.azimov.content.TableSchema
import app.surveys.util.trimIndentNewline

/**
 * Defines the schema for "answer_survey": at most one row per answer set, enforced by UNIQUE
 * answer_set_id. It holds a submitted flag as an integer that defaults to 0.
 */
object AnswerSurveyTable : TableSchema {

    /**
     * Qualifying each name with its table keeps "id" unambiguous when a query joins answer_set,
     * which also has an id column.
     */
    private val columns = arrayOf(
        "answer_survey.id",
        "answer_survey.answer_set_id",
        "answer_survey.submitted"
    )

    private val createSql = """
        CREATE TABLE "answer_survey" (
        "id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "answer_set_id" INTEGER REFERENCES "answer_set"("id") ON DELETE CASCADE NOT NULL UNIQUE,
        "submitted" INTEGER DEFAULT 0 NOT NULL
        );""".trimIndentNewline()

    override fun getTableName(): String {
        return "answer_survey"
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
