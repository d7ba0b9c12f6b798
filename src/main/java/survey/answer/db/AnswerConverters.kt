/*
 * Converts between stored answer rows and answer objects. Cursor.toAnswer builds a typed answer
 * based on the "type" column, and the two toContentValues functions build the column maps for
 * inserts. The type strings "number", "array" and "text" written here are the same ones the reader
 * switches on, so both sides must change together. One shared Gson instance stores array answers
 * as JSON text in "value".
 */
package survey.answer.db

import android.content.ContentValues
import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import app.survey.answer.SurveyAnswer
import app.surveys.util.asInt
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import net.sqlcipher.Cursor

private val gson = Gson()

fun Cursor.toAnswer(): AnswerItem<*>? {
    // indices follow the column order of the "answer" table
    val id = this.getString(3)
    // Following AnswerTable's column order, index 3 is survey_item_id and index 1 is answer_id, so
    // the survey item id is passed as the first constructor argument.
    val answerId = this.getString(1)
    val value = this.getString(5)
    val type = this.getString(4)
    // Any row with a null, unparsable or unknown value yields null instead of throwing.
    if(value == null || type == null) return null

    return when(type) {
        "number" -> {
            try {
                // A value such as "12.5" or " 7" throws here, and the row yields null.
                val number = value.toInt()
                NumberAnswer(id, answerId, number)
            } catch (e: NumberFormatException) {
                null
            }
        }
        "array" -> {
            try {
                // A stored value of ["a","b"] becomes the list "a", "b".
                val array = gson.fromJson(value, JsonArray::class.java)
                val multi = array.map { it.asString }
                ArrayAnswer(id, answerId, multi)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
        "text" -> StringAnswer(id, answerId, value)
        else -> null
    }
}

fun AnswerItem<*>.toContentValues(answerSetId: Int): ContentValues? {
    val cv = ContentValues()
    if(this is NumberAnswer) {
        cv.put("type", "number")
        // Stored as decimal text, such as "42", which toAnswer reads back with toInt.
        cv.put("value", this.value.toInt().toString())
    } else if(this is ArrayAnswer) {
        try {
            cv.put("type", "array")
            cv.put("value", gson.toJson(this.value))
        } catch (e: JsonSyntaxException) {
        }
    } else if(this is StringAnswer) {
        cv.put("type", "text")
        cv.put("value", this.value)
    } else {
        // Any other answer subtype gets no row.
        return null
    }

    // These columns are shared by all three answer kinds, so they are written after the branch.
    cv.put("answer_id", this.answerId)
    cv.put("answer_set_id", answerSetId)
    cv.put("survey_item_id", this.surveyItemId)

    return cv
}

fun SurveyAnswer.toContentValues(answerSetId: Int): ContentValues {
    val cv = ContentValues()
    cv.put("answer_set_id", answerSetId)
    cv.put("submitted", this.submitted.asInt())

    return cv
}
