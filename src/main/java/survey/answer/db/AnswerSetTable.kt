package survey.answer.db

import com.selbero.azimov.content.TableSchema
import app.surveys.util.trimIndentNewline

/**
 * Defines the schema for "answer_set". Each row groups the answers for one survey in one context
 * of event, session and entity. Rows in "answer" and "answer_survey" point at its id and are
 * deleted with it by cascade.
 */
object AnswerSetTable : TableSchema {

    private val columns = arrayOf(
        "id",
        "survey_id",
        "event_code",
        "session_id",
        "session_category_id",
        "entity_id",
        "entity_category_id"
    )

    /**
     * Context columns that are left out get '' instead of NULL. Because of this, two such rows
     * still clash under answer_set_linked, which allows one set per survey and context.
     */
    private val createSql = """
        CREATE TABLE "answer_set" (
        "id" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,
        "survey_id" TEXT REFERENCES "survey"("id") ON DELETE CASCADE NOT NULL,
        "event_code" TEXT NOT NULL DEFAULT '',
        "session_id" INTEGER  NOT NULL DEFAULT '',
        "session_category_id" INTEGER  NOT NULL DEFAULT '',
        "entity_id" INTEGER  NOT NULL DEFAULT '',
        "entity_category_id" INTEGER NOT NULL DEFAULT '',
        CONSTRAINT answer_set_linked UNIQUE ("survey_id", "event_code", "session_id", "session_category_id", "entity_id", "entity_category_id")
        );""".trimIndentNewline()

    override fun getTableName(): String {
        return "answer_set"
    }

    override fun getCreateSql(): String {
        return createSql
    }

    /**
     * The schema is at version 0, so there are no migration statements.
     */
    override fun getMigrations(version: Int): MutableList<String>? {
        return null
    }

    override fun getVersion(): Int {
        return 0
    }

    /**
     * These names are unqualified, unlike AnswerSurveyTable's.
     */
    fun getColumns(): Array<out String> {
        return columns
    }

}
