/*
 * Checks that answers convert to database values and back from a cursor row. Each known kind must
 * read back equal. A row with an unknown type or an unusable value reads as null, and an answer
 * kind the converter does not know gives no values at all.
 */
package survey.answer.db

import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import net.sqlcipher.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnswerConvertersTest {

    private fun readBack(answer: AnswerItem<*>): AnswerItem<*>? {
        val values = answer.toContentValues(7)!!
        // A row is built by hand with the answer table's columns and filled from the converted
        // values, so no database is needed.
        val cursor = MatrixCursor(arrayOf("id", "answer_id", "answer_set_id", "survey_item_id", "type", "value"))
        cursor.addRow(arrayOf(1, values.getAsString("answer_id"), values.getAsInteger("answer_set_id"),
            values.getAsString("survey_item_id"), values.getAsString("type"), values.getAsString("value")))
        cursor.moveToFirst()
        return cursor.toAnswer()
    }

    @Test
    fun storedAnswersReadBackAsTheSameKind() {
        for (answer in listOf(NumberAnswer("q1", "a1", 4), StringAnswer("q2", null, "fine"), ArrayAnswer("q3", "a3", listOf("x", "y")))) {
            assertEquals(answer, readBack(answer))
        }
    }

    @Test
    fun unknownTypesAndUnparsableValuesAreSkipped() {
        val cursor = MatrixCursor(arrayOf("id", "answer_id", "answer_set_id", "survey_item_id", "type", "value"))
        // A number type whose value is 2.5 must not yield a NumberAnswer.
        cursor.addRow(arrayOf(1, null, 7, "q1", "number", "2.5"))
        // An unknown type also reads as null instead of failing.
        cursor.addRow(arrayOf(2, null, 7, "q2", "date", "2024-01-01"))
        cursor.moveToFirst()
        assertNull(cursor.toAnswer())
        cursor.moveToNext()
        assertNull(cursor.toAnswer())

        val other = object : AnswerItem<Boolean> {
            override val surveyItemId = "q4"
            override val answerId: String? = null
            override val value = true
        }
        // An AnswerItem kind that the converter does not handle gives null instead of content
        // values.
        assertNull(other.toContentValues(7))
    }
}
